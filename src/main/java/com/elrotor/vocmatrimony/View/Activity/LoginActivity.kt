/*
 * Handles sign-in by mobile number and password. The number is checked through a country code
 * picker, then the full number, the password and a stored "fcm" session value go to
 * RegisterViewModel.call_login. The activity observes the LiveData that call returns: when status
 * is "1" it stores the user's fields in the session, opens NavigationActivity and calls
 * finishAffinity. Other LiveData from the view model drive an error toast, a Lottie loader and a
 * no-internet dialog. The remaining buttons open the OTP login, registration and forgot-password
 * screens. country_code follows the picker and is put in front of the typed number.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

class LoginActivity : AppCompatActivity(), View.OnClickListener, CountryCodePicker.OnCountryChangeListener {
    /**
     * Each view is looked up on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val linearLayout2: LinearLayout by lazy{ findViewById(R.id.linearLayout2)}
    private val linlogo: LinearLayout by lazy{ findViewById(R.id.linlogo)}
    private val imageView: ImageView by lazy{ findViewById(R.id.imageView)}
    private val linlogin: LinearLayout by lazy{ findViewById(R.id.linlogin)}
    private val mobile: EditText by lazy{ findViewById(R.id.mobile)}
    private val password: EditText by lazy{ findViewById(R.id.password)}
    private val showPassBtn: ImageView by lazy{ findViewById(R.id.show_pass_btn)}
    private val forgotPassword: TextView by lazy{ findViewById(R.id.forgot_password)}
    private val loginBtn: MaterialButton by lazy{ findViewById(R.id.login_btn)}
    private val tvDontHaveAccount: TextView by lazy{ findViewById(R.id.tv_dont_have_account)}
    private val registerBtn: MaterialButton by lazy{ findViewById(R.id.register_btn)}
    private val otp_btn: MaterialButton by lazy{ findViewById(R.id.otp_btn)}
    private val loader: LottieAnimationView by lazy{ findViewById(R.id.loader)}



    /**
     * The manager is built without a context; onCreate calls its SessionManager(this) method
     * before login() can read or write any session value.
     */
    var sessionManager:SessionManager = SessionManager();
    val appConstants: AppConstants = AppConstants();
    private var ccp: CountryCodePicker? = null
    /**
     * The default "+91" goes with the "IND" default set on the picker; onCountrySelected replaces
     * it when the user picks another country.
     */
    var country_code:String="+91";

    lateinit var viewmodel:RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Gives the session store this activity as its context before any session access.
        sessionManager?.SessionManager(this);

        // The view model is scoped to this activity, so it lives on across configuration changes.
        viewmodel=ViewModelProvider(this).get(RegisterViewModel::class.java);


        val animation_splash = AnimationUtils.loadAnimation(this, R.anim.splash)
        imageView.startAnimation(animation_splash)
        // The loader stays hidden until mShowProgressBar reports true.
        loader.visibility=View.GONE;

        loginBtn.setOnClickListener(this)
        registerBtn.setOnClickListener(this)
        forgotPassword.setOnClickListener(this)
        otp_btn.setOnClickListener(this)

        ccp =  findViewById<CountryCodePicker>(R.id.country_code_picker);
        // The listener is registered before the default country is set.
        ccp!!.setOnCountryChangeListener(this);
        ccp!!.setHintExampleNumberEnabled(false);
        ccp!!.setDefaultCountryUsingNameCode("IND");
        // Linking the mobile field lets isValidFullNumber in login() check the typed digits
        // against the selected country.
        ccp!!.registerCarrierNumberEditText(mobile);

        // Obeserving the changes in the object API Error. If an error arises, shows it in a toast.
        viewmodel.mShowApiError.observe(this, Observer {
             settoast(it)
        })

        // Obeserving the changes in the progressbar.
        viewmodel.mShowProgressBar.observe(this) { t ->
            if (t) {
                loader.visibility=View.VISIBLE;
                loader.playAnimation();
            }
            else{
                loader.pauseAnimation();
                loader.visibility=View.GONE;
            }
        }

        // Obeserving the changes in the networkconnectivity Error.
        //This function performs the necessary action if the network connectivity error occurs during the execution.
        viewmodel.mShowNetworkError.observe(this, Observer {
            AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })
    }

    private fun settoast(it: String) {
        Toast.makeText(this,it,Toast.LENGTH_SHORT).show();
    }

    //Performs the Hiding and Showing of the actual user password.
    fun ShowHidePass(view: View) {
        // Only the shared PasswordTransformationMethod instance counts as masked; any other
        // transformation, or none, goes to the else branch and masks the password again.
        if (view.id == R.id.show_pass_btn) {
            if (password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                showPassBtn.setImageResource(R.drawable.hide_password)

                //shows the password
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                showPassBtn.setImageResource(R.drawable.show_password)

                //hides the password
                password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    //Performs actions on clicking view's such as button,textview's
    override fun onClick(v: View?) {
        // Compares the clicked view by identity with the cached views, so clicks from any other
        // view do nothing.
        if (v==loginBtn){
            login()
        }
        else if (v==otp_btn){
            startActivity(Intent(this,LoginOtpActivity::class.java))
        }
        else if (v==registerBtn){
            startActivity(Intent(this,RegisterActivity::class.java))
        } else if(v==forgotPassword){
            startActivity(Intent(this,ForgotpassActivity::class.java))
        }
    }

     //Function that deals with the login by entering from Mobile.

    private fun login() {
        // The checks run in order (empty number, invalid number for the country, empty password)
        // and only the first failure shows a toast; the password is not trimmed.
        if (mobile.text.toString().length == 0) {
            set_toset("Enter Mobile Number")
        }
        else if (!ccp!!.isValidFullNumber) {
            settoast("Please Enter Valid Mobile Number");
        }
        else if (password.text.toString().length == 0) {
            set_toset("Enter Password")
        }
        else{
            // Spaces from the formatted input are removed, so "98765 43210" with "+91" becomes
            // "+919876543210".
            var mobile_number:String=country_code+mobile.text.toString().replace(" ","");

            //The necessary data is passed through parameters and returns the LoginModel as a response.
            viewmodel.call_login(mobile_number,password.text.toString(),sessionManager.getSessionStringValue("fcm","fcm")).observe(this, Observer { t ->
                if (t!=null) {
                    // Only status "1" writes session data and moves on; any other status only
                    // shows the server message.
                    if (t.status == "1") {
                            sessionManager.storeSessionIntvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_ID, t.data.user_id)
                            sessionManager.storeSessionStringvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_EMAIL_ID, t.data.email)
                            sessionManager.storeSessionStringvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_MOBILE, t.data.mobile)
                            sessionManager.storeSessionStringvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_NAME, t.data.name)
                            sessionManager.storeSessionStringvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_TYPE, t.data.user_type)
                            // Religion is stored as an empty string instead of a value from the
                            // response.
                            sessionManager.storeSessionStringvalue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_RELIGION,"")
                            startActivity(Intent(this, NavigationActivity::class.java))
                            // Finishes this activity and the ones below it in the task, so Back
                            // from the next screen does not come back to login.
                            finishAffinity()
                    }
                    // The server message is shown for success as well as failure, after the
                    // navigation has started.
                    Toast.makeText(this, t.message, Toast.LENGTH_SHORT).show()
                }

             })
        }

    }

    private fun set_toset(s: String) {
        val toast = Toast.makeText(this, s, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onStop() {
        super.onStop()
        // Calls cancel on the shared RestClient instance each time this screen stops, including
        // when a screen opened from onClick covers it.
        RestClient.getInstance().cancel()
    }

    override fun onCountrySelected() {
        // Picking, for example, the United States sets "+1". The value is only read the next time
        // login() builds the number.
        country_code=ccp!!.selectedCountryCodeWithPlus
    }
}
