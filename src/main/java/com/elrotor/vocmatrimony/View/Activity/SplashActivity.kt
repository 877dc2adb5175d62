/*
 * Shows the splash images and animates the logo, then decides when and where to leave the screen.
 * While the splash shows, it stores the messaging token in the session and, for a logged-in user,
 * refreshes the stored user type from the server. On each resume where no update dialog is
 * showing, forceUpdate hands the installed version name to ForceUpdateAsync with this activity as
 * the listener. The activity then receives update or move through ForecUpdateClickListener. The
 * handler is shared: move posts the delayed navigation on it, and onPause clears it.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import coil.api.load

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.ForceUpdateAsync
import com.elrotor.vocmatrimony.utils.ForecUpdateClickListener
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

class SplashActivity : AppCompatActivity(),ForecUpdateClickListener {
    lateinit var viewModel: RegisterViewModel
    val sessionManager = SessionManager()
    val appConstants = AppConstants()
    lateinit var splash_img: ImageView
    lateinit var splash_logo: ImageView
    /**
     * Despite its name, this is the one AlertDialog built in onCreate. update refills and shows
     * it, and onResume reads isShowing to avoid starting another version check while it is open.
     */
    var alertDialogBuilder: AlertDialog? = null
    var context: Context?=null
    // Holds the pending move to the next screen, so leaving this screen cancels it.
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This runs before any session read or write below, including the ones in the async
        // callbacks.
        this.sessionManager.SessionManager(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        this.viewModel =
            ViewModelProvider(this).get(RegisterViewModel::class.java)
        splash_img = findViewById(R.id.splash_img)
        splash_logo = findViewById(R.id.splash_logo)

        splash_img.load(R.drawable.splash_bg)
        splash_logo.load(R.drawable.splash_logo)
        context = this
        alertDialogBuilder = AlertDialog.Builder(context!!).create()

        //Fcm code start
        val fcm = FirebaseMessaging.getInstance()
        // The token arrives asynchronously. On success it is stored under "fcm"/"fcm". On failure
        // only a warning is logged, and any token stored earlier is left as it was.
        fcm.token.addOnCompleteListener(
            OnCompleteListener
            { task ->
                if (!task.isSuccessful) {
                    Log.w("token", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
                val token = task.result
                val msg = getString(R.string.msg_token_fmt, token)
                sessionManager.storeSessionStringvalue("fcm", "fcm", token.toString())
            })

        // This refresh is only for logged-in users. The user type is stored only when the response
        // is non-null with status "1", so any other result keeps the previously stored type.
        if (sessionManager.isLogin()) {
            viewModel.get_basic_details(sessionManager.getUserID()).observe(this,
                Observer {
                    if (it != null) {
                        if (it.status == "1") {
                            sessionManager.storeSessionStringvalue(
                                appConstants.LOGIN_SESSION_NAME,
                                appConstants.LOGIN_SESSION_USER_TYPE,
                                it.data.user_type
                            )
                        }
                    }
                }
            )
        }
        val myanim: Animation = AnimationUtils.loadAnimation(this, R.anim.splash)
        splash_logo.startAnimation(myanim)
    }

    /**
     * This runs on first start and after every return to the screen. Each run starts a fresh
     * version check unless the update dialog is already up.
     */
    override fun onResume() {
        super.onResume()
        if(alertDialogBuilder !=null) {
            if (!alertDialogBuilder!!.isShowing) {
                forceUpdate()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume checks the version again, which posts a new move.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The version name comes from this package's own PackageInfo with no flags, and it is also
     * logged under "current_version".
     */
    fun forceUpdate() {
        val packageManager = this.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val currentVersion = packageInfo!!.versionName
        Log.d("current_version",currentVersion)
        ForceUpdateAsync(currentVersion,this,this).execute()
    }

    override fun update(version: String) {
        alertDialogBuilder!!.setTitle(context!!.getString(R.string.youAreNotUpdatedTitle))
        alertDialogBuilder!!.setMessage(
            context!!.getString(R.string.youAreNotUpdatedMessage) + " "
                    + version + context!!.getString(R.string.youAreNotUpdatedMessage1)
        )
        alertDialogBuilder!!.setCancelable(false)

        alertDialogBuilder!!.setButton(
            AlertDialog.BUTTON_POSITIVE, "Update"
        ) { di, i ->
            context!!.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context!!.packageName))
            )
            di.cancel()
        }
        if (alertDialogBuilder != null)
            alertDialogBuilder!!.dismiss()

        alertDialogBuilder!!.show()

    }

    /**
     * The route waits 3000 ms on the main looper and then goes to NavigationActivity if logged in,
     * otherwise LoginActivity. finish() drops the splash from the back stack. Leaving within the 3
     * s cancels the route through onPause.
     */
    override fun move() {
        handler.postDelayed(Runnable {
            if (sessionManager.isLogin()) {
                val intent: Intent = Intent(this@SplashActivity, NavigationActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent: Intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 3000)
    }

}
