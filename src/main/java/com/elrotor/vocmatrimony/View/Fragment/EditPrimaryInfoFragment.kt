/*
 * Shows a form for editing a member's primary profile details (birth date, mother tongue, height,
 * physical status, marital status, religion, caste, property, contacts and about text), fills it
 * from the server, and submits changes. RegisterViewModel supplies the drop-down lists first; only
 * once they arrive does get_data ask ProfileViewModel for the saved profile and select matching
 * spinner entries, because selection relies on indexOf over those lists. Spinner choices flow
 * through onItemSelected into the *_str fields, and the date picker fills dob_str. The update
 * button validates those fields plus email and mobile in a fixed order and then sends everything
 * through update_primary_info. Both view models share one loader animation and one toast helper
 * for progress and errors.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Activity.PersonalInformationActivity
import com.elrotor.vocmatrimony.View.Activity.SomeaboutyouActivity
import com.elrotor.vocmatrimony.model.PrimaryInfoModel
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Acts as its own click, spinner-selection and country-change listener, so one instance handles
 * the date label, the update button, all seven spinners and the country picker.
 */
class EditPrimaryInfoFragment : Fragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    CountryCodePicker.OnCountryChangeListener {
    lateinit var dob: TextView
    lateinit var motherTongueSpinner: AppCompatSpinner
    lateinit var heightSpinner: AppCompatSpinner
    lateinit var phyStatusSpinner: AppCompatSpinner
    lateinit var maritalSpinner: AppCompatSpinner
    lateinit var subcaste: EditText
    lateinit var email: EditText
    lateinit var mobile: EditText
    lateinit var religionSpinner: AppCompatSpinner
    lateinit var casteSpinner: AppCompatSpinner
    lateinit var propertySpinner: AppCompatSpinner
    lateinit var about: EditText
    lateinit var updateBtn: MaterialButton
    lateinit var viewModel: RegisterViewModel
    lateinit var profileViewModel: ProfileViewModel
    /**
     * Must be bound to a context in onCreateView before getUserID is used.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Date of birth as sent to the server, year-month-day; an empty value blocks submission.
     */
    var dob_str = ""
    /**
     * Each *_str holds the chosen spinner text, or "" when the "Select" entry is chosen; these are
     * what update_primary_info receives, not the spinner positions.
     */
    var marital_str = ""
    var mother_tongu_str = ""
    var height_str = ""
    var religion_str = ""
    var caste_str = ""
    var phyStatus_str = ""
    var property_str = ""
    lateinit var loader: LottieAnimationView
    lateinit var landuage_adapter: ArrayAdapter<String>
    lateinit var height_adapter: ArrayAdapter<String>
    lateinit var marital_adapter: ArrayAdapter<String>
    lateinit var phyStatus_adapter: ArrayAdapter<String>
    lateinit var relifion_adapter: ArrayAdapter<String>
    lateinit var caste_adapter: ArrayAdapter<String>
    lateinit var property_adapter: ArrayAdapter<String>
    /**
     * Each list is the backing store of its adapter, so filling it and calling
     * notifyDataSetChanged is enough to refresh the spinner.
     */
    var landuage_data = ArrayList<String>()
    var height_data = ArrayList<String>()
    var marital_data = ArrayList<String>()
    var phyStatus_data = ArrayList<String>()
    var religion_data = ArrayList<String>()
    var caste_data = ArrayList<String>()
    var property_data = ArrayList<String>()
    private var ccp: CountryCodePicker? = null
    /**
     * Starts as "+91" and is replaced only when the picker reports a country change; it is
     * prefixed to the mobile digits on submit.
     */
    var country_code = "+91"
    private val emailRegex: Pattern = Pattern.compile(
        "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View models are scoped to this fragment, so each new fragment instance gets its own and
        // its own observers.
        val v = inflater.inflate(R.layout.fragment_edit_primary_info, container, false)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // Binds the session to a context; must run before any getUserID call in get_data or
        // onClick.
        sessionManager.SessionManager(requireContext())

        dob = v.findViewById(R.id.dob)
        motherTongueSpinner = v.findViewById(R.id.mother_tongue_spinner)
        heightSpinner = v.findViewById(R.id.height_spinner)
        phyStatusSpinner = v.findViewById(R.id.phy_status_spinner)
        maritalSpinner = v.findViewById(R.id.marital_spinner)
        subcaste = v.findViewById(R.id.subcaste)
        email = v.findViewById(R.id.email)
        mobile = v.findViewById(R.id.mobile)
        religionSpinner = v.findViewById(R.id.religion_spinner)
        casteSpinner = v.findViewById(R.id.caste_spinner)
        propertySpinner = v.findViewById(R.id.property_spinner)
        about = v.findViewById(R.id.about)
        updateBtn = v.findViewById(R.id.update_btn)
        loader = v.findViewById(R.id.loader)
        ccp = v.findViewById(R.id.country_code_picker)
        // Registering the mobile field lets the picker judge isValidFullNumber against the
        // selected country when the form is submitted.
        ccp!!.setOnCountryChangeListener(this@EditPrimaryInfoFragment)
        ccp!!.setHintExampleNumberEnabled(false)
        ccp!!.setDefaultCountryUsingNameCode("IND")
        ccp!!.registerCarrierNumberEditText(mobile);

        updateBtn.setOnClickListener(this)
        dob.setOnClickListener(this)

        // Adapters and listeners must exist before any data arrives, since the observer below
        // calls notifyDataSetChanged on them.
        clear_spin()
        viewModel.get_drop_down()
            .observe(viewLifecycleOwner, object : Observer<RegisterDropDownModel.Data> {
                override fun onChanged(model: RegisterDropDownModel.Data?) {
                    if (model != null) {
                        // Each emission rebuilds the lists and adapters from scratch, so repeated
                        // emissions replace entries instead of appending duplicates.
                        clear_spin()
                        // Languages are put in natural string order, which is case-sensitive, so
                        // "Tamil" sorts before "hindi".
                        landuage_data.addAll(model.Languages.sortedWith { o, o1 ->
                            compareValues(
                                o,
                                o1
                            )
                        })
                        marital_data.addAll(model.marital_status)
                        height_data.addAll(model.height)
                        religion_data.addAll(model.religion)
                        caste_data.addAll(model.caste)

                        // Physical status and property lists are fixed in clear_spin and need no
                        // refresh here.
                        landuage_adapter.notifyDataSetChanged()
                        marital_adapter.notifyDataSetChanged()
                        height_adapter.notifyDataSetChanged()
                        relifion_adapter.notifyDataSetChanged()
                        caste_adapter.notifyDataSetChanged()
                        // Loading the saved profile only after the lists are filled lets the
                        // contains/indexOf checks in get_data find the stored values.
                        get_data()
                    }
                }

            })
        // Any emission, true or false, opens the no-internet dialog; the value itself is not
        // checked.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg).show()
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                set_toast(t)
            }
        })
        // Shows and plays the shared loader while a request runs and hides it when it ends;
        // ProfileViewModel drives the same view below.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })
        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg).show()
            }
        })
        profileViewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                set_toast(t)
            }
        })
        // Code "1" and "2" both close this screen and open another activity (personal information
        // or the about-you screen); any other code is ignored.
        profileViewModel.mShowApiError_code.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t.equals("1")) {
                    requireActivity().onBackPressed()
                    startActivity(
                        Intent(
                            requireContext(),
                            PersonalInformationActivity::class.java
                        )
                    )
                } else if (t.equals("2")) {
                    requireActivity().onBackPressed()
                    startActivity(Intent(requireContext(), SomeaboutyouActivity::class.java))
                }
            }
        })
        // Same loader handling as for RegisterViewModel, so whichever view model emitted last
        // decides visibility.
        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })

        return v
    }

    /**
     * Fills the form from the saved profile; each field is set only when the server value is
     * non-null, and a spinner moves only when its list contains that exact text, otherwise it
     * stays on its current entry.
     */
    private fun get_data() {
        profileViewModel.call_primary_info(sessionManager.getUserID())
            .observe(viewLifecycleOwner, object : Observer<PrimaryInfoModel> {
                override fun onChanged(t: PrimaryInfoModel?) {
                    if (t != null) {
                        // dob_str is filled too, so an unchanged saved date passes the date check
                        // on submit.
                        if (t.data.dob != null) {
                            dob.setText(t.data.dob)
                            dob_str = t.data.dob
                        }
                        if (t.data.about_me != null) {
                            about.setText(t.data.about_me)
                        }
                        if (t.data.mobile != null) {
                            // Removes every "+91" from the stored number, so "+919876543210" shows
                            // as "9876543210"; numbers with other country codes keep their prefix.
                            mobile.setText(t.data.mobile.replace("+91", "", false))
                        }
                        if (t.data.email != null) {
                            email.setText(t.data.email)
                        }
                        if (t.data.subcaste != null) {
                            subcaste.setText(t.data.subcaste)
                        }
                        if (t.data.mother_tongue != null) {
                            // setSelection triggers onItemSelected, which is what copies the saved
                            // value into mother_tongu_str and the other *_str fields.
                            if (landuage_data.contains(t.data.mother_tongue)) {
                                motherTongueSpinner.setSelection(
                                    landuage_data.indexOf(
                                        t.data.mother_tongue
                                    )
                                )
                            }
                        }
                        if (t.data.height != null) {
                            if (height_data.contains(t.data.height)) {
                                heightSpinner.setSelection(height_data.indexOf(t.data.height))
                            }
                        }
                        if (t.data.physical_status != null) {
                            if (phyStatus_data.contains(t.data.physical_status)) {
                                phyStatusSpinner.setSelection(
                                    phyStatus_data.indexOf(
                                        t.data.physical_status
                                    )
                                )
                            }
                        }
                        if (t.data.marital_status != null) {
                            if (marital_data.contains(t.data.marital_status)) {
                                maritalSpinner.setSelection(
                                    marital_data.indexOf(
                                        t.data.marital_status
                                    )
                                )
                            }
                        }
                        if (t.data.religion != null) {
                            if (religion_data.contains(t.data.religion)) {
                                religionSpinner.setSelection(religion_data.indexOf(t.data.religion))
                            }
                        }
                        if (t.data.caste != null) {
                            if (caste_data.contains(t.data.caste)) {
                                casteSpinner.setSelection(caste_data.indexOf(t.data.caste))
                            }
                        }
                        if (t.data.property_details != null) {
                            if (property_data.contains(t.data.property_details)) {
                                propertySpinner.setSelection(
                                    property_data.indexOf(
                                        t.data.property_details
                                    )
                                )
                            }
                        }
                    }
                }

            })
    }

    /**
     * Handles two views: the date label opens a picker, and the update button validates and
     * submits.
     */
    override fun onClick(v: View?) {
        if (v == dob) {
            // The picker opens on today's date.
            val c = Calendar.getInstance()

            // on below line we are getting
            // our day, month and year.
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // on below line we are creating a
            // variable for date picker dialog.
            val datePickerDialog = DatePickerDialog(
                // on below line we are passing context.
                requireContext(),
                { view, year, monthOfYear, dayOfMonth ->
                    Log.d(
                        "date",
                        dayOfMonth.toString() + " " + (monthOfYear + 1) + ", " + year
                    )

                    // on below line we are adding a text and selected date from date picker
                    dob_str = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                    // dob_str, set just before, holds year-month-day for the server while the
                    // label shows day-month-year; neither is zero-padded, so 5 March 1995
                    // (monthOfYear 2) gives "1995-3-5" and "5-3-1995".
                    dob.text = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
                }, year, month, day
            )

            val dp = datePickerDialog.getDatePicker()
            // Capping the picker at the current moment keeps future birth dates from being chosen.
            dp?.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        } else if (v == updateBtn) {
            // Checks run in this order and only the first failure is shown; height, physical
            // status, property, subcaste and about are not checked and may be sent empty.
            if (dob_str.length == 0) {
                set_toast("Please Select Date Of Birth")
            } else if (mother_tongu_str.length == 0) {
                set_toast("Please Select Mother Tongue")
            } else if (religion_str.length == 0) {
                set_toast("Please Select Religion")
            } else if (caste_str.length == 0) {
                set_toast("Please Select Caste")
            } else if (marital_str.length == 0) {
                set_toast("Please Select Marital Status")
            } else if (email.text.toString().length == 0) {
                set_toast("Please Enter Email")
            } else if (!isEmail(email.text.toString().trim())) {
                set_toast("Enter Valid Email Address")
            } else if (mobile.text.toString().length == 0) {
                set_toast("Please Enter Mobile")
            } else if (!ccp!!.isValidFullNumber) set_toast(
                "Please Enter Valid Mobile Number"
            ) else {
                // Spaces are removed and the current country code prefixed, so "+91" with "98765
                // 43210" gives "+919876543210".
                val ph =
                    country_code + mobile.text.toString().replace(
                        " ",
                        "",
                        false
                    )
                // Argument order must follow update_primary_info's parameter list exactly, since
                // every value is a plain String.
                profileViewModel.update_primary_info(
                    sessionManager.getUserID(),
                    height_str,
                    dob_str,
                    religion_str,
                    marital_str,
                    caste_str,
                    subcaste.text.toString(),
                    mother_tongu_str,
                    phyStatus_str,
                    property_str,
                    about.text.toString(),
                    email.text.toString(),
                    ph
                ).observe(viewLifecycleOwner, object : Observer<StatusModel> {
                    // Shows the server's message for both success and failure; navigation after
                    // saving is driven by mShowApiError_code instead.
                    override fun onChanged(t: StatusModel?) {
                        if (t != null) {
                            set_toast(t.message)
                        }
                    }

                })
            }
        }
    }

    /**
     * Resets every list, refills the two fixed lists, builds fresh adapters over the same list
     * objects and re-attaches them and this listener to all spinners; it needs an attached
     * context.
     */
    private fun clear_spin() {
        landuage_data.clear()
        height_data.clear()
        marital_data.clear()
        marital_data.clear()
        phyStatus_data.clear()
        religion_data.clear()
        caste_data.clear()
        property_data.clear()

        // These two lists have no "Select" entry, so position 0 ("Normal", "No") becomes the
        // stored value once the spinner reports its initial selection.
        phyStatus_data.add("Normal")
        phyStatus_data.add("Physically Challenged")

        property_data.add("No")
        property_data.add("Yes")

        // Each adapter wraps the live list instead of a copy, which is why later addAll calls show
        // up after notifyDataSetChanged.
        landuage_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, landuage_data)
        height_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, height_data)
        marital_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, marital_data)
        phyStatus_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, phyStatus_data)
        relifion_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, religion_data)
        caste_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, caste_data)
        property_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, property_data)

        motherTongueSpinner.setAdapter(landuage_adapter)
        phyStatusSpinner.setAdapter(phyStatus_adapter)
        propertySpinner.setAdapter(property_adapter)
        maritalSpinner.setAdapter(marital_adapter)
        heightSpinner.setAdapter(height_adapter)
        religionSpinner.setAdapter(relifion_adapter)
        casteSpinner.setAdapter(caste_adapter)

        // Every spinner shares this one listener and is told apart by its view id in
        // onItemSelected.
        motherTongueSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        phyStatusSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        propertySpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        maritalSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        heightSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        religionSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
        casteSpinner.onItemSelectedListener = this@EditPrimaryInfoFragment
    }

    /**
     * Maps the chosen position back to its list text; the placeholder "Select" is stored as "",
     * which the submit checks treat as missing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // parent is expected to be one of the seven spinners; an unknown id falls through with no
        // change.
        when (parent!!.id) {
            R.id.mother_tongue_spinner -> {
                if (!landuage_data[position].equals("Select"))
                    mother_tongu_str = landuage_data[position]
                else
                    mother_tongu_str = ""

            }
            R.id.height_spinner -> {
                if (!height_data[position].equals("Select"))
                    height_str = height_data[position]
                else
                    height_str = ""
            }
            R.id.marital_spinner -> {
                if (!marital_data[position].equals("Select"))
                    marital_str = marital_data[position]
                else
                    marital_str = ""
            }
            R.id.phy_status_spinner -> {
                if (!phyStatus_data[position].equals("Select"))
                    phyStatus_str = phyStatus_data[position]
                else
                    phyStatus_str = ""
            }
            R.id.religion_spinner -> {
                if (!religion_data[position].equals("Select"))
                    religion_str = religion_data[position]
                else
                    religion_str = ""
            }
            R.id.caste_spinner -> {
                if (!caste_data[position].equals("Select"))
                    caste_str = caste_data[position]
                else
                    caste_str = ""
            }
            R.id.property_spinner -> {
                if (!property_data[position].equals("Select"))
                    property_str = property_data[position]
                else
                    property_str = ""
            }
        }
    }

    /**
     * Nothing to do: the previous *_str value is kept when a spinner loses its selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Short toast shared by validation failures, API errors and server messages.
     */
    private fun set_toast(msg: String) {
        val toast = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * matches() requires the whole string to fit the pattern; a valid address with extra text
     * after it fails.
     */
    private fun isEmail(email: String): Boolean {
        return emailRegex.matcher(email).matches()
    }

    /**
     * Called by the picker on every country change; stores the new dialling code with its plus
     * sign for use on submit.
     */
    override fun onCountrySelected() {
        country_code = ccp!!.selectedCountryCodeWithPlus
        Log.d("country_code", ccp!!.selectedCountryCodeWithPlus)
        // Limit the mobile number length to the example number shown as hint
        Handler(Looper.getMainLooper()).postDelayed({
            // The hint is read 200 ms after the change on the main thread rather than right away.
            val hint = mobile.hint
            // With an empty hint no filter is set, and any length filter from an earlier country
            // stays in place.
            if (hint.length > 0) {
                // Caps typed length at the hint's character count, spaces included; a 12-character
                // hint allows 12 characters.
                mobile.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        mobile.hint.toString().length
                    )
                )
                Log.d("length", mobile.hint.toString().length.toString())
            }
        }, 200)

    }
}
