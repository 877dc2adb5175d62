/*
 * Collects a user's location, marital, caste, physical and astrological details through spinners
 * and two text fields, then submits them as one registration step through RegisterViewModel.
 * Option lists come from the view model's get_drop_down LiveData. Picking a country fetches its
 * states, and picking a state fetches its cities; each fetch refills the shared list in place and
 * notifies the matching adapter. Every spinner reports to onItemSelected, which stores the chosen
 * text in a matching *_str field. onClick checks the required fields and sends those strings. A
 * keyboard-visibility flag, set by a listener, decides whether touches and the subcaste Next
 * action hide the soft keyboard.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.KeyboardUtils
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

/**
 * The activity is itself the item-selected, click and touch listener, so each single handler works
 * out which view fired, by its id or by comparing it with a view reference.
 */
class PersonalInformationActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener, View.OnTouchListener {
    lateinit var viewModel: RegisterViewModel
    /**
     * Each view is looked up once, on first use, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val fullLay by lazy { findViewById<NestedScrollView>(R.id.full_lay) }
    private val countrySpinner by lazy { findViewById<AppCompatSpinner>(R.id.country_spinner) }
    private val stateSpinner by lazy { findViewById<AppCompatSpinner>(R.id.state_spinner) }
    private val citySpinner by lazy { findViewById<AppCompatSpinner>(R.id.city_spinner) }
    private val subcaste by lazy { findViewById<EditText>(R.id.subcaste) }
    private val maritalSpinner by lazy { findViewById<AppCompatSpinner>(R.id.marital_spinner) }
    private val heightSpinner by lazy { findViewById<AppCompatSpinner>(R.id.height_spinner) }
    private val caste_spinner by lazy { findViewById<AppCompatSpinner>(R.id.caste_spinner) }
    private val bodytypeSpinner by lazy { findViewById<AppCompatSpinner>(R.id.bodytype_spinner) }
    private val phyApperanceSpinner by lazy { findViewById<AppCompatSpinner>(R.id.phy_apperance_spinner) }
    private val phyStatusSpinner by lazy { findViewById<AppCompatSpinner>(R.id.phy_status_spinner) }
    private val rasi_spinner by lazy { findViewById<AppCompatSpinner>(R.id.rasi_spinner) }
    private val nakshatra_spinner by lazy { findViewById<AppCompatSpinner>(R.id.nakshatra_spinner) }
    private val dhosam_spinner by lazy { findViewById<AppCompatSpinner>(R.id.dhosam_spinner) }
    private val aboutUs by lazy { findViewById<EditText>(R.id.about_us) }
    private val submit by lazy { findViewById<MaterialButton>(R.id.register_btn) }
    private val hindulay by lazy { findViewById<LinearLayout>(R.id.hindulay) }
    private val loader by lazy { findViewById<LottieAnimationView>(R.id.loader) }
    /**
     * Created empty and bound to this activity by the SessionManager(this) call in onCreate, which
     * runs before any session value is read here.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Each *_data list is the list backing its spinner's ArrayAdapter, and index 0 always holds
     * the "Select" placeholder, because every refill adds it first.
     */
    var country_data = ArrayList<String>()
    var state_data = ArrayList<String>()
    var city_data = ArrayList<String>()
    var marital_data = ArrayList<String>()
    var height_data = ArrayList<String>()
    var caste_data = ArrayList<String>()
    var bodytype_data = ArrayList<String>()
    var phyApperance_data = ArrayList<String>()
    var phyStatus_data = ArrayList<String>()
    var rasi_data = ArrayList<String>()
    var nakshatra_data = ArrayList<String>()
    var dhosam_data = ArrayList<String>()
    /**
     * Each *_str field holds the text currently chosen in its spinner, or "" while the placeholder
     * is chosen; onClick treats "" as not chosen for the required fields.
     */
    var country_str: String = ""
    var state_str: String = ""
    var city_str: String = ""
    var marital_str: String = ""
    var height_str: String = ""
    var bodytype_str: String = ""
    var phyApperance_str: String = ""
    var phyStatus_str: String = ""
    var rasi_str: String = ""
    var nakshatra_str: String = ""
    var dhosam_str: String = ""
    var caste_str: String = ""
    /**
     * These two adapters are kept as fields because get_state and get_city refill their lists and
     * call notifyDataSetChanged on them; clear_spin replaces both each time it runs.
     */
    lateinit var state_adapter: ArrayAdapter<String>
    lateinit var city_adapter: ArrayAdapter<String>
    /**
     * Updated only by the KeyboardListener callback; true while the soft keyboard is reported
     * visible.
     */
    var keyboard=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        sessionManager.SessionManager(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        KeyboardListener()
        Foucus()
        // clear_spin runs before any observer so that every spinner has an adapter and the
        // lateinit state_adapter and city_adapter exist before a selection can reach get_state or
        // get_city.
        clear_spin()
        // Each delivery first rebuilds all lists and adapters through clear_spin, so each list
        // ends up as the placeholder followed by the server values, and earlier state and city
        // entries are dropped.
        viewModel.get_drop_down().observe(this) {
            if (it != null) {
                clear_spin()
                // Only countries are sorted, in natural case-sensitive string order; for example
                // "Peru", "Chad" becomes "Chad", "Peru". The other lists keep the order the server
                // sent.
                country_data.addAll(it.country.sortedBy{it})
                marital_data.addAll(it.marital_status)
                height_data.addAll(it.height)
                caste_data.addAll(it.caste)
                bodytype_data.addAll(it.body_type)
                phyApperance_data.addAll(it.physical_appearance)
                rasi_data.addAll(it.rasi)
                nakshatra_data.addAll(it.nakshatra)
            }
        }
        // The hindulay block is shown only when the stored religion matches "Hindu" ignoring case,
        // so "hindu" or "HINDU" both show it; any other value hides it.
        if(sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_RELIGION).equals("Hindu",true)){
            hindulay.visibility=View.VISIBLE
        }
        else{
            hindulay.visibility=View.GONE
        }


