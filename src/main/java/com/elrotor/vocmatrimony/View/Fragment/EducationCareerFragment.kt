/*
 * Shows a profile screen for editing education and career details, with six spinners. Their
 * options come first from RegisterViewModel's drop-down data, and then the saved profile from
 * ProfileViewModel is applied by choosing matching entries. Choosing an education or an occupation
 * type starts a second request, which fills the dependent level or category spinner and then picks
 * the saved value in it. Each selection is kept in a string field, and the update button sends all
 * six fields together.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

/**
 * Loads the lists first and the saved profile after them, so the saved values can be found by
 * index, and keeps the chosen values in fields until the update is sent.
 */
class EducationCareerFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    lateinit var viewModel: RegisterViewModel
    lateinit var loader: LottieAnimationView
    /**
     * It gets its context through the call in onCreateView, before userID is read in get_data and
     * onClick.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    lateinit var educationSpinner: AppCompatSpinner
    lateinit var eduLevelSpinner: AppCompatSpinner
    lateinit var occTypeSpinner: AppCompatSpinner
    lateinit var occCategorySpinner: AppCompatSpinner
    lateinit var employeeInSpinner: AppCompatSpinner
    lateinit var annualIncomeSpinner: AppCompatSpinner
    /**
     * Each list is wrapped directly by its adapter, so it is changed in place and then the adapter
     * is notified. Putting a new list in the variable would leave the spinner showing the old one.
     */
    var education_data = ArrayList<String>()
    var education_type_data = ArrayList<String>()
    var occupation_data = ArrayList<String>()
    var occupationtype_data = ArrayList<String>()
    var employee_data = ArrayList<String>()
    var annual_income_data = ArrayList<String>()
    lateinit var education_adapter: ArrayAdapter<String>
    lateinit var education_type_adapter: ArrayAdapter<String>
    lateinit var occupation_aapter: ArrayAdapter<String>
    lateinit var occupation_type_aapter: ArrayAdapter<String>
    lateinit var employee_adapter: ArrayAdapter<String>
    lateinit var annual_income_adapter: ArrayAdapter<String>
    lateinit var updateBtn: MaterialButton
    lateinit var profileViewModel: ProfileViewModel
    /**
     * These hold the current selections sent on update. The value is "" while nothing is chosen or
     * the entry "Select" is chosen.
     */
    var education_str = ""
    var education_leavel_str = ""
    var occupation_type_str = ""
    var occupation_cat_str = ""
    var employeeIn_str = ""
    var annualIncome_str = ""
    /**
     * These hold the saved level and category until their lists are loaded, since those lists
     * depend on a parent choice.
     */
    var education_leavel_already =""
    var occupation_cat_already =""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_education_career, container, false)
        // ViewModelProvider(this) scopes both view models to this fragment.
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        educationSpinner = view.findViewById(R.id.education_spinner)
        eduLevelSpinner = view.findViewById(R.id.edu_level_spinner)
        occTypeSpinner = view.findViewById(R.id.occ_type_spinner)
        occCategorySpinner = view.findViewById(R.id.occ_category_spinner)
        employeeInSpinner = view.findViewById(R.id.employee_in_spinner)
        annualIncomeSpinner = view.findViewById(R.id.annual_income_spinner)
        updateBtn = view.findViewById(R.id.update_btn)
        loader = view.findViewById(R.id.loader)
        // It runs before the observers, so the lateinit adapters exist before the drop-down data
        // arrives.
        clear_spin()
        viewModel.get_drop_down().observe(viewLifecycleOwner, Observer {
            it?.let {
                // The lists are emptied again so that another emission replaces their entries
                // instead of adding them a second time.
                clear_spin()
                education_data.addAll(it.education)
                employee_data.addAll(it.employed_in)
                occupationtype_data.addAll(it.occupation_type)
                annual_income_data.addAll(it.income)
                education_adapter.notifyDataSetChanged()
                employee_adapter.notifyDataSetChanged()
                occupation_type_aapter.notifyDataSetChanged()
                annual_income_adapter.notifyDataSetChanged()
                // The saved profile is only requested once the lists are filled, because the
                // preselection looks up values in them with indexOf.
                get_data()
            }
        })

        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            val alertDialog =
                AlertDialog.Builder(requireActivity())
            alertDialog.setMessage(R.string.app_no_internet_msg).show()
        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
        })

        // Both view models drive the same loader, so whichever reports last sets whether it is
        // shown.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            }
            if (!it) {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            val alertDialog =
                AlertDialog.Builder(requireContext())
            alertDialog.setMessage(R.string.app_no_internet_msg).show()
        })

        profileViewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
        })

        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            }
            if (!it) {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })
        updateBtn.setOnClickListener(this)
        return view
    }

    private fun get_data() {
        // The saved profile is looked up by the user ID held in the session.
        profileViewModel.call_education_career_info(sessionManager.userID)
            .observe(viewLifecycleOwner, Observer {
                it?.let {
                    // The saved level and category are stored before any selection, so the later
                    // level and category requests can pick them.
                    if(it.data.highest_education!=null) {
                        education_leavel_already = it.data.highest_education

                    }

                    if(it.data.occupation!=null) {
                        occupation_cat_already = it.data.occupation

                    }

                    // Choosing the education fires onItemSelected, which requests the level list.
                    // A value not in the list leaves the spinner where it is.
                    if (it.data.education_type != null && education_data.contains(it.data.education_type)) {

                        educationSpinner.setSelection(education_data.indexOf(it.data.education_type))
                    }

                    if (it.data.highest_education != null && education_type_data.contains(it.data.highest_education)) {
                    }

                    // As with education, this selection requests the category list for the saved
                    // occupation type.
                    if (it.data.occupation_type != null && occupationtype_data.contains(it.data.occupation_type)) {
                        occTypeSpinner.setSelection(occupationtype_data.indexOf(it.data.occupation_type))
                    }

                    // This matches only if the categories are already loaded. Otherwise the saved
                    // category is applied later in get_occupation_level.
                    if (it.data.occupation != null && occupation_data.contains(it.data.occupation)) {
                        occCategorySpinner.setSelection(occupation_data.indexOf(it.data.occupation))
                    }

                    if (it.data.employed_in != null && employee_data.contains(it.data.employed_in)) {
                        employeeInSpinner.setSelection(employee_data.indexOf(it.data.employed_in))
                    }

                    if (it.data.income != null && annual_income_data.contains(it.data.income)) {
                        annualIncomeSpinner.setSelection(annual_income_data.indexOf(it.data.income))
                    }


                }

            })

    }

    override fun onClick(v: View?) {
        when (v) {

            updateBtn -> {
                // The stored strings are sent as they are, with "" for any field left unchosen.
                // Income comes before employment here, so this order must match the parameters of
                // update_education_career.
                profileViewModel.update_education_career(
                    sessionManager.userID,
                    education_str,
                    education_leavel_str,
                    occupation_type_str,
                    occupation_cat_str,
                    annualIncome_str,
                    employeeIn_str
                ).observe(viewLifecycleOwner, Observer {
                    it?.let {
                        // The message returned by the server is shown whether the update succeeded
                        // or not.
                        set_toast(it.message)
                    }
                })
            }

        }

    }

    /**
     * Empties every list and builds fresh adapters over the same list objects. It then attaches
     * the adapters to the spinners and makes this fragment the listener for all six.
     */
    private fun clear_spin() {
        education_data.clear()
        education_type_data.clear()
        occupation_data.clear()
        occupationtype_data.clear()
        employee_data.clear()
        annual_income_data.clear()
        education_type_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, education_type_data)
        education_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, education_data)
        occupation_aapter = ArrayAdapter(requireContext(), R.layout.spinner_item, occupation_data)
        occupation_type_aapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, occupationtype_data)
        employee_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, employee_data)
        annual_income_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, annual_income_data)
        educationSpinner.adapter = education_adapter
        eduLevelSpinner.adapter = education_type_adapter
        occCategorySpinner.adapter = occupation_aapter
        occTypeSpinner.adapter = occupation_type_aapter
        employeeInSpinner.adapter = employee_adapter
        annualIncomeSpinner.adapter = annual_income_adapter
        educationSpinner.onItemSelectedListener = this
        eduLevelSpinner.onItemSelectedListener = this
        occTypeSpinner.onItemSelectedListener = this
        occCategorySpinner.onItemSelectedListener = this
        employeeInSpinner.onItemSelectedListener = this
        annualIncomeSpinner.onItemSelectedListener = this
    }

    /**
     * The handler is chosen by the id of the spinner that reported the selection. For every
     * spinner the entry "Select" maps to "", so that entry is never sent as a value.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        when (parent!!.id) {

            R.id.education_spinner -> {

                // Only a real education choice requests its levels. Choosing "Select" clears the
                // string but leaves the old level list in place.
                if (education_data.get(position) != "Select") {
                    education_str = education_data.get(position)
                    get_education_level(education_str)
                } else {
                    education_str = ""
                }
            }

            R.id.edu_level_spinner -> {
                if (education_type_data.get(position) != "Select") {
                    education_leavel_str = education_type_data.get(position)
                } else {
                    education_leavel_str = ""
                }
            }

            R.id.occ_type_spinner -> {

                // Only a real occupation type requests its categories. Choosing "Select" keeps the
                // old category list.
                if (occupationtype_data.get(position) != "Select") {
                    occupation_type_str = occupationtype_data.get(position)
                    get_occupation_level(occupation_type_str)
                } else {
                    occupation_type_str = ""
                }

            }

            R.id.occ_category_spinner -> {
                if (occupation_data.get(position) != "Select") {
                    occupation_cat_str = occupation_data.get(position)
                } else {
                    occupation_cat_str = ""
                }
            }

            R.id.employee_in_spinner -> {
                if (employee_data.get(position) != "Select") {
                    employeeIn_str = employee_data.get(position)
                } else {
                    employeeIn_str = ""
                }
            }

            R.id.annual_income_spinner -> {
                if (annual_income_data.get(position) != "Select") {
                    annualIncome_str = annual_income_data.get(position)
                } else {
                    annualIncome_str = ""
                }
            }

        }
    }

    /**
     * With nothing selected, the strings keep their last values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    private fun set_toast(toast: String) {
        Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Requests the categories for one occupation type and puts them in place of the category list.
     */
    private fun get_occupation_level(occupation_str: String) {

        viewModel.occupation(occupation_str).observe(this, Observer {
            // An answer for a type that is no longer selected is dropped, so a late one can't
            // replace the list of the type shown.
            it?.takeIf { occupation_str == occupation_type_str }?.let {
                Log.d("fff",occupation_cat_already)

                System.out.println("sss"+it.data.occupation)
                System.out.println("sss"+ it.data.occupation.indexOf(occupation_cat_already))
                // The list is changed in place so that occupation_aapter, which wraps it, shows
                // the new entries.
                occupation_data.clear()
               occupation_data.addAll(it.data.occupation)
                occupation_aapter.notifyDataSetChanged()
                // The saved category is applied here, once the list that depends on the occupation
                // type has been replaced, or else the first entry. The spinner reports no selection
                // when its position stays, so the shown value is stored here.
                val position = occupation_data.indexOf(occupation_cat_already).coerceAtLeast(0)
                // For example, with categories ["A","B","C"] a saved "C" gives index 2. A saved
                // value that is not in the list gives -1, which becomes 0, so "A" is chosen. With
                // an empty list, getOrElse stores "".
                occCategorySpinner.setSelection(position)
                occupation_cat_str = occupation_data.getOrElse(position) { "" }
            }
        })

    }

    /**
     * Requests the levels for one education and puts them in place of the level list, mirroring
     * get_occupation_level.
     */
    private fun get_education_level(educationStr: String) {
        viewModel.call_education_level(educationStr).observe(this, Observer {
            // A reply for an education that is no longer selected is dropped, because the captured
            // educationStr no longer equals education_str.
            it?.takeIf { educationStr == education_str }?.let {
                education_type_data.clear()
                education_type_data.addAll(it.data.education_levels)
                education_type_adapter.notifyDataSetChanged()
                // The saved education level is applied here, after the list has been replaced for
                // the chosen education, or else the first entry, and stored as shown.
                val position = education_type_data.indexOf(education_leavel_already).coerceAtLeast(0)
                // For example, with levels ["A","B"] a saved "B" gives position 1 and stores "B".
                // If the saved level is missing, indexOf gives -1, which becomes 0, so "A" is
                // stored.
                eduLevelSpinner.setSelection(position)
                education_leavel_str = education_type_data.getOrElse(position) { "" }
            }
        })
    }
}
