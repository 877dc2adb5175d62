/*
 * Builds an advanced partner-search form out of spinners, fills their option lists from the view
 * model, and passes the chosen filters to the search results screen. onCreateView binds the views
 * and calls clear_spin, which rebuilds every backing list and adapter and registers the fragment
 * as the listener for all spinners. When the dropdown data arrives, the lists are rebuilt and
 * filled from it. Each selection writes one *_str field through onItemSelected. Picking a country
 * or state loads the dependent state or city list through get_state or get_city. onClick reads
 * those fields, checks the four range fields and navigates with a Bundle built from them.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

class AdvanceSearchFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Both this field and viewmodel_register come from ViewModelProvider(this) with the same
     * class, so they resolve to the same cached instance for this fragment.
     */
    lateinit var viewModel: RegisterViewModel
    lateinit var loader: LottieAnimationView
    lateinit var updateBtn: MaterialButton
    /**
     * Constructed empty here; onCreateView passes it the context through its SessionManager method
     * before anything else reads it.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * The four range fields start empty and stay empty until the matching spinner reports a
     * selection; onClick refuses to navigate while any of them is empty.
     */
    var age_fr_str: String = ""
    var age_to_str: String = ""
    var height_fr_str: String = ""
    var height_to_str: String = ""
    /**
     * The remaining filters default to "Any", the same text the first entry of each list holds, so
     * a spinner that never reports a selection still sends "Any".
     */
    var marital_status_str: String = "Any"
    var children_str: String = "Any"
    var mother_tongue_str: String = "Any"
    var country_str: String = "Any"
    var state_str: String = "Any"
    var city_str: String = "Any"
    var education_type_str: String = "Any"
    var annual_income_str: String = "Any"
    var phy_str: String = "Any"
    var employee_str: String = "Any"
    var occupationTypes_str: String = "Any"
    var food_str: String = "Any"
    var smoking_str: String = "Any"
    var drinking_str: String = "Any"
    var showProfile_str: String = "Any"
    lateinit var search_lay: LinearLayout
    /**
     * Each adapter wraps the list of the same name below, so changing a list and calling
     * notifyDataSetChanged is how a spinner's options are updated.
     */
    lateinit var age_fr_adapter: ArrayAdapter<String>
    lateinit var height_fr_adapter: ArrayAdapter<String>
    lateinit var height_to_adapter: ArrayAdapter<String>
    lateinit var education_type_adapter: ArrayAdapter<String>
    lateinit var marital_status_aapter: ArrayAdapter<String>
    lateinit var children_aapter: ArrayAdapter<String>
    lateinit var annual_income_adapter: ArrayAdapter<String>
    lateinit var mother_tongue_adapter: ArrayAdapter<String>
    lateinit var country_adapter: ArrayAdapter<String>
    lateinit var state_adapter: ArrayAdapter<String>
    lateinit var city_adapter: ArrayAdapter<String>
    lateinit var age_to_adapter: ArrayAdapter<String>
    lateinit var phy_adapter: ArrayAdapter<String>
    lateinit var employee_adapter: ArrayAdapter<String>
    lateinit var occupation_adapter: ArrayAdapter<String>
    lateinit var food_adapter: ArrayAdapter<String>
    lateinit var smoking_adapter: ArrayAdapter<String>
    lateinit var drinking_adapter: ArrayAdapter<String>
    lateinit var showProfile_adapter: ArrayAdapter<String>
    /**
     * These lists are the live backing stores of the adapters; onItemSelected indexes them by
     * spinner position, which stays valid only because adapter and list are the same object.
     */
    var age_fr_data: ArrayList<String> = ArrayList()
    var age_to_data: ArrayList<String> = ArrayList()
    var education_type_data: ArrayList<String> = ArrayList()
    var marital_status_data: ArrayList<String> = ArrayList()
    var children_data: ArrayList<String> = ArrayList()
    var annual_income_data: ArrayList<String> = ArrayList()
    var mother_tongue_data: ArrayList<String> = ArrayList()
    var country_data: ArrayList<String> = ArrayList()
    var state_data: ArrayList<String> = ArrayList()
    var city_data: ArrayList<String> = ArrayList()
    var height_fr__data: ArrayList<String> = ArrayList()
    var height_to__data: ArrayList<String> = ArrayList()
    var phy_data: ArrayList<String> = ArrayList()
    var employee_data: ArrayList<String> = ArrayList()
    var occupation_data: ArrayList<String> = ArrayList()
    var food_data: ArrayList<String> = ArrayList()
    var smoking_data: ArrayList<String> = ArrayList()
    var drinking_data: ArrayList<String> = ArrayList()
    var showProfile_data: ArrayList<String> = ArrayList()
    /**
     * All spinners are bound in onCreateView and must be assigned before clear_spin runs, since
     * clear_spin attaches adapters and listeners to them.
     */
    lateinit var ageFrom: AppCompatSpinner
    lateinit var ageTo: AppCompatSpinner
    lateinit var motherTongueSpinner: AppCompatSpinner
    lateinit var heightFrom: AppCompatSpinner
    lateinit var heightTo: AppCompatSpinner
    lateinit var maritalSpinner: AppCompatSpinner
    lateinit var childrenSpinner: AppCompatSpinner
    lateinit var countrySpinner: AppCompatSpinner
    lateinit var stateSpinner: AppCompatSpinner
    lateinit var citySpinner: AppCompatSpinner
    lateinit var educationSpinner: AppCompatSpinner
    lateinit var annualIncomeSpinner: AppCompatSpinner
    lateinit var phyStatusSpinner: AppCompatSpinner
    lateinit var employeeSpinner: AppCompatSpinner
    lateinit var occupationTypespinner: AppCompatSpinner
    lateinit var foodSpinner: AppCompatSpinner
    lateinit var smokingSpinner: AppCompatSpinner
    lateinit var drinkingSpinner: AppCompatSpinner
    lateinit var showProfile: AppCompatSpinner
    lateinit var viewmodel_register: RegisterViewModel


    /**
     * Inflates the layout, binds every view, builds the initial spinners, then wires LiveData
     * observers for network errors, API errors, the progress flag and the dropdown data, all tied
     * to the view's lifecycle.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         val mview = inflater.inflate(R.layout.fragment_advance_search, container, false)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        viewmodel_register = ViewModelProvider(this).get(RegisterViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        search_lay = mview.findViewById(R.id.search_lay)
        ageFrom = mview.findViewById(R.id.age_from)
        ageTo = mview.findViewById(R.id.age_to)
        motherTongueSpinner = mview.findViewById(R.id.mother_tongue_spinner)
        heightFrom = mview.findViewById(R.id.height_from)
        heightTo = mview.findViewById(R.id.height_to)
        maritalSpinner = mview.findViewById(R.id.marital_spinner)
        childrenSpinner = mview.findViewById(R.id.children_spinner)
        countrySpinner = mview.findViewById(R.id.country_spinner)
        stateSpinner = mview.findViewById(R.id.state_spinner)
        citySpinner = mview.findViewById(R.id.city_spinner)
        educationSpinner = mview.findViewById(R.id.education_spinner)
        annualIncomeSpinner = mview.findViewById(R.id.annual_income_spinner)
        phyStatusSpinner = mview.findViewById(R.id.phy_status_spinner)
        loader = mview.findViewById(R.id.loader)
        employeeSpinner = mview.findViewById(R.id.employee_spinner)
        occupationTypespinner = mview.findViewById(R.id.occupation_typespinner)
        foodSpinner = mview.findViewById(R.id.food_spinner)
        smokingSpinner = mview.findViewById(R.id.smoking_spinner)
        drinkingSpinner = mview.findViewById(R.id.drinking_spinner)
        showProfile = mview.findViewById(R.id.show_profile)
        updateBtn = mview.findViewById(R.id.update_btn)
        updateBtn.setOnClickListener(this)
        // Must run before the dropdown observer is registered: it initialises the lateinit
        // adapters that the observer later notifies.
        clear_spin()
        // The error value is ignored; every network error shows the same no-internet dialog.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner) { error ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.app_no_internet_msg).show()
        }
        viewmodel_register.mShowNetworkError.observe(viewLifecycleOwner) { error ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.app_no_internet_msg).show()
        }
        // API errors arrive as message text and are shown directly as a short toast.
        viewModel.mShowApiError.observe(viewLifecycleOwner) { errorMsg ->
            set_toast(errorMsg)
        }
        viewmodel_register.mShowApiError.observe(viewLifecycleOwner) { error -> set_toast(error) }
        // The progress flag toggles the Lottie loader, playing it while visible and pausing it
        // before hiding it.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner) { show ->
            if (show) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        viewmodel_register.mShowProgressBar.observe(viewLifecycleOwner) { show ->
            if (show) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        // Runs on each non-null dropdown emission. clear_spin resets every list to its seed values
        // and attaches fresh adapters, and the server values are then appended to those same
        // lists.
        viewModel.get_drop_down().observe(viewLifecycleOwner) { drop_down ->
            if (drop_down != null) {
                // The search layout is only made visible once dropdown data has arrived.
                search_lay.visibility = View.VISIBLE
                clear_spin()
                education_type_data.addAll(drop_down.education)
                height_fr__data.addAll(drop_down.height)
                // Reversed so the upper bound starts at the last height. For server heights [a, b,
                // c], the from-spinner shows a, b, c and the to-spinner shows c, b, a.
                height_to__data.addAll(drop_down.height.reversed())
                marital_status_data.addAll(drop_down.marital_status)
                annual_income_data.addAll(drop_down.income)
                mother_tongue_data.addAll(drop_down.Languages)
                country_data.addAll(drop_down.country)
                phy_data.addAll(drop_down.physical_appearance)
                employee_data.addAll(drop_down.employed_in)
                occupation_data.addAll(drop_down.occupation_type)
                // One habits list is copied into three separate lists so each spinner keeps its
                // own backing store.
                food_data.addAll(drop_down.habits)
                smoking_data.addAll(drop_down.habits)
                drinking_data.addAll(drop_down.habits)
                // Age, children, state and city lists are not changed by this block, but notifying
                // them is harmless.
                age_fr_adapter.notifyDataSetChanged()
                age_to_adapter.notifyDataSetChanged()
                height_fr_adapter.notifyDataSetChanged()
                height_to_adapter.notifyDataSetChanged()
                education_type_adapter.notifyDataSetChanged()
                marital_status_aapter.notifyDataSetChanged()
                children_aapter.notifyDataSetChanged()
                mother_tongue_adapter.notifyDataSetChanged()
                annual_income_adapter.notifyDataSetChanged()
                country_adapter.notifyDataSetChanged()
                state_adapter.notifyDataSetChanged()
                city_adapter.notifyDataSetChanged()
                phy_adapter.notifyDataSetChanged()
                employee_adapter.notifyDataSetChanged()
                occupation_adapter.notifyDataSetChanged()
                food_adapter.notifyDataSetChanged()
                smoking_adapter.notifyDataSetChanged()
                drinking_adapter.notifyDataSetChanged()
            }
        }
        return mview
    }

    /**
     * Rebuilds every option list from scratch and creates new adapters around them. Ages run
     * 18..60 inclusive, giving 43 entries, and the age-to list is the same entries reversed, so it
     * starts at 60. Every other list is seeded with "Any" except the two height lists, which stay
     * empty until dropdown data fills them.
     */
    private fun clear_spin() {
        age_fr_data.clear()
        age_to_data.clear()
        for (i in 18..60) {
            age_fr_data.add(i.toString())
        }
        age_to_data.addAll(age_fr_data.reversed())
        education_type_data.clear()
        marital_status_data.clear()
        children_data.clear()
        annual_income_data.clear()
        mother_tongue_data.clear()
        country_data.clear()
        state_data.clear()
        city_data.clear()
        height_fr__data.clear()
        height_to__data.clear()
        phy_data.clear()
        employee_data.clear()
        occupation_data.clear()
        food_data.clear()
        smoking_data.clear()
        drinking_data.clear()
        showProfile_data.clear()
        // "Any" is always the first entry, so position 0 of each of these spinners means no
        // filter.
        education_type_data.add("Any")
        marital_status_data.add("Any")
        children_data.add("Any")
        annual_income_data.add("Any")
        mother_tongue_data.add("Any")
        country_data.add("Any")
        state_data.add("Any")
        city_data.add("Any")
        // The children list is fixed at three entries, Any, Yes and No, and is never extended from
        // server data.
        children_data.add("Yes")
        children_data.add("No")
        phy_data.add("Any")
        employee_data.add("Any")
        occupation_data.add("Any")
        food_data.add("Any")
        smoking_data.add("Any")
        drinking_data.add("Any")
        showProfile_data.add("Any")
        // The show-profile list is fixed at Any and Premium Member and is filled before its
        // adapter is created, so it needs no notify later.
        showProfile_data.add("Premium Member")
        age_fr_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, age_fr_data)
        age_to_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, age_to_data)
        height_fr_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, height_fr__data)
        height_to_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, height_to__data)
        education_type_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, education_type_data)
        marital_status_aapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, marital_status_data)
        children_aapter = ArrayAdapter(requireContext(), R.layout.spinner_item, children_data)
        mother_tongue_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, mother_tongue_data)
        annual_income_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, annual_income_data)
        country_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, country_data)
        state_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, state_data)
        city_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, city_data)
        phy_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, phy_data)
        employee_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, employee_data)
        occupation_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, occupation_data)
        food_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, food_data)
        smoking_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, smoking_data)
        drinking_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, drinking_data)
        showProfile_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, showProfile_data)
        // Setting a new adapter replaces the spinner's previous options, so each call to
        // clear_spin discards any state or city list loaded earlier.
        ageFrom.setAdapter(age_fr_adapter)
        ageTo.setAdapter(age_to_adapter)
        motherTongueSpinner.setAdapter(mother_tongue_adapter)
        heightFrom.setAdapter(height_fr_adapter)
        heightTo.setAdapter(height_to_adapter)
        maritalSpinner.setAdapter(marital_status_aapter)
        childrenSpinner.setAdapter(children_aapter)
        countrySpinner.setAdapter(country_adapter)
        stateSpinner.setAdapter(state_adapter)
        citySpinner.setAdapter(city_adapter)
        educationSpinner.setAdapter(education_type_adapter)
        annualIncomeSpinner.setAdapter(annual_income_adapter)
        phyStatusSpinner.setAdapter(phy_adapter)
        employeeSpinner.setAdapter(employee_adapter)
        occupationTypespinner.setAdapter(occupation_adapter)
        foodSpinner.setAdapter(food_adapter)
        smokingSpinner.setAdapter(smoking_adapter)
        drinkingSpinner.setAdapter(drinking_adapter)
        showProfile.setAdapter(showProfile_adapter)
        // The fragment itself handles selections for all 19 spinners, and onItemSelected tells
        // them apart by view id.
        ageFrom.setOnItemSelectedListener(this)
        ageTo.setOnItemSelectedListener(this)
        motherTongueSpinner.setOnItemSelectedListener(this)
        heightFrom.setOnItemSelectedListener(this)
        heightTo.setOnItemSelectedListener(this)
        maritalSpinner.setOnItemSelectedListener(this)
        childrenSpinner.setOnItemSelectedListener(this)
        countrySpinner.setOnItemSelectedListener(this)
        stateSpinner.setOnItemSelectedListener(this)
        citySpinner.setOnItemSelectedListener(this)
        educationSpinner.setOnItemSelectedListener(this)
        annualIncomeSpinner.setOnItemSelectedListener(this)
        phyStatusSpinner.setOnItemSelectedListener(this)
        employeeSpinner.setOnItemSelectedListener(this)
        occupationTypespinner.setOnItemSelectedListener(this)
        foodSpinner.setOnItemSelectedListener(this)
        smokingSpinner.setOnItemSelectedListener(this)
        drinkingSpinner.setOnItemSelectedListener(this)
        showProfile.setOnItemSelectedListener(this)
    }

    /**
     * Only the update button is handled. The checks run in a fixed order, age from, age to, height
     * from, height to, and only the first empty one is reported.
     */
    override fun onClick(v: View) {
        if (v == updateBtn) {
            if (age_fr_str.length == 0) {
                set_toast("Select Age From")
            }
            else if (age_to_str.length == 0) {
                set_toast("Select Age To")
            }
            else if (height_fr_str.length == 0) {
                set_toast("Select Height From")
            }
            else if (height_to_str.length == 0) {
                set_toast("Select Height To")
            }
            else {
                // The bundle carries the Int "type" set to 2 plus 19 strings. Each key is the name
                // of the field it holds, so renaming a key here changes what the results
                // destination receives.
                val b = bundleOf("type" to 2)
                b.putString("age_fr_str", age_fr_str)
                b.putString("age_to_str", age_to_str)
                b.putString("height_fr_str", height_fr_str)
                b.putString("height_to_str", height_to_str)
                b.putString("marital_status_str", marital_status_str)
                b.putString("children_str", children_str)
                b.putString("mother_tongue_str", mother_tongue_str)
                b.putString("country_str", country_str)
                b.putString("state_str", state_str)
                b.putString("city_str", city_str)
                b.putString("education_type_str", education_type_str)
                b.putString("annual_income_str", annual_income_str)
                b.putString("phy_str", phy_str)
                b.putString("employee_str", employee_str)
                b.putString("occupationTypes_str", occupationTypes_str)
                b.putString("food_str", food_str)
                b.putString("smoking_str", smoking_str)
                b.putString("drinking_str", drinking_str)
                b.putString("showProfile_str", showProfile_str)
                // Navigation replaces this fragment, which triggers onStop and with it the
                // RestClient cancel call.
                Navigation.findNavController(v).navigate(R.id.searchResultFragment, b)
            }
        }
    }

    private fun set_toast(text: String) {
        val toast = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Dispatches on the spinner's view id and copies the selected entry from that spinner's
     * backing list into the matching *_str field; parent is force-unwrapped because every
     * registered spinner passes itself here.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent!!.id) {
            R.id.age_from -> {
                age_fr_str = age_fr_data[position]
            }
            R.id.age_to -> {
                age_to_str = age_to_data[position]
            }
            R.id.education_spinner -> {
                education_type_str = education_type_data[position]
            }
            R.id.marital_spinner -> {
                marital_status_str = marital_status_data[position]
            }
            R.id.children_spinner -> {
                children_str = children_data[position]
            }
            R.id.annual_income_spinner -> {
                annual_income_str = annual_income_data[position]
            }
            R.id.mother_tongue_spinner -> {
                mother_tongue_str = mother_tongue_data[position]
            }
            R.id.country_spinner -> {
                Log.d("Spinner", "countrspinner")
                // An entry reading "Select" stores an empty string instead of a country, and no
                // state lookup is made for it.
                if (country_data[position] != "Select") {
                    country_str = country_data[position]
                    // "Any" resets the state list instead of loading states
                    if ((country_str == "Any")) {
                        state_data.clear()
                        state_data.add("Any")
                        state_adapter.notifyDataSetChanged()
                        stateSpinner.setSelection(0)
                    } else {
                        // Any real country triggers an asynchronous state load; state_str keeps
                        // its previous value until the state spinner reports a new selection.
                        get_state(country_str)
                    }
                } else {
                    country_str = ""
                }
            }
            R.id.state_spinner -> {
                // Same pattern one level down: "Any" collapses the city list to a single "Any",
                // and a real state fetches its cities.
                if (state_data[position] != "Select") {
                    state_str = state_data[position]
                    // "Any" resets the city list instead of loading cities
                    if ((state_str == "Any")) {
                        city_data.clear()
                        city_data.add("Any")
                        city_adapter.notifyDataSetChanged()
                        citySpinner.setSelection(0)
                    } else {
                        get_city(state_str)
                    }
                } else {
                    state_str = ""
                }
            }
            R.id.city_spinner -> {
                city_str = city_data[position]
            }
            R.id.height_from -> {
                // The height lists are empty until dropdown data arrives, so this case cannot fire
                // before then.
                height_fr_str = height_fr__data.get(position)
            }
            R.id.height_to -> {
                height_to_str = height_to__data.get(position)
            }
            R.id.phy_status_spinner -> {
                phy_str = phy_data.get(position)
            }
            R.id.employee_spinner -> {
                employee_str = employee_data.get(position)
            }
            R.id.occupation_typespinner -> {
                occupationTypes_str = occupation_data.get(position)
            }
            R.id.food_spinner -> {
                food_str = food_data.get(position)
            }
            R.id.smoking_spinner -> {
                smoking_str = smoking_data.get(position)
            }
            R.id.drinking_spinner -> {
                drinking_str = drinking_data.get(position)
            }
            R.id.show_profile -> {
                showProfile_str = showProfile_data.get(position)
            }
        }
    }

    /**
     * Each call observes a new LiveData from call_state, with the fragment rather than its view as
     * owner. On a non-null result the list is rebuilt as "Any" followed by the returned states,
     * for example [Any, S1, S2], and the spinner is pointed back at "Any".
     */
    private fun get_state(country_str: String) {
        viewmodel_register.call_state(country_str).observe(this, Observer { data ->
            if ((data != null)) {
                state_data.clear()
                state_data.add("Any")
                // The response's data.data.State must be non-null here, or addAll throws.
                state_data.addAll(data.data.State)
                state_adapter.notifyDataSetChanged()
                stateSpinner.setSelection(0)
            }
        })
    }

    /**
     * Mirrors get_state for cities. data.data.City must be non-null, or addAll throws, and the
     * rebuilt list always starts with "Any", which is then selected.
     */
    private fun get_city(state_str: String) {
        viewmodel_register.call_city(state_str).observe(this, Observer { data ->
            if ((data != null)) {
                city_data.clear()
                city_data.add("Any")
                city_data.addAll(data.data.City)
                city_adapter.notifyDataSetChanged()
                citySpinner.setSelection(0)
            }
        })
    }

    /**
     * Nothing is cleared here, so each *_str field keeps its last selected value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
    /**
     * Calls cancel on the shared RestClient instance each time the fragment stops, including when
     * it navigates to the results screen.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }
}