        // Each network-error event opens a new dialog that has only the no-internet message and no
        // buttons.
        viewModel.mShowNetworkError.observe(this) {
            AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        }
        viewModel.mShowApiError.observe(this) {
            set_toast(it)
        }

        // The progress flag drives both the loader's visibility and its animation, so the
        // animation plays only while the loader is shown.
        viewModel.mShowProgressBar.observe(this) {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        submit.setOnClickListener(this)
    }


    // Resets every list to its "Select" placeholder and rebinds the spinners
    private fun clear_spin() {
        country_data.clear()
        state_data.clear()
        city_data.clear()
        marital_data.clear()
        height_data.clear()
        caste_data.clear()
        bodytype_data.clear()
        phyApperance_data.clear()
        phyStatus_data.clear()
        rasi_data.clear()
        nakshatra_data.clear()
        dhosam_data.clear()
        // Dhosam and physical status get fixed options here, while the other lists get only the
        // placeholder and are filled from the dropdown observer.
        country_data.add("Select")
        state_data.add("Select")
        city_data.add("Select")
        marital_data.add("Select")
        height_data.add("Select")
        caste_data.add("Select")
        bodytype_data.add("Select")
        phyApperance_data.add("Select")
        rasi_data.add("Select")
        nakshatra_data.add("Select")
        dhosam_data.add("Select")
        dhosam_data.add("Yes")
        dhosam_data.add("No")
        phyStatus_data.add("Select")
        phyStatus_data.add("Normal")
        phyStatus_data.add("Physically Challenged")
        // New adapters are built on every call, but they wrap the same list objects, so later
        // in-place edits to those lists are what the adapters show.
        var countryAdapter = ArrayAdapter(this, R.layout.spinner_item, country_data)
        state_adapter = ArrayAdapter(this, R.layout.spinner_item, state_data)
        city_adapter = ArrayAdapter(this, R.layout.spinner_item, city_data)
        var maritalAdapter = ArrayAdapter(this, R.layout.spinner_item, marital_data)
        var heightAdapter = ArrayAdapter(this, R.layout.spinner_item, height_data)
        var casteAdapter = ArrayAdapter(this, R.layout.spinner_item, caste_data)
        var bodytypeAdapter = ArrayAdapter(this, R.layout.spinner_item, bodytype_data)
        var phyApperanceAdapter = ArrayAdapter(this, R.layout.spinner_item, phyApperance_data)
        var phyStatusAdapter = ArrayAdapter(this, R.layout.spinner_item, phyStatus_data)
        var rasiAdapter = ArrayAdapter(this, R.layout.spinner_item, rasi_data)
        var nakshatraAdapter = ArrayAdapter(this, R.layout.spinner_item, nakshatra_data)
        var dhosamAdapter = ArrayAdapter(this, R.layout.spinner_item, dhosam_data)
        countrySpinner.adapter = countryAdapter
        stateSpinner.adapter = state_adapter
        citySpinner.adapter = city_adapter
        maritalSpinner.adapter = maritalAdapter
        heightSpinner.adapter = heightAdapter
        caste_spinner.adapter = casteAdapter
        bodytypeSpinner.adapter = bodytypeAdapter
        phyApperanceSpinner.adapter = phyApperanceAdapter
        phyStatusSpinner.adapter = phyStatusAdapter
        rasi_spinner.adapter = rasiAdapter
        nakshatra_spinner.adapter = nakshatraAdapter
        dhosam_spinner.adapter = dhosamAdapter
        countrySpinner.onItemSelectedListener = this
        stateSpinner.onItemSelectedListener = this
        citySpinner.onItemSelectedListener = this
        maritalSpinner.onItemSelectedListener = this
        heightSpinner.onItemSelectedListener = this
        caste_spinner.onItemSelectedListener = this
        bodytypeSpinner.onItemSelectedListener = this
        phyApperanceSpinner.onItemSelectedListener = this
        phyStatusSpinner.onItemSelectedListener = this
        rasi_spinner.onItemSelectedListener = this
        nakshatra_spinner.onItemSelectedListener = this
        dhosam_spinner.onItemSelectedListener = this
        // Touch listeners let onTouch hide the soft keyboard before a spinner opens its dropdown.
        countrySpinner.setOnTouchListener(this)
        stateSpinner.setOnTouchListener(this)
        citySpinner.setOnTouchListener(this)
        maritalSpinner.setOnTouchListener(this)
        heightSpinner.setOnTouchListener(this)
        caste_spinner.setOnTouchListener(this)
        bodytypeSpinner.setOnTouchListener(this)
        phyApperanceSpinner.setOnTouchListener(this)
        phyStatusSpinner.setOnTouchListener(this)
        rasi_spinner.setOnTouchListener(this)
        nakshatra_spinner.setOnTouchListener(this)
        dhosam_spinner.setOnTouchListener(this)
    }

