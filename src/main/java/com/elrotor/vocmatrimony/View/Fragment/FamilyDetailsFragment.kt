/*
 * Shows and edits the signed-in user's family details: three dropdowns (status, type, values) and
 * five text fields, saved through ProfileViewModel. When RegisterViewModel emits the dropdown
 * options, the option lists are rebuilt, the saved family details are requested, and matching
 * entries are preselected and the text fields filled. Spinner choices go through onItemSelected
 * into three string fields, which onClick sends together with the text fields. Network errors, API
 * errors and progress from both view models all drive one shared dialog, toast and loader.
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
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

/**
 * The fragment is its own listener for all three spinners and the save button, so onItemSelected
 * tells spinners apart by view id and onClick by view identity.
 */
class FamilyDetailsFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    lateinit var familyStatusSpinner: AppCompatSpinner
    lateinit var familyTypeSpinner: AppCompatSpinner
    lateinit var familyvalue_spinner: AppCompatSpinner
    lateinit var fatherName: EditText
    lateinit var fatherProfession: EditText
    lateinit var motherName: EditText
    lateinit var motherProfession: EditText
    lateinit var aboutFamily: EditText
    lateinit var registerBtn: MaterialButton
    lateinit var loader: LottieAnimationView
    lateinit var viewModel: RegisterViewModel
    lateinit var profileViewModel: ProfileViewModel
    /**
     * Created without a context and set up with requireContext() in onCreateView, before either
     * getUserID call in this class.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Backing lists for the spinner adapters. They are changed in place, so the adapter holding
     * them must be notified after each change.
     */
    var familyvalue_data = ArrayList<String>()
    var family_status_data = ArrayList<String>()
    var family_type_data = ArrayList<String>()
    lateinit var family_type_adapter: ArrayAdapter<String>
    lateinit var familyvalue_adapter: ArrayAdapter<String>
    lateinit var family_status_adapter: ArrayAdapter<String>
    /**
     * The values sent on save. Each is empty while its spinner shows the "Select" placeholder, and
     * stays empty until a real option is picked.
     */
    var familyvalue_str: String = ""
    var familyStatus_str: String = ""
    var familyType_str: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_family_details, container, false)
        // ViewModelProvider(this) scopes both view models to this fragment, not to its activity.
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        sessionManager.SessionManager(requireContext())

        familyStatusSpinner = view.findViewById(R.id.family_status_spinner)
        familyTypeSpinner = view.findViewById(R.id.family_type_spinner)
        familyvalue_spinner = view.findViewById(R.id.familyvalue_spinner)
        fatherName = view.findViewById(R.id.father_name)
        fatherProfession = view.findViewById(R.id.father_profession)
        motherName = view.findViewById(R.id.mother_name)
        motherProfession = view.findViewById(R.id.mother_profession)
        aboutFamily = view.findViewById(R.id.about_family)
        registerBtn = view.findViewById(R.id.register_btn)
        loader = view.findViewById(R.id.loader)

        // Must run after the findViewById calls because it sets adapters and listeners on the
        // spinners. Until options arrive, each spinner holds only the placeholder.
        clear_spin()

        viewModel.get_drop_down().observe(viewLifecycleOwner, { data ->
            if (data != null) {
                // Resets every list to the placeholder and attaches fresh adapters, so a repeated
                // emission replaces the options instead of appending duplicates.
                clear_spin()
                get_data()
                family_type_data.addAll(data.family_type)
                family_status_data.addAll(data.family_status)
                familyvalue_data.addAll(data.family_value)

                // addAll changes lists that the new adapters already wrap, so the spinners only
                // redraw after these notifications.
                family_type_adapter.notifyDataSetChanged()
                family_status_adapter.notifyDataSetChanged()
                familyvalue_adapter.notifyDataSetChanged()
            }
        })

        // Any network-error signal opens a new dialog with a fixed message; the emitted value is
        // ignored.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, {
            AlertDialog.Builder(requireActivity()).setMessage(R.string.app_no_internet_msg)
                .show()
        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, { msg ->
            set_toast(msg)
        })

        // The loader is shared with profileViewModel's progress observer below, so whichever view
        // model emits last decides whether it shows.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, { isVisible ->
            if (isVisible) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, {
            AlertDialog.Builder(requireContext()).setMessage(R.string.app_no_internet_msg)
                .show()
        })

        profileViewModel.mShowApiError.observe(viewLifecycleOwner, { msg ->
            set_toast(msg)
        })

        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, { isVisible ->
            if (isVisible) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        registerBtn.setOnClickListener(this)
        return view
    }

    private fun clear_spin() {
        family_status_data.clear()
        family_type_data.clear()
        familyvalue_data.clear()

        // Each list starts with a "Select" placeholder that maps to an empty value
        family_status_data.add("Select")
        family_type_data.add("Select")
        familyvalue_data.add("Select")

        // Each adapter wraps its list by reference, which is why the later addAll plus
        // notifyDataSetChanged is enough to update the spinner.
        family_status_adapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item, family_status_data)
        family_type_adapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item, family_type_data)
        familyvalue_adapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item, familyvalue_data)

        familyStatusSpinner.adapter = family_status_adapter
        familyTypeSpinner.adapter = family_type_adapter
        familyvalue_spinner.adapter = familyvalue_adapter

        familyStatusSpinner.onItemSelectedListener = this
        familyTypeSpinner.onItemSelectedListener = this
        familyvalue_spinner.onItemSelectedListener = this
    }

    /**
     * Asks for the saved details of the current user id and copies any non-null fields into the
     * form.
     */
    private fun get_data() {
        // Tied to this fragment's view. Each call adds another observer that fills the form
        // whenever this data emits.
        profileViewModel.call_family_details(sessionManager.getUserID())
            .observe(viewLifecycleOwner, Observer { family_data ->
                if (family_data != null) {

                    // A saved value is preselected only if it exactly equals an option already in
                    // the list; otherwise the spinner keeps its current position. setSelection is
                    // picked up by onItemSelected, which then stores the value for saving.
                    if (family_data.data.family_status != null)
                        if (family_status_data.contains(family_data.data.family_status))
                            familyStatusSpinner.setSelection(family_status_data.indexOf(family_data.data.family_status))

                    if (family_data.data.family_type != null)
                        if (family_type_data.contains(family_data.data.family_type))
                            familyTypeSpinner.setSelection(family_type_data.indexOf(family_data.data.family_type))

                    if (family_data.data.family_value != null)
                        if (familyvalue_data.contains(family_data.data.family_value))
                            familyvalue_spinner.setSelection(familyvalue_data.indexOf(family_data.data.family_value))

                    // A null field leaves its text box as it is, so text already in the box is
                    // kept.
                    if (family_data.data.father_name != null)
                        fatherName.setText(family_data.data.father_name)

                    if (family_data.data.father_profession != null)
                        fatherProfession.setText(family_data.data.father_profession)

                    if (family_data.data.mother_name != null)
                        motherName.setText(family_data.data.mother_name)

                    if (family_data.data.mother_profession != null)
                        motherProfession.setText(family_data.data.mother_profession)

                    if (family_data.data.about_family != null)
                        aboutFamily.setText(family_data.data.about_family)
                }
            })
    }

    /**
     * Maps the chosen row back to its list by index. For example, position 0 is "Select" and gives
     * an empty string, while position 2 gives the second real option. Any option whose text is
     * exactly "Select" would also become empty.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent!!.id) {

            R.id.family_status_spinner -> {
                if (family_status_data[position] != "Select")
                    familyStatus_str = family_status_data[position]
                else
                    familyStatus_str = ""
            }

            R.id.family_type_spinner -> {
                if (family_type_data[position] != "Select")
                    familyType_str = family_type_data[position]
                else
                    familyType_str = ""
            }

            R.id.familyvalue_spinner -> {
                if (familyvalue_data[position] != "Select")
                    familyvalue_str = familyvalue_data[position]
                else
                    familyvalue_str = ""
            }
        }
    }

    /**
     * Nothing happens here, so each string keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Shows both view models' API error messages and the update response message as short toasts.
     */
    private fun set_toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the stored button reference. Only registerBtn is
        // registered, so no other branch is needed.
        when (v) {
            // Every click starts a new update call and adds another observer on this view. Each
            // non-null response shows its message as a toast.
            registerBtn -> {
                // Sends the three stored selection strings, which are empty for any spinner left
                // on "Select", plus the raw text of each field, which may be blank. No input is
                // checked before sending.
                profileViewModel.call_update_family_details(
                    sessionManager.getUserID(),
                    familyStatus_str,
                    familyType_str,
                    familyvalue_str,
                    fatherName.text.toString(),
                    fatherProfession.text.toString(),
                    motherName.text.toString(),
                    motherProfession.text.toString(),
                    aboutFamily.text.toString()
                ).observe(viewLifecycleOwner, Observer { res ->
                    if (res != null) {
                        // Shows the server's message for any non-null response; a null response
                        // shows nothing.
                        set_toast(res.message)
                    }
                })
            }
        }
    }
}
