/*
 * Shows a lifestyle form with two filled spinners, body type and physical appearance, prefills
 * them from the user's saved lifestyle data and sends the chosen values back on update. In
 * onCreateView, the option lists from RegisterViewModel.get_drop_down arrive first. clear_spin
 * then rebuilds the adapters, the lists get a leading "Select", and get_data fetches the saved
 * info and selects the matching entries. onItemSelected keeps body_type_str and phyApperance_str
 * in step with the spinners, and onClick posts those two strings with the session user ID. Error
 * and progress LiveData from both view models drive one shared toast, dialog and loader.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.annotation.SuppressLint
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
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

@SuppressLint("StaticFieldLeak", "NotifyDataSetChanged")
class LifestyleApperFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    var sessionManager = SessionManager()
    var appConstants = AppConstants()

    lateinit var viewModel: RegisterViewModel
    lateinit var profileViewModel: ProfileViewModel

    lateinit var foodSpinner: AppCompatSpinner
    lateinit var smokingSpinner: AppCompatSpinner
    lateinit var drinkingSpinner: AppCompatSpinner
    lateinit var bodytypeSpinner: AppCompatSpinner
    lateinit var phyApperanceSpinner: AppCompatSpinner

    lateinit var food_adapter: ArrayAdapter<String>
    lateinit var smokinf_adapter: ArrayAdapter<String>
    lateinit var drink_adapter: ArrayAdapter<String>
    lateinit var body_type_adapter: ArrayAdapter<String>
    lateinit var physical_apper_adapter: ArrayAdapter<String>

    /**
     * clear_spin hands these same list instances to the adapters, so adding to them and calling
     * notifyDataSetChanged updates the spinners.
     */
    var food_data: ArrayList<String> = ArrayList()
    var smoking_data: ArrayList<String> = ArrayList()
    var drinking_data: ArrayList<String> = ArrayList()
    var body_type_data: ArrayList<String> = ArrayList()
    var phyApperance_data: ArrayList<String> = ArrayList()

    /**
     * Holds the value chosen in a spinner, or "" when nothing or the "Select" placeholder is
     * chosen; onClick sends these as they are.
     */
    var phyApperance_str = ""
    var food_str = ""
    var smoking_str = ""
    var drinking_str = ""
    var body_type_str = ""

    lateinit var weight: EditText
    lateinit var updateBtn: MaterialButton
    lateinit var loader: LottieAnimationView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootview =
            inflater.inflate(R.layout.fragment_lifestyle_apper, container, false)

        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

        sessionManager.SessionManager(requireContext())

        foodSpinner =  rootview.findViewById(R.id.food_spinner)
        smokingSpinner =  rootview.findViewById(R.id.smoking_spinner)
        drinkingSpinner =  rootview.findViewById(R.id.drinking_spinner)
        bodytypeSpinner =  rootview.findViewById(R.id.bodytype_spinner)
        phyApperanceSpinner =  rootview.findViewById(R.id.phy_apperance_spinner)
        weight =  rootview.findViewById(R.id.weight)
        updateBtn =  rootview.findViewById(R.id.update_btn)
        loader =  rootview.findViewById(R.id.loader)

        // Each emission clears and refills the lists, so a repeat emission does not duplicate
        // entries. With "Select" at index 0, a body_type list of ["Slim","Average"] becomes
        // ["Select","Slim","Average"], and "Average" sits at position 2.
        viewModel.get_drop_down().observe(viewLifecycleOwner, Observer {
            if(it!=null){

                clear_spin()

                phyApperance_data.add("Select")
                body_type_data.add("Select")

                phyApperance_data.addAll(it.physical_appearance)
                body_type_data.addAll(it.body_type)

                // These adapters are lateinit and exist only because clear_spin ran just above.
                physical_apper_adapter.notifyDataSetChanged()
                body_type_adapter.notifyDataSetChanged()

                // Called only after the lists are filled, because the prefill looks up indexes in
                // them; an earlier call would match nothing.
                get_data()
            }
        })

        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg).show()
        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
        })

        // Both view models drive this one loader, so whichever emits last decides whether it
        // shows.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })


        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg).show()
        })

        profileViewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
        })

        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        updateBtn.setOnClickListener(this)

        return rootview
    }

    /**
     * Selects a spinner entry only when the saved value is present in its list. The spinner then
     * reports the new selection through onItemSelected, which fills the _str fields, so unchanged
     * prefilled values are what onClick sends. The saved skin_tone is matched against the physical
     * appearance list.
     */
    private fun get_data() {
        profileViewModel.call_lifestyle_info(sessionManager.userID).observe(viewLifecycleOwner,
            Observer {
                if(it!=null){

                    if(it.data.body_type!=null){
                        if(body_type_data.contains(it.data.body_type)){
                            bodytypeSpinner.setSelection(body_type_data.indexOf(it.data.body_type))
                        }
                    }


                    if(it.data.skin_tone!=null){
                        if(phyApperance_data.contains(it.data.skin_tone)){
                            phyApperanceSpinner.setSelection(phyApperance_data.indexOf(it.data.skin_tone))
                        }
                    }
                }
            })
    }

    /**
     * Compares by reference with the bound button. Each click observes a fresh LiveData from
     * update_lifestyle_info and shows its message.
     */
    override fun onClick(v: View?) {
        if(v==updateBtn){
            profileViewModel.update_lifestyle_info(sessionManager.userID, body_type_str, phyApperance_str).observe(viewLifecycleOwner, object : Observer<StatusModel> {
                override fun onChanged(it: StatusModel?) {
                    if(it!=null){
                        set_toast(it.message)
                    }
                }
            })
        }
    }

    /**
     * Recreates both adapters on every drop-down emission, after emptying the shared lists, and
     * attaches them to the spinners.
     */
    private fun clear_spin() {

        phyApperance_data.clear()
        body_type_data.clear()

        body_type_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, body_type_data)
        physical_apper_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, phyApperance_data)


        phyApperanceSpinner.adapter = physical_apper_adapter
        bodytypeSpinner.adapter = body_type_adapter


        // Set after the adapters so this fragment receives selections for both spinners;
        // onItemSelected tells them apart by view id.
        bodytypeSpinner.onItemSelectedListener = this
        phyApperanceSpinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // position indexes the same list the adapter shows, so it stays in range. parent is
        // assumed non-null.
        when (parent!!.id) {


            R.id.bodytype_spinner -> {
                // Position 0 holds the "Select" placeholder, which maps to an empty string rather
                // than being sent as a value.
                if (body_type_data[position] != "Select") {
                    body_type_str = body_type_data[position]
                } else {
                    body_type_str = ""
                }
            }
            R.id.phy_apperance_spinner -> {
                if (phyApperance_data[position] != "Select") {
                    phyApperance_str = phyApperance_data[position]
                } else {
                    phyApperance_str = ""
                }
            }
        }
    }

    /**
     * Does nothing, so the _str fields keep their previous values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Uses requireContext(), so it works only while the fragment is attached.
     */
    private fun set_toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

}