    /**
     * Every branch follows the same rule: the placeholder maps the field to "", and any other
     * entry stores its text. A selection at position 0 therefore just resets the field.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        Log.d("Spinner","spinner")
        when (parent.id) {
            R.id.country_spinner -> {
                Log.d("Spinner","countrspinner")

                // Picking a real country stores it and calls get_state. For example, choosing the
                // entry at position 3 sets country_str to country_data[3] and requests that
                // country's states.
                if (country_data[position] != "Select") {
                    country_str = country_data[position]
                    get_state(country_str)
                }else{country_str=""}
            }
            R.id.state_spinner -> {
                // A real state choice likewise triggers get_city, which replaces the city list.
                if (state_data[position] != "Select") {
                    state_str = state_data[position]
                    get_city(state_str)
                }else{ state_str=""}
            }
            R.id.city_spinner -> {
                if (city_data[position] != "Select") {
                    city_str = city_data[position]
                }else{city_str=""}
            }
            R.id.marital_spinner -> {
                if (marital_data[position]!="Select"){

                    marital_str = marital_data[position]
                }else{marital_str=""}

            }
            R.id.height_spinner -> {
                if (height_data[position]!="Select") {
                height_str = height_data[position]
                }else{height_str=""}
            }
            R.id.bodytype_spinner -> {
                if (bodytype_data[position]!="Select") {
                bodytype_str = bodytype_data[position]
                }else{bodytype_str=""}
            }
            R.id.phy_apperance_spinner -> {
                if (phyApperance_data[position]!= "Select") {
                    phyApperance_str = phyApperance_data[position]
                }else{phyApperance_str=""}
            }
            R.id.phy_status_spinner -> {
                if (phyStatus_data[position]!= "Select") {
                    phyStatus_str = phyStatus_data[position]
                }else{phyStatus_str=""}
            }
            R.id.rasi_spinner -> {
                if (rasi_data[position]!="Select") {

                    rasi_str = rasi_data[position]
                }else{rasi_str=""}
            }
            R.id.nakshatra_spinner -> {
                if (nakshatra_data[position] != "Select") {

                    nakshatra_str = nakshatra_data[position]
                }else{nakshatra_str=""}
            }
            R.id.dhosam_spinner -> {
                if (dhosam_data[position]!= "Select") {

                    dhosam_str = dhosam_data[position]
                }else{dhosam_str=""}
            }
            R.id.caste_spinner -> {
                if (caste_data[position]!= "Select") {
                    caste_str = caste_data[position]
                }else{caste_str=""}

            }

        }

    }

    private fun get_state(country_str: String) {
        // Each call observes a new LiveData from call_state, tied to this activity's lifecycle.
        // The list is cleared and seeded with "Select" before the sorted names are added, so index
        // 0 stays the placeholder. The state spinner is then moved back to that placeholder.
        viewModel.call_state(country_str).observe(this) {
            if (it != null) {
                state_data.clear()
                state_data.add("Select")
                state_data.addAll(it.data.State.sortedBy{it})
                state_adapter.notifyDataSetChanged()
                stateSpinner.setSelection(0)
            }
        }
    }

    private fun get_city(state_str: String) {
        // Works the same way as get_state, but for cities: the sorted names go after the
        // placeholder, city_adapter is notified, and the spinner returns to index 0.
        viewModel.call_city(state_str).observe(this) {
            if (it != null) {
                city_data.clear()
                city_data.add("Select")
                city_data.addAll(it.data.City.sortedBy{it})
                city_adapter.notifyDataSetChanged()
                citySpinner.setSelection(0)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Only the submit button is wired to this listener. The required fields are checked in this
     * order: country, state, city, marital status, caste. Only the first empty one is reported;
     * for example, with country and state set but city_str "", the toast says "Select City" and
     * nothing is sent.
     */
    override fun onClick(v: View?) {
        if (v == submit) {
            if (country_str.length == 0) {
                set_toast("Select Country")
            } else if (state_str.length == 0) {
                set_toast("Select State")
            } else if (city_str.length == 0) {
                set_toast("Select City")
            } else if (marital_str.length == 0) {
                set_toast("Select Marital Status")
            }
            else if (caste_str.length == 0) {
                set_toast("Select Caste")
            }
            else {
                // Every argument is a String passed by position, so this order must match
                // call_register_step_1's parameter order. Optional fields, subcaste and the about
                // text are sent even when empty.
                viewModel.call_register_step_1(
                    sessionManager.userID,
                    country_str,
                    state_str,
                    city_str,
                    marital_str,
                    caste_str,
                    subcaste.text.toString(),
                    height_str,
                    bodytype_str,
                    phyApperance_str,
                    phyStatus_str,
                    rasi_str,
                    nakshatra_str,
                    dhosam_str,
                    aboutUs.text.toString()
                ).observe(this) {
                    if (it != null) {
                        // Only status "1" opens SomeaboutyouActivity, but the server message is
                        // toasted in every case. This activity is not finished, so it stays on the
                        // back stack.
                        if (it.status=="1"){
                            startActivity(Intent(this,SomeaboutyouActivity::class.java))
                        }
                        set_toast(it.message)
                    }
                }
            }
        }
    }

