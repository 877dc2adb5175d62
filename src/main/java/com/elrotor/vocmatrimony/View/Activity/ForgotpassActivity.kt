/*
 * Takes an email address, rejects it if empty or not matching the regex, and only then asks
 * RegisterViewModel.callForgotPassword for a result whose message is toasted. onCreate must run
 * first: it binds the views, fetches the view model and subscribes to its error, progress and
 * network LiveData. From then on, the loader and the dialogs follow view-model state.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

import java.util.regex.Matcher
import java.util.regex.Pattern

// Screen for requesting a password reset by email, with input validation and error messages.

class ForgotpassActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var viewmodel: com.elrotor.vocmatrimony.viewmodel.RegisterViewModel
    var sessionManager: SessionManager = SessionManager()
    var appConstants: AppConstants = AppConstants()

    private val emailRegex: Pattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")
    private lateinit var email: AppCompatEditText
    private lateinit var loader: LottieAnimationView
    private lateinit var sendBtn: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forget_password)

        sessionManager.SessionManager(this)

        // ViewModelProvider(this) scopes the view model to this activity, so its LiveData outlives
        // configuration changes.
        viewmodel = ViewModelProvider(this).get(
            com.elrotor.vocmatrimony.viewmodel.RegisterViewModel::class.java
        )

        email=findViewById(R.id.email)
        sendBtn=findViewById(R.id.send_btn)
        loader=findViewById(R.id.loader)

        sendBtn.setOnClickListener(this)

        viewmodel.mShowApiError.observe(this, Observer {
            settoast(it)
        })

        // true plays the animation while showing the loader; false pauses it before hiding it.
        viewmodel.mShowProgressBar.observe(this, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        // The emitted value is ignored; each emission opens a new dialog with the fixed
        // no-internet message.
        viewmodel.mShowNetworkError.observe(this, Observer {
            AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })
    }


    override fun onClick(v: View?) {
        if (v == sendBtn) {
            if (email.text.toString().length == 0) {
                settoast("Enter Email Address")
            } else if (!isEmail(email.text.toString())) {
                settoast("Enter Valid Email Address")
            } else {
                // Each tap that passes validation starts a new call and observes the LiveData it
                // returns; null results produce no toast.
                viewmodel.callForgotPassword(email.text.toString()).observe(this, Observer {
                    if(it!=null){
                        settoast(it.message)
                    }
                })
            }
        }
    }
    /**
     * matches() needs the whole string to fit, so a trailing space makes it fail.
     */
    private fun isEmail(emailStr: String): Boolean {
        val matcher: Matcher = emailRegex.matcher(emailStr)
        return matcher.matches()
    }


    private fun settoast(message:String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
