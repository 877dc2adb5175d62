/*
 * Presents a search-filter form of eight spinners (age range, mother tongue, religion, caste,
 * marital status, city, annual income) and passes the chosen values to a search result screen.
 * onCreateView binds the views, subscribes to RegisterViewModel's error and progress streams,
 * fills the spinners with defaults through clear_spin, then refills them when the drop-down data
 * arrives and asks for the city list. onItemSelected copies each spinner's choice into a string
 * field, and onClick checks the two age fields before navigating with a bundle of all eight
 * values. onStop cancels pending RestClient requests.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

/**
 * The fragment is itself the click listener for the update button and the selection listener for
 * every spinner, so both callbacks dispatch on the view or its id.
 */
class RegularFragment : Fragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Both view-model fields are fetched from the same ViewModelProvider with the same owner and
     * class, so they refer to one RegisterViewModel instance.
     */
    lateinit var viewModel: RegisterViewModel
    lateinit var viewmodel_register: RegisterViewModel

    var sessionManager: SessionManager = SessionManager()
    var appConstants: AppConstants = AppConstants()

    // adapter
    lateinit var age_fr_adapter: ArrayAdapter<String>
    lateinit var age_to_adapter: ArrayAdapter<String>
    lateinit var religion_adapter: ArrayAdapter<String>
    lateinit var caste_adapter: ArrayAdapter<String>
    lateinit var marital_status_aapter: ArrayAdapter<String>
    lateinit var mother_tongue_adapter: ArrayAdapter<String>
    lateinit var annual_income_adapter: ArrayAdapter<String>
    lateinit var city_adapter: ArrayAdapter<String>


    //variable
    var age_fr_str: String = ""
    var age_to_str: String = ""
    var marital_status_str: String = "All"
    var religionStr: String = "All"
    var casteStr: String = "All"
    var city_str: String = "All"
    var annual_income_str: String = "All"
    var mother_tongue_str: String = "All"

    // list
    var age_fr_data = ArrayList<String>()
    var age_to_data = ArrayList<String>()
    var religionData = ArrayList<String>()
    var marital_status_data = ArrayList<String>()
    var casteData = ArrayList<String>()
    var annual_income_data = ArrayList<String>()
    var mother_tongue_data = ArrayList<String>()
    var city_data = ArrayList<String>()

    lateinit var ageFrom: AppCompatSpinner
    lateinit var ageTo: AppCompatSpinner
    lateinit var motherTongueSpinner: AppCompatSpinner
    lateinit var religion_spinner: AppCompatSpinner
    lateinit var caste_spinner: AppCompatSpinner
    lateinit var maritalSpinner: AppCompatSpinner
    lateinit var citySpinner: AppCompatSpinner
    lateinit var annualIncomeSpinner: AppCompatSpinner
    lateinit var updateBtn: MaterialButton
    lateinit var loader: LottieAnimationView

    /**
     * Order matters here: the spinners must be bound before clear_spin runs, because clear_spin
     * assigns adapters and listeners to them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_regular, container, false)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        viewmodel_register = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // Gives the session manager the fragment's context before anything else uses it.
        sessionManager.SessionManager(requireContext())

        ageFrom = root.findViewById(R.id.age_from)
        ageTo = root.findViewById(R.id.age_to)
        motherTongueSpinner = root.findViewById(R.id.mother_tongue_spinner)
        religion_spinner = root.findViewById(R.id.religion_spinner)
        caste_spinner = root.findViewById(R.id.caste_spinner)
        maritalSpinner = root.findViewById(R.id.marital_spinner)
        citySpinner = root.findViewById(R.id.city_spinner)
        annualIncomeSpinner = root.findViewById(R.id.annual_income_spinner)
        loader = root.findViewById(R.id.loader)
        updateBtn = root.findViewById(R.id.update_btn)
        updateBtn.setOnClickListener(this)

        // Each network error shows a plain alert with the no-internet message. The same handler is
        // registered again for viewmodel_register just below.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner) {
            AlertDialog.Builder(requireContext()).setMessage(R.string.app_no_internet_msg).show()
        }
        viewmodel_register.mShowNetworkError.observe(viewLifecycleOwner) {
            AlertDialog.Builder(requireContext()).setMessage(R.string.app_no_internet_msg).show()
        }
        viewModel.mShowApiError.observe(viewLifecycleOwner) {
            set_toast(it)
        }
        viewmodel_register .mShowApiError.observe(viewLifecycleOwner) {
            set_toast(it)
        }
        // Shows and plays the Lottie loader while the view model reports progress, and pauses and
        // hides it otherwise.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner) {
            if (it) {
                loader?.visibility = View.VISIBLE
                loader?.playAnimation()
            } else {
                loader?.pauseAnimation()
                loader?.visibility = View.GONE
            }
        }
        viewmodel_register.mShowProgressBar.observe(viewLifecycleOwner) {
            if (it) {
                loader?.visibility = View.VISIBLE
                loader?.playAnimation()
            } else {
                loader?.pauseAnimation()
                loader?.visibility = View.GONE
            }
        }
        // Fills every spinner with its default entries so the form can be used before the
        // drop-down request answers.
        clear_spin()

        viewModel.get_drop_down()
            .observe(viewLifecycleOwner, Observer<RegisterDropDownModel.Data> {
                if (it != null) {

                    // Rebuilds the lists and adapters, so each server value lands after the
                    // leading "All" entry rather than being appended to an older load. For
                    // example, a religion list of two items gives a spinner of three rows with
                    // "All" at index 0.
                    clear_spin()
                    // The !! operators throw if the response leaves out any of these lists.
                    religionData.addAll(it.religion!!)
                    casteData.addAll(it.caste!!)
                    marital_status_data.addAll(it.marital_status!!)
                    annual_income_data.addAll(it.income!!)
                    // Languages are sorted by natural String order, which is case-sensitive, so
                    // names starting with uppercase letters come before those starting with
                    // lowercase ones.
                    mother_tongue_data.addAll(it.Languages!!.sortedBy { it })

                    age_fr_adapter.notifyDataSetChanged()
                    age_to_adapter.notifyDataSetChanged()
                    religion_adapter.notifyDataSetChanged()
                    caste_adapter.notifyDataSetChanged()
                    marital_status_aapter.notifyDataSetChanged()
                    mother_tongue_adapter.notifyDataSetChanged()
                    annual_income_adapter.notifyDataSetChanged()
                    city_adapter.notifyDataSetChanged()

                    // The city list is always requested for the fixed state string "Tamil nadu",
                    // and only after the drop-down data has loaded.
                    get_city("Tamil nadu")
                }
            })

        return root
    }

    private fun set_toast(it: String) {

        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the two age choices are checked. The other six filters always carry a value, either
     * "All" or a chosen entry.
     */
    override fun onClick(v: View?) {
        when (v) {
            updateBtn -> {

                when {
                    age_fr_str.isEmpty() -> Toast.makeText(
                        requireContext(),
                        "Select Age From",
                        Toast.LENGTH_SHORT
                    ).show()
                    age_to_str.isEmpty() -> Toast.makeText(
                        requireContext(),
                        "Select Age To",
                        Toast.LENGTH_SHORT
                    ).show()
                    else -> {
                        // The bundle holds an Int "type" set to 1 plus eight string keys. Religion
                        // and caste use the keys "religion" and "caste", while the other values
                        // use keys named after their fields.
                        val params = bundleOf("type" to 1)
                        params.putString("age_fr_str", age_fr_str)
                        params.putString("age_to_str", age_to_str)
                        params.putString("marital_status_str", marital_status_str)
                        params.putString("mother_tongue_str", mother_tongue_str)
                        params.putString("city_str", city_str)
                        params.putString("caste", casteStr)
                        params.putString("religion", religionStr)
                        params.putString("annual_income_str", annual_income_str)
                        // Navigates from the clicked view's NavController to searchResultFragment,
                        // passing the bundle as its arguments.
                        Navigation.findNavController(v).navigate(R.id.searchResultFragment, params)

                    }
                }
            }
        }
    }

    /**
     * Resets every backing list and creates fresh adapters over them, so adapters from an earlier
     * call are dropped. Because a new adapter is set, the spinners go back to index 0.
     */
    private fun clear_spin() {
        age_fr_data.clear()
        age_to_data.clear()
        religionData.clear()
        casteData.clear()

        (18..60).forEach {
            age_fr_data.add("$it")
        }
        age_to_data.addAll(age_fr_data.reversed())
        marital_status_data.clear()
        annual_income_data.clear()
        mother_tongue_data.clear()
        city_data.clear()
        // Each non-age list starts with "All", so position 0 always means no filter for that
        // field.
        marital_status_data.add("All")
        annual_income_data.add("All")
        mother_tongue_data.add("All")
        city_data.add("All")
        religionData.add("All")
        casteData.add("All")
        age_fr_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, age_fr_data)
        age_to_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, age_to_data)
        religion_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, religionData)
        caste_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, casteData)
        marital_status_aapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, marital_status_data)
        mother_tongue_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, mother_tongue_data)
        annual_income_adapter =
            ArrayAdapter(requireContext(), R.layout.spinner_item, annual_income_data)
        city_adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, city_data)

        ageFrom.adapter = age_fr_adapter
        ageTo.adapter = age_to_adapter
        motherTongueSpinner.adapter = mother_tongue_adapter
        caste_spinner.adapter = caste_adapter
        religion_spinner.adapter = religion_adapter
        maritalSpinner.adapter = marital_status_aapter
        citySpinner.adapter = city_adapter
        annualIncomeSpinner.adapter = annual_income_adapter

        // The listeners are set again on every call, after the new adapters are in place.
        ageFrom.onItemSelectedListener = this
        ageTo.onItemSelectedListener = this
        motherTongueSpinner.onItemSelectedListener = this
        caste_spinner.onItemSelectedListener = this
        religion_spinner.onItemSelectedListener = this
        maritalSpinner.onItemSelectedListener = this
        citySpinner.onItemSelectedListener = this
        annualIncomeSpinner.onItemSelectedListener = this
    }

    /**
     * Reads the chosen string by position from the backing list the spinner's adapter wraps. This
     * only holds while the list and the adapter stay in step, which is why every refill is
     * followed by notifyDataSetChanged.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The !! throws if the callback arrives without a parent view. Spinner ids not listed
        // below are ignored.
        when (parent!!.id) {
            R.id.age_from -> {
                age_fr_str = age_fr_data[pos]
            }
            R.id.age_to -> {
                age_to_str = age_to_data[pos]
            }
            R.id.mother_tongue_spinner -> {
                mother_tongue_str = mother_tongue_data [pos]
            }
            R.id.caste_spinner -> {
                casteStr = casteData[pos]
            }
            R.id.religion_spinner -> {
                religionStr = religionData[pos]
            }
            R.id.marital_spinner -> {
                marital_status_str = marital_status_data[pos]
            }
            R.id.city_spinner -> {
                city_str = city_data[pos]
            }
            R.id.annual_income_spinner -> {
                annual_income_str = annual_income_data[pos]
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Starts a city request for the given state and observes its LiveData for this fragment's view
     * lifecycle.
     */
    private fun get_city(stateStr: String) {
        viewmodel_register.call_city(stateStr)
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                if (it != null) {
                    city_data.clear()
                    city_data.add("All")
                    // Cities come after the leading "All" entry, sorted by natural String order.
                    city_data.addAll(it.data.City.sortedBy { it })
                    city_adapter.notifyDataSetChanged()
                    // Moves the city spinner back to "All" after its list is replaced, so the
                    // selected position does not point at a different city in the new list.
                    citySpinner.setSelection(0)
                }
            })

    }

    /**
     * Cancels RestClient's pending calls whenever the fragment stops, for example when it
     * navigates to the results screen or the app goes to the background.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }

}
