/*
 * A sign-up screen that collects the profile-for value, name, gender, date of birth, mother
 * tongue, religion, mobile number, email and password, plus terms acceptance. onCreate binds the
 * views and the country picker, fills four spinners with a "Select" placeholder, and observes the
 * view model's drop-down data, which rebuilds those lists in place. Spinner listeners and the date
 * picker write each choice into a string field, where "" means not chosen. register() checks these
 * fields in a fixed order and then hands them to register_service. On a status of "1",
 * register_service stores the returned user fields in the session and moves on to the next screen.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.model.LoginModel
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.PatternEditableBuilder
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

import java.util.Calendar
import java.util.regex.Pattern

class RegisterActivity : AppCompatActivity(), View.OnClickListener, CountryCodePicker.OnCountryChangeListener {


    /**
     * Each view is looked up lazily on first access, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val fullLay: NestedScrollView by lazy { findViewById(R.id.full_lay) }
    private val profileForSpineer: AppCompatSpinner by lazy { findViewById(R.id.profile_for_spineer) }
    private val name: EditText by lazy { findViewById(R.id.name) }
    private val gender: AppCompatSpinner by lazy { findViewById(R.id.gender) }
    private val dob: TextView by lazy { findViewById(R.id.dob) }
    private val motherTongueSpinner: AppCompatSpinner by lazy { findViewById(R.id.mother_tongue_spinner) }
    private val religionSpinner: AppCompatSpinner by lazy { findViewById(R.id.religion_spinner) }
    private val mobile: EditText by lazy { findViewById(R.id.mobile) }
    private val email: EditText by lazy { findViewById(R.id.email) }
    private val password: EditText by lazy { findViewById(R.id.password) }
    private val registerBtn: MaterialButton by lazy { findViewById(R.id.register_btn) }
    private val loader: LottieAnimationView by lazy { findViewById(R.id.loader) }
    private val terms: TextView by lazy { findViewById(R.id.terms) }
    private val termscheck: CheckBox by lazy { findViewById(R.id.termscheck) }
    private val showPassBtn: ImageView by lazy { findViewById(R.id.show_pass_btn) }


    lateinit var viewmodel: RegisterViewModel
    /**
     * Backing lists for the four spinner adapters, each with "Select" at index 0. The adapters
     * hold these same list objects, so the lists are changed in place and never reassigned.
     */
    var landuage_data: ArrayList<String> = ArrayList()
    var profile_data: ArrayList<String> = ArrayList()
    var gender_data: ArrayList<String> = ArrayList()
    var religionData: ArrayList<String> = ArrayList()

    /**
     * Chosen values, where "" means nothing has been chosen, which is the state register() tests
     * for. dob_str is built as year-month-day with no zero padding.
     */
    var dob_str: String = ""
    var profile_for: String = ""
    var language_str: String = ""
    var gender_str: String = ""
    var religion_str: String = ""
    /**
     * Dial code that is put in front of the mobile number on submit; it starts as "+91" and
     * onCountrySelected replaces it.
     */
    var country_code: String = "+91"
    private var ccp: CountryCodePicker? = null
    var sessionManager: SessionManager = SessionManager()
    val appConstants: AppConstants = AppConstants()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Gives the session manager this context before any session value is read or stored later
        // in the screen.
        sessionManager.SessionManager(this@RegisterActivity)

        ccp = findViewById(R.id.country_code_picker)
        ccp!!.setOnCountryChangeListener(this)
        ccp!!.setHintExampleNumberEnabled(false)
        ccp!!.setDefaultCountryUsingNameCode("IND")
        // Binding the mobile field lets the picker judge isValidFullNumber from that field's text,
        // which register() relies on.
        ccp!!.registerCarrierNumberEditText(mobile)

        viewmodel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)


        val fadein = AnimationUtils.loadAnimation(this@RegisterActivity, R.anim.splash)
        fullLay.startAnimation(fadein)

        registerBtn.setOnClickListener(this@RegisterActivity)
        dob.setOnClickListener(this@RegisterActivity)
        registerBtn.setOnClickListener(this@RegisterActivity)

        loader.visibility = View.GONE


        // Turns the "Terms of Service" text inside the terms view into a coloured link that opens
        // the terms activity when tapped.
        PatternEditableBuilder()
            .addPattern(Pattern.compile("Terms of Service"), resources.getColor(R.color.purple_500),
                object : PatternEditableBuilder.SpannableClickedListener {
                    override fun onSpanClicked(text: String?) {
                        startActivity(Intent(this@RegisterActivity, TermsandConditionActivity::class.java))
                    }
                }).into(terms)



        // Seeds each list with the placeholder, so the spinners show "Select" before any drop-down
        // data arrives and position 0 always means no choice.
        landuage_data.add("Select")
        profile_data.add("Select")
        gender_data.add("Select")
        religionData.add("Select")


        Foucus()


        val languageAdapter = ArrayAdapter<String>(this@RegisterActivity, R.layout.spinner_item, landuage_data)
        motherTongueSpinner.adapter = languageAdapter
        val profileForAdapter = ArrayAdapter<String>(this@RegisterActivity, R.layout.spinner_item, profile_data)
        profileForSpineer.adapter = profileForAdapter
        val genderAdapter = ArrayAdapter<String>(this@RegisterActivity, R.layout.spinner_item, gender_data)
        gender.adapter = genderAdapter
        val religionAdapter = ArrayAdapter<String>(this@RegisterActivity, R.layout.spinner_item, religionData)
        religionSpinner.adapter = religionAdapter

        // Each listener maps the selected position back into its own list. Picking the placeholder
        // resets the value to "", so validation fails again until a real choice is made.
        profileForSpineer!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("data_select", profile_data[position])
                if (profile_data[position] != "Select") {
                    profile_for = profile_data[position]
                } else {
                    profile_for = ""
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        motherTongueSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("data_select", landuage_data[position])
                if (landuage_data[position] != "Select") {
                    language_str = landuage_data[position]
                } else {
                    language_str = ""
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        gender!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("data_select", gender_data[position])
                if (gender_data[position] != "Select") {
                    gender_str = gender_data[position]
                } else {
                    gender_str = ""
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        religionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("data_select", religionData[position])
                if (religionData[position] != "Select") {
                    religion_str = religionData[position]
                } else {
                    religion_str = ""
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // For non-null data, each list is cleared, the placeholder is put back first, and then the
        // server values are added. Only languages are sorted; the other three keep server order.
        // notifyDataSetChanged is needed because the adapters read these same lists.
        viewmodel!!.get_drop_down().observe(this) { data: RegisterDropDownModel.Data? ->
            if (data != null) {
                landuage_data.clear()
                profile_data.clear()
                gender_data.clear()
                religionData.clear()

                landuage_data.add("Select")
                profile_data.add("Select")
                gender_data.add("Select")
                religionData.add("Select")

                landuage_data.addAll(data.Languages.sortedBy { it })
                profile_data.addAll(data.Profile_for)
                gender_data.addAll(data.gender)
                religionData.addAll(data.religion)

                languageAdapter.notifyDataSetChanged()
                profileForAdapter.notifyDataSetChanged()
                genderAdapter.notifyDataSetChanged()
                religionAdapter.notifyDataSetChanged()
            }
        }


        viewmodel.mShowApiError.observe(this, { error ->
            settoast(error)
        })
        // While the flag is true the loader is shown and animated; when it is false the loader is
        // paused and hidden.
        viewmodel!!.mShowProgressBar.observe(this) { aBoolean: Boolean ->
            if (aBoolean) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }

        viewmodel.mShowNetworkError.observe(this, { _ ->
            AlertDialog.Builder(this@RegisterActivity)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })

    }


    override fun onClick(v: View) {
        if (v === dob) {
            // The dialog opens on today's date. maxDate, set to the current moment, stops a birth
            // date in the future from being picked.
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(this@RegisterActivity, { view, year, monthOfYear, dayOfMonth ->
                Log.d("date", dayOfMonth.toString() + " " + (monthOfYear + 1) + ", " + year)
                // monthOfYear is zero-based, so 1 is added. For example, picking 5 March 1995
                // gives monthOfYear 2, so dob_str is "1995-3-5" and the label shows "5-3-1995".
                dob_str = "$year-" + (monthOfYear + 1) + "-$dayOfMonth"
                dob!!.text = "$dayOfMonth-" + (monthOfYear + 1) + "-" + year
            }, year, month, day)
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        } else if (v === registerBtn) {
            register()
        }
    }


    /**
     * Checks run top to bottom and only the first failing message is shown; nothing is sent unless
     * every check passes. The email is trimmed for the pattern check only, and the untrimmed text
     * is what gets sent.
     */
    private fun register() {
        if (profile_for.isEmpty()) {
            settoast("select Profile For")
        } else if (name!!.text.toString().isEmpty()) {
            settoast("Enter Name")
        } else if (gender_str.isEmpty()) {
            settoast("select Gender")
        } else if (dob_str.isEmpty()) {
            settoast("select DOB")
        } else if (language_str.isEmpty()) {
            settoast("select Mother Tongue")
        } else if (religion_str.isEmpty()) {
            settoast("select Religion")
        } else if (mobile!!.text.toString().isEmpty()) {
            settoast("Enter Mobile Number")
        } else if (!ccp!!.isValidFullNumber) {
            settoast("Please Enter Valid Mobile Number")
        } else if (email!!.text.toString().isEmpty()) {
            settoast("Enter Email")
        } else if (!isEmail(email!!.text.toString().trim())) {
            settoast("Enter Valid Email Address")
        } else if (password!!.text.toString().isEmpty()) {
            settoast("Enter Password")
        } else if (!termscheck.isChecked()) {
            settoast("Please Agree our Terms of Services")
        } else {
            // Spaces from the formatted input are removed and the dial code is put in front. For
            // example, "+91" with "98765 43210" becomes "+919876543210".
            val mobile_str = country_code + mobile!!.text.toString().replace(" ", "")
            register_service( profile_for, name!!.text.toString(), gender_str, dob_str, language_str, religion_str, mobile_str, email!!.text.toString(), password!!.text.toString())
        }
    }


    private fun register_service(
        profile_for: String,
        name: String,
        gender: String,
        dob: String,
        mothertongue: String,
        religion: String,
        mobile: String,
        email: String,
        password: String
    ) {
        // Sends the nine form values along with the session string read using ("fcm", "fcm"), then
        // observes the returned result with this activity as lifecycle owner.
        viewmodel!!.call_register(
            profile_for,
            name,
            gender,
            dob,
            mothertongue,
            religion,
            mobile,
            email,
            password,
            sessionManager.getSessionStringValue("fcm", "fcm")
        ).observe(this@RegisterActivity, object : Observer<LoginModel?> {
            override fun onChanged(model: LoginModel?) {
                if (model != null) {
                    // Only status "1" stores the user's session fields and moves on. The server
                    // message is shown as a toast for every non-null result, whatever the status.
                    if (model.status.equals("1")) {
                        sessionManager!!.storeSessionIntvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_USER_ID,
                            model.data.user_id
                        )
                        sessionManager!!.storeSessionStringvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_EMAIL_ID,
                            model.data.email
                        )
                        sessionManager!!.storeSessionStringvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_MOBILE,
                            model.data.mobile
                        )
                        sessionManager!!.storeSessionStringvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_USER_NAME,
                            model.data.name
                        )
                        sessionManager!!.storeSessionStringvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_USER_TYPE,
                            model.data.user_type
                        )
                        sessionManager!!.storeSessionStringvalue(
                            appConstants.LOGIN_SESSION_NAME,
                            appConstants.LOGIN_SESSION_RELIGION,
                            ""
                        )
                        // finishAffinity removes this activity and the ones below it in the task,
                        // so pressing back does not return to registration.
                        startActivity(Intent(this@RegisterActivity, PersonalInformationActivity::class.java))
                        finishAffinity()
                    }
                    Toast.makeText(this@RegisterActivity, model.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun settoast(msg: String){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the shared client's requests whenever the screen stops being visible, so a reply
        // may never arrive if the user leaves mid-request.
        RestClient.getInstance().cancel()
    }

    /**
     * Stores the new dial code, then waits 200 ms on the main thread before reading the mobile
     * field's hint. If the hint is non-empty, input is capped at its length. If the hint is empty,
     * any earlier length filter stays in place.
     */
    override fun onCountrySelected() {
        country_code = ccp!!.selectedCountryCodeWithPlus
        Log.d("country_code", ccp!!.selectedCountryCodeWithPlus)
        // Limit the mobile field to the length of the selected country's example number hint
        Handler(Looper.getMainLooper()).postDelayed({
            if (mobile!!.hint.length > 0) {
                mobile!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mobile!!.hint.toString().length))
                Log.d("length", "" + mobile!!.hint.toString().length)
            }
        }, 200)
    }


    /**
     * Switches by comparing the field's transformation method with the shared password-masking
     * instance. The icon and the masking change together, so they stay in step.
     */
    fun ShowHidePass(view: View) {
        if (view.getId() === R.id.show_pass_btn) {
            if (password!!.transformationMethod === PasswordTransformationMethod.getInstance()) {
                showPassBtn!!.setImageResource(R.drawable.hide_password)
                password!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                showPassBtn!!.setImageResource(R.drawable.show_password)
                password!!.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


    private val emailRegex = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")
    private fun isEmail(str: String): Boolean {
        return emailRegex.matcher(str).matches()
    }

    /**
     * When Next is pressed on the name keyboard, the keyboard is hidden, focus moves to the gender
     * spinner and its list opens. Returning true consumes every editor action, not only Next.
     */
    fun Foucus()
    {
        name.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard()
                    v!!.clearFocus()
                    gender.requestFocus()
                    gender.performClick()
                }

                return true
            }
        })
    }

    /**
     * Reads currentFocus with a non-null assertion, so it needs some view to hold focus. Foucus
     * calls it before clearing the name field's focus to meet that need.
     */
    private fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            currentFocus!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}
