/*
 * Shows a form of partner-preference filters, loads the user's saved preferences and sends edits
 * back through ProfileViewModel. onCreateView binds every view, makes both view models show the
 * same network-error dialog, error toast and loader, then passes the preference result to
 * PreferenceModelObserver with this fragment. clear_spin fills each single-choice list with
 * "Select" and "All", builds adapters over those lists and registers this fragment as their
 * listener. onItemSelected copies the chosen text into the matching *_str field, while onClick
 * joins the multi-select city and caste names and posts everything. clear_spin and get_city use
 * views and viewLifecycleOwner, so they need onCreateView to have run and the view to still exist.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

class PreferenceFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Backing lists for the single-choice spinners. onItemSelected reads them by the spinner's
     * position, so each list must stay in the same order as the adapter built over it in
     * clear_spin.
     */
    var marital_data = ArrayList<String>()
    var religion_data = ArrayList<String>()
    var motherTongueData = ArrayList<String>()
    var phyApp_data = ArrayList<String>()
    var education_type_data = ArrayList<String>()
    var occupationtype_data = ArrayList<String>()
    var annual_income_data = ArrayList<String>()
    var employee_data = ArrayList<String>()
    var family_type_data = ArrayList<String>()
    var expPropertyData = ArrayList<String>()

    /**
     * Set to an empty list in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listArray0: ArrayList<String>

    /**
     * Values sent by onClick. An empty string means the spinner shows "Select" or nothing has been
     * chosen yet. city_str and caste_str are rebuilt on each click, and the rest are set by
     * onItemSelected.
     */
    var city_str = ""
    var religion_str = ""
    var caste_str = ""
    var marital_str = ""
    var mother_tongu_str = ""
    var phyStatus_str = ""
    var education_type_str = ""
    var occupation_type_str = ""
    var anuual_str = ""
    var employee_str = ""
    var family_type_str = ""
    var expPropertyStr = ""

    var alreadyreligion_str = ""
    var alreadycountry_str = ""
    var alreadystate_str = ""
    var alreadycity_str = ""
    var alreadycaste_str = ""
    var alreadymarital_str = ""
    var alreadymother_tongu_str = ""
    var alreadyphyStatus_str = ""
    var alreadyeducation_type_str = ""
    var alreadyoccupation_type_str = ""
    var alreadyanuual_str = ""
    var alreadyemployee_str = ""
    var alreadyfamily_type_str = ""
    var alreadyexpPropertyStr = ""

    /**
     * Also set to an empty list in onCreateView, next to listArray0.
     */
    lateinit var listArray1: ArrayList<String>

    /**
     * Built with no arguments, so SessionManager(requireContext()) in onCreateView must run before
     * getUserID is called.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this), so they last
     * as long as the fragment instance, not just its view.
     */
    lateinit var viewModel: ProfileViewModel
    lateinit var viewmodel_register: RegisterViewModel

    lateinit var maritalSpinner: AppCompatSpinner

    lateinit var religion_spinner: AppCompatSpinner
    lateinit var religion_adapter: ArrayAdapter<String>

    lateinit var mothertongue_spinner: AppCompatSpinner
    lateinit var motherTongueAdapter: ArrayAdapter<String>

    lateinit var educationSpinner: AppCompatSpinner
    lateinit var education_type_adapter: ArrayAdapter<String>

    lateinit var occupationTypeSpinner: AppCompatSpinner
    lateinit var occupation_type_aapter: ArrayAdapter<String>

    lateinit var annualIncomeSpinner: AppCompatSpinner
    lateinit var annual_income_adapter: ArrayAdapter<String>

    lateinit var employeeSpinner: AppCompatSpinner
    lateinit var employee_adapter: ArrayAdapter<String>

    lateinit var expFamilyTypeSpinner: AppCompatSpinner
    lateinit var family_type_adapter: ArrayAdapter<String>

    lateinit var phyStatusSpinner: AppCompatSpinner

    lateinit var property_spinner: AppCompatSpinner
    lateinit var expPropertyAdapter: ArrayAdapter<String>

    lateinit var aboutUs: EditText
    lateinit var age_from: EditText
    lateinit var age_to: EditText

    /**
     * Multi-select searchable spinners. Their choices are read only when the button is clicked and
     * are never mirrored into fields on change.
     */
    lateinit var multipleItemcity_spinner: MultiSpinnerSearch
    lateinit var multipleItemcaste_spinner: MultiSpinnerSearch

    lateinit var registerBtn: MaterialButton
    lateinit var loader: LottieAnimationView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_preference, container, false)
        // Sets up the session first, because getUserID is used below to request the preferences.
        sessionManager.SessionManager(requireContext())

        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        viewmodel_register = ViewModelProvider(this).get(RegisterViewModel::class.java)

        multipleItemcity_spinner = view.findViewById(R.id.multipleItemcity_spinner)
        multipleItemcaste_spinner = view.findViewById(R.id.multipleItemcaste_spinner)
        religion_spinner = view.findViewById(R.id.religion_spinner)
        mothertongue_spinner = view.findViewById(R.id.mothertongue_spinner)
        maritalSpinner = view.findViewById(R.id.marital_spinner)
        educationSpinner = view.findViewById(R.id.education_spinner)
        occupationTypeSpinner = view.findViewById(R.id.occupation_type_spinner)
        annualIncomeSpinner = view.findViewById(R.id.annual_income_spinner)
        employeeSpinner = view.findViewById(R.id.employee_spinner)
        phyStatusSpinner = view.findViewById(R.id.phy_status_spinner)
        property_spinner = view.findViewById(R.id.property_spinner)
        expFamilyTypeSpinner = view.findViewById(R.id.exp_family_type_spinner)

        aboutUs = view.findViewById(R.id.about_us)
        age_to = view.findViewById(R.id.age_to)
        age_from = view.findViewById(R.id.age_from)

        registerBtn = view.findViewById(R.id.register_btn)
        loader = view.findViewById(R.id.loader)

        // The fragment handles the button itself. onClick tells it apart by comparing against
        // registerBtn.
        registerBtn.setOnClickListener(this)

        listArray0 = ArrayList()
        listArray1 = ArrayList()

        // The Boolean is ignored, so every emission shows the dialog, false included. The same
        // dialog is wired to the register view model below.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object: Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg)
                    .show()
            }
        })

        viewmodel_register.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg)
                    .show()
            }
        })

        // API error text from either view model goes to the same short toast.
        viewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String?) {
                set_toast(it)
            }
        })
        viewmodel_register.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String?) {
                set_toast(it)
            }
        })
        // it!! throws if the LiveData emits null. Both view models drive one loader, so whichever
        // emits last decides. For example, true from one and then false from the other hides the
        // loader while the first request may still be running.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it!!) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })
        viewmodel_register.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it!!) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })

        // Fetches the stored preferences for the session user. The result goes to
        // PreferenceModelObserver, which holds this fragment, and it lives only as long as the
        // view.
        viewModel.call_preference(sessionManager.getUserID())
            .observe(viewLifecycleOwner, PreferenceModelObserver(this))

        return view
    }

    /**
     * Shared by both API-error observers. It uses requireContext, so it needs the fragment to be
     * attached.
     */
    private fun set_toast(it: String?) {
        Toast.makeText(
            requireContext(),
            it,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Empties all ten lists before refilling them, so calling it again rebuilds the choices
     * instead of adding duplicates. Every list gets "Select" at index 0 and "All" at index 1.
     */
    internal fun clear_spin() {
        marital_data.clear()
        religion_data.clear()
        phyApp_data.clear()
        education_type_data.clear()
        occupationtype_data.clear()
        annual_income_data.clear()
        employee_data.clear()
        family_type_data.clear()
        motherTongueData.clear()
        expPropertyData.clear()

        // Property is the only list with fixed answers; the other nine hold just "Select" and
        // "All" after this method.
        expPropertyData.add("Select")
        expPropertyData.add("All")
        expPropertyData.add("Yes")
        expPropertyData.add("No")

        religion_data.add("Select")
        religion_data.add("All")

        motherTongueData.add("Select")
        motherTongueData.add("All")

        marital_data.add("Select")
        marital_data.add("All")

        phyApp_data.add("Select")
        phyApp_data.add("All")

        education_type_data.add("Select")
        education_type_data.add("All")

        occupationtype_data.add("Select")
        occupationtype_data.add("All")

        annual_income_data.add("Select")
        annual_income_data.add("All")

        employee_data.add("Select")
        employee_data.add("All")

        family_type_data.add("Select")
        family_type_data.add("All")

        // New adapters are made on every call and set on the spinners below. The marital and
        // physical-status adapters are locals, so the spinners are the only holders of them.
        val marital_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                marital_data
            )
        religion_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                religion_data
            )

        motherTongueAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                motherTongueData
            )

        education_type_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                education_type_data
            )

        occupation_type_aapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                occupationtype_data
            )

        annual_income_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                annual_income_data
            )

        employee_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                employee_data
            )

        family_type_adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                family_type_data
            )

        expPropertyAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                expPropertyData
            )

        val phyStatusAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.spinner_item,
                phyApp_data
            )

        // A spinner's adapter must be set before its listener is registered. Each spinner then
        // reports through onItemSelected, where parent.id picks the branch.
        maritalSpinner.adapter = marital_adapter
        religion_spinner.adapter = religion_adapter
        mothertongue_spinner.adapter = motherTongueAdapter
        educationSpinner.adapter = education_type_adapter
        occupationTypeSpinner.adapter = occupation_type_aapter
        annualIncomeSpinner.adapter = annual_income_adapter
        employeeSpinner.adapter = employee_adapter
        expFamilyTypeSpinner.adapter = family_type_adapter
        property_spinner.adapter = expPropertyAdapter
        phyStatusSpinner.adapter = phyStatusAdapter
        religion_spinner.onItemSelectedListener = this
        mothertongue_spinner.onItemSelectedListener = this
        maritalSpinner.onItemSelectedListener = this
        phyStatusSpinner.onItemSelectedListener = this
        educationSpinner.onItemSelectedListener = this
        occupationTypeSpinner.onItemSelectedListener = this
        annualIncomeSpinner.onItemSelectedListener = this
        employeeSpinner.onItemSelectedListener = this
        expFamilyTypeSpinner.onItemSelectedListener = this
        property_spinner.onItemSelectedListener = this
    }

    /**
     * parent!! assumes Android always passes the spinner. position indexes the list behind that
     * spinner. With religion_data = ["Select","All"], position 1 sets religion_str to "All" and
     * position 0 sets it back to "". An id not listed here changes nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent!!.id) {
            R.id.religion_spinner -> {
                if (religion_data[position] != "Select") {
                    religion_str = religion_data[position]
                } else {
                    religion_str = ""
                }
            }

            R.id.mothertongue_spinner -> {
                if (motherTongueData[position] != "Select") {
                    mother_tongu_str = motherTongueData[position]
                } else {
                    mother_tongu_str = ""
                }
            }

            R.id.marital_spinner -> {
                if (marital_data[position] != "Select") {
                    marital_str = marital_data[position]
                } else {
                    marital_str = ""
                }
            }

            R.id.phy_status_spinner -> {
                if (phyApp_data[position] != "Select") {
                    phyStatus_str = phyApp_data[position]
                } else {
                    phyStatus_str = ""
                }
            }

            R.id.education_spinner -> {
                if (education_type_data[position] != "Select") {
                    education_type_str = education_type_data[position]
                } else {
                    education_type_str = ""
                }
            }

            R.id.occupation_type_spinner -> {
                if (occupationtype_data[position] != "Select") {
                    occupation_type_str = occupationtype_data[position]
                } else {
                    occupation_type_str = ""
                }
            }

            R.id.annual_income_spinner -> {
                if (annual_income_data[position] != "Select") {
                    anuual_str = annual_income_data[position]
                } else {
                    anuual_str = ""
                }
            }

            R.id.employee_spinner -> {
                if (employee_data[position] != "Select") {
                    employee_str = employee_data[position]
                } else {
                    employee_str = ""
                }
            }

            R.id.exp_family_type_spinner -> {
                if (family_type_data[position] != "Select") {
                    family_type_str = family_type_data[position]
                } else {
                    family_type_str = ""
                }
            }

            R.id.property_spinner -> {
                if (expPropertyData[position] != "Select") {
                    expPropertyStr = expPropertyData[position]
                } else {
                    expPropertyStr = ""
                }
            }

        }
    }

    /**
     * Left empty, so every *_str keeps its last value when a spinner loses its selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Like the observers in onCreateView, this one is tied to viewLifecycleOwner and stops when
     * the view is destroyed. It can only be called while the view exists.
     */
    internal fun get_city(stateStr: String) {

        // stateStr is passed to call_city unchanged. The result goes to a new CityObserver holding
        // this fragment, and each call adds another observer.
        viewmodel_register.call_city(stateStr)
            .observe(viewLifecycleOwner, CityObserver(this))

    }

    override fun onClick(v: View?) {
        // Only registerBtn is registered with this listener, so any other view does nothing.
        if (v == registerBtn) {

            // Reset before joining so repeated clicks do not append to the last value. Selecting
            // items named A and B gives "A,B", and selecting none gives "".
            city_str = ""
            for (data in multipleItemcity_spinner.getSelectedItems()) {

                if (city_str.isNotEmpty()) {
                    city_str += "," + data.getName()
                } else {
                    city_str = data.getName()
                }
            }

            // Same comma join as city, with the branches swapped: the first name is assigned, and
            // later ones get a leading comma.
            caste_str = ""
            for (data in multipleItemcaste_spinner.getSelectedItems()) {
                if (caste_str.isEmpty()) {
                    caste_str = data.getName()
                } else {
                    caste_str += "," + data.getName()
                }
            }

            // Every argument is a String, so the compiler cannot catch swapped positions; the
            // order must match call_update_preference. The age fields are sent as raw text, empty
            // ones included, and nothing here checks the range.
            viewModel.call_update_preference(
                sessionManager.getUserID(),
                city_str,
                religion_str,
                caste_str,
                mother_tongu_str,
                education_type_str,
                occupation_type_str,
                employee_str,
                anuual_str,
                age_from.text.toString(),
                age_to.text.toString(),
                family_type_str,
                phyStatus_str,
                expPropertyStr,
                marital_str
            ).observe(viewLifecycleOwner, object : Observer<StatusModel> {
                // Each click adds a new observer tied to the view. A null StatusModel shows
                // nothing, and otherwise the server's message is toasted.
                override fun onChanged(it: StatusModel?) {
                    if (it != null) {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
        }
    }

    /**
     * Whenever the fragment stops, for example when the app goes to the background, it cancels
     * through the shared RestClient instance.
     */
    override fun onStop() {
        // super.onStop() runs first, as Fragment requires, before the cancel.
        super.onStop()
        RestClient.getInstance().cancel()
    }

}