    private fun set_toast(s: String) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }
    override fun onStop() {
        super.onStop()
        // Each time the activity leaves the foreground, cancel() is called on the shared
        // RestClient instance.
        RestClient.getInstance().cancel()
    }
    fun Foucus(){
        // On the Next action from subcaste, focus moves to the height spinner and its dropdown is
        // opened with performClick. Returning true consumes every editor action from this field,
        // not only Next.
        subcaste.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // hideKeyboard runs before clearFocus because it reads the window token from the
                // currently focused view.
                hideKeyboard()
                v.clearFocus()
                heightSpinner.requestFocus()
                heightSpinner.performClick()
            }
            true
        }
    }
    private fun hideKeyboard() {
        // Does nothing unless the toggle listener has reported the keyboard as visible.
        if(keyboard) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            manager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
       // Returning false leaves the touch unconsumed, so the spinner still handles it and opens
       // normally; the keyboard is only hidden first when it is showing.
       if(keyboard)
       {
           hideKeyboard()
       }
        return false
    }
    fun KeyboardListener(){
        // Registers a callback that copies each keyboard show or hide event into the keyboard flag
        // used by hideKeyboard and onTouch.
        KeyboardUtils.addKeyboardToggleListener(
            this
        ) { isVisible -> keyboard=isVisible }
    }

}
