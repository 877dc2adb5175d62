/*
 * Shows the terms of service fetched through PagesViewModel as HTML in a justified, self-scrolling
 * TextView. Network errors from the view model open a plain dialog, API errors become short
 * toasts, and the progress flag shows or hides the Lottie loader. The text is set only when the
 * terms response has status "1".
 */
package com.elrotor.vocmatrimony.View.Activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Layout
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PagesViewModel

class TermsandConditionActivity : AppCompatActivity() {

    lateinit var viewModel : PagesViewModel
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * This holds the last HTML string built from the response, a heading plus the description.
     */
    var aboutContent = ""
    lateinit var loader : LottieAnimationView
    lateinit var back_icon : ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_termsand_condition)

        viewModel = ViewModelProvider(this).get(PagesViewModel::class.java)
        sessionManager.SessionManager(this)
        val aboutus: TextView = findViewById(R.id.aboutus)

        back_icon = findViewById(R.id.back_icon)
        back_icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })


        // Inter-word justification exists only from API 26. On older devices the text keeps the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            aboutus.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }

        loader = findViewById(R.id.loader)
        // A new message-only dialog is built for each network-error emission, and earlier ones are
        // not dismissed.
        viewModel.mShowNetworkError.observe(this, Observer {
            AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg).show()
        })
        viewModel.mShowApiError.observe(this, Observer {
            set_toast(it)
        })
        // The animation is paused before the loader is hidden, so it does not keep running while
        // gone.
        viewModel.mShowProgressBar.observe(this, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })
        // A null response or any status other than "1" leaves the TextView empty.
        viewModel.callTerms().observe(this,
            Observer {
                if(it!=null) {
                    if (it.status == "1") {
                        aboutContent = "<h2>Terms of Service</h2></br></br>" + (it.data.description)
                        // From API 24 the text is parsed with FROM_HTML_MODE_COMPACT. Older
                        // devices use the one-argument fromHtml.
                        aboutus.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(
                                aboutContent,
                                Html.FROM_HTML_MODE_COMPACT
                            )
                        } else {
                            Html.fromHtml(aboutContent)
                        }
                        // This lets the TextView scroll its own long content.
                        aboutus.movementMethod = ScrollingMovementMethod()
                    }
                }
            }
        )

    }
    private fun set_toast(it: String) {
        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
    }
}
