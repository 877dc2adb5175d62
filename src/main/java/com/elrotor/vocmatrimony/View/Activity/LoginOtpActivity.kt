/*
 * Sets up the login screen: on creation it loads a drawable into the logo image and starts two
 * entrance animations, fall_down on the logo and fall_up on the content layout. Every view is
 * looked up lazily on first use, so no property may be read before setContentView has run.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import coil.api.load
import com.elrotor.vocmatrimony.R

class LoginOtpActivity : AppCompatActivity() {

    /**
     * Each lookup runs once, on first access, and its result is cached, so the first read must
     * come after the layout is set.
     */
    private val bgImg by lazy {
        findViewById<ImageView>(R.id.bg_img)
    }

    private val splashLogo by lazy {
        findViewById<ImageView>(R.id.splash_logo)
    }

    private val phone by lazy {
        findViewById<EditText>(R.id.phone)
    }

    private val login by lazy {
        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.login)
    }

    private val content_lay by lazy {
        findViewById<LinearLayout>(R.id.content_lay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_otp)

        splashLogo.load(R.drawable.top_img)
        // apply runs the block with the loaded animation as this, so the animation starts on the
        // logo.
        AnimationUtils.loadAnimation(this, R.anim.fall_down).apply {
            splashLogo.startAnimation(this)
        }
        AnimationUtils.loadAnimation(this, R.anim.fall_up).apply {
            content_lay.startAnimation(this)
        }
    }
}
