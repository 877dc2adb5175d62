/*
 * Shows the results of one of three profile searches, chosen by the integer "type" argument: 1
 * runs a regular filter search, 2 an advanced filter search, and 3 a lookup by profile id.
 * onCreate copies the filter strings out of the arguments and starts the first request, and
 * callSearchProfiles observes the LiveData it gets back and fills either data (shown by
 * DashboardAdapter) or search_data (shown by SearchByIdAdapter). For types 1 and 2, each
 * response's next_page_url is cut down to page_number and sets the shared
 * DashboardAdapter.load_val flag, and onLoadMore fetches that page and appends it. Pull-to-refresh
 * reruns the first-page request, row clicks open profile details or send an interest request, and
 * onStop cancels the RestClient.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.DashboardAdapter
import com.elrotor.vocmatrimony.View.Adapter.SearchByIdAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.SearchByIdModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.DashboardViewModel
import com.elrotor.vocmatrimony.viewmodel.SearchViewModel

/**
 * Serves as the listener for both adapters, so row, interest and load-more callbacks from the list
 * all come back here with a position index into data or search_data.
 */
class SearchResultFragment : Fragment(), DashboardAdapter.OnLoadMoreListener,
    DashboardRecyclerViewClickListener, RecyclerViewClickListener {

    lateinit var viewModel: SearchViewModel
    lateinit var dashboardViewModel: DashboardViewModel

    var sessionManager: SessionManager = SessionManager()
    var appConstants: AppConstants = AppConstants()
    lateinit var loader: LottieAnimationView
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DashboardAdapter
    private lateinit var swipeRegresh: SwipeRefreshLayout
    /**
     * These same list instances are handed to the adapters, so responses must mutate them in place
     * and then notify, never replace them: data backs DashboardAdapter for types 1 and 2, and
     * search_data backs SearchByIdAdapter for type 3.
     */
    var data = arrayListOf<DashboardModel.Data.Data_2>()
    var search_data = arrayListOf<SearchByIdModel.Data>()

    /**
     * Holds only the text after "?page=" in the last next_page_url, such as "3" for a URL ending
     * "search/user/regular?page=3", and is empty when the server reported no further page.
     */
    var page_number: String = ""
    var type: Int = 1


    var age_fr_str: String = ""
    var age_to_str: String = ""
    var height_fr_str: String = ""
    var height_to_str: String = ""
    /**
     * Filters that the chosen type does not read from the arguments keep these defaults, and
     * onLoadMore still sends some of them, such as country_str as "All" and height_fr_str as ""
     * for a type 1 search.
     */
    var marital_status_str: String = "All"
    var children_str: String = "All"
    var mother_tongue_str: String = "All"
    var country_str: String = "All"
    var state_str: String = "All"
    var city_str: String = "All"
    var casteStr: String = "All"
    var religionStr: String = "All"


    var education_type_str: String = "All"
    var annual_income_str: String = "All"
    var phy_str: String = "All"
    var employee_str: String = "All"
    var occupationTypes_str: String = "All"

    var food_str: String = "All"
    var smoking_str: String = "All"
    var drinking_str: String = "All"
    var showProfile_str: String = "All"

    var profile_id: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        // Bundle.getInt returns 0 for a missing key, and with 0 no branch of the when blocks below
        // matches, so no search or paging request is made.
        type = requireArguments().getInt("type")


        // Empties both lists so that the first response fills them from nothing.
        data.clear()
        search_data.clear()
        when (type) {

            1 -> {
                // Calling toString on a missing argument yields the text "null", so the request
                // sends "null" for that filter, not an empty value.
                age_fr_str = requireArguments().getString("age_fr_str").toString()
                age_to_str = requireArguments().getString("age_to_str").toString()
                marital_status_str = requireArguments().getString("marital_status_str").toString()
                mother_tongue_str = requireArguments().getString("mother_tongue_str").toString()
                city_str = requireArguments().getString("city_str").toString()
                annual_income_str = requireArguments().getString("annual_income_str").toString()
                casteStr = requireArguments().getString("caste").toString()
                religionStr = requireArguments().getString("religion").toString()
            }
            2 -> {
                age_fr_str = requireArguments().getString("age_fr_str").toString()
                age_to_str = requireArguments().getString("age_to_str").toString()
                height_fr_str = requireArguments().getString("height_fr_str").toString()
                height_to_str = requireArguments().getString("height_to_str").toString()
                marital_status_str = requireArguments().getString("marital_status_str").toString()
                children_str = requireArguments().getString("children_str").toString()
                mother_tongue_str = requireArguments().getString("mother_tongue_str").toString()
                country_str = requireArguments().getString("country_str").toString()
                state_str = requireArguments().getString("state_str").toString()
                city_str = requireArguments().getString("city_str").toString()
                education_type_str = requireArguments().getString("education_type_str").toString()
                annual_income_str = requireArguments().getString("annual_income_str").toString()
                phy_str = requireArguments().getString("phy_str").toString()
                employee_str = requireArguments().getString("employee_str").toString()
                occupationTypes_str = requireArguments().getString("occupationTypes_str").toString()
                food_str = requireArguments().getString("food_str").toString()
                smoking_str = requireArguments().getString("smoking_str").toString()
                drinking_str = requireArguments().getString("drinking_str").toString()
                showProfile_str = requireArguments().getString("showProfile_str").toString()
            }
            3 -> {
                profile_id = requireArguments().getString("profile_id").toString()
            }
        }
        // The search starts here, before onCreateView has run. The callbacks use recyclerView,
        // adapter and swipeRegresh, which are only assigned in onCreateView, so they are tied to
        // this fragment, which delivers only once started, after the view exists.
        callSearchProfiles()
    }

    private fun callSearchProfiles() {
        when (type) {

            1 -> {

                // Sends the user id and the eight regular filters; the lambda runs for each value
                // this LiveData emits while the fragment is at least started.
                viewModel.call_search_regular(
                    sessionManager.getUserID(),
                    age_fr_str,
                    age_to_str,
                    casteStr,
                    religionStr,
                    marital_status_str,
                    mother_tongue_str,
                    city_str,
                    annual_income_str
                ).observe(this) {
                    // Clearing at the top makes every first-page response, including one from
                    // pull-to-refresh, replace the list rather than append to it.
                    data.clear()
                    search_data.clear()
                    if (it != null) {
                        // Stops the pull-to-refresh spinner in case this request came from the
                        // refresh listener.
                        if (swipeRegresh.isRefreshing) {
                            swipeRegresh.isRefreshing = false
                        }
                        // Only status "1" fills the list; any other status leaves both lists
                        // empty.
                        if (it.status == "1") {
                            data.clear()
                            // Puts the DashboardAdapter back on the list before the rows are added
                            // and the adapter is notified.
                            recyclerView.adapter = adapter
                            data.addAll(it.data.data)
                            adapter.notifyDataSetChanged()

                            // load_val is read through the class name, so it is one value shared
                            // by every DashboardAdapter: 1 when another page exists, 0 when this
                            // was the last page.
                            if (it.data.next_page_url != null) {
                                DashboardAdapter.load_val = 1
                                // Strips the base URL and path so only the page value is kept;
                                // case-sensitive, so a URL that differs in case or path is left
                                // whole.
                                page_number = it.data.next_page_url.replace(
                                    appConstants.getBaseURL() + "search/user/regular?page=",
                                    "",
                                    false
                                )

                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                }
            }
            2 -> {
                viewModel.call_search_advanced(
                    sessionManager.getUserID(), age_fr_str,
                    age_to_str, height_fr_str, height_to_str, marital_status_str,
                    children_str, mother_tongue_str, country_str, state_str,
                    city_str, education_type_str, annual_income_str, phy_str,
                    employee_str, occupationTypes_str, food_str, smoking_str,
                    drinking_str, showProfile_str
                ).observe(this) {
                    // Unlike type 1, the refresh spinner is stopped here even when the response is
                    // null.
                    data.clear()
                    if (swipeRegresh.isRefreshing) {
                        swipeRegresh.isRefreshing = false
                    }
                    search_data.clear()
                    if (it != null) {
                        if (it.status == "1") {
                            data.clear()
                            recyclerView.adapter = adapter
                            data.addAll(it.data.data)
                            adapter.notifyDataSetChanged()

                            if (it.data.next_page_url != null) {
                                DashboardAdapter.load_val = 1
                                // Same stripping as the regular search, but with the
                                // advanced-search path before "?page=".
                                page_number = it.data.next_page_url.replace(
                                    appConstants.getBaseURL() + "search/user/advanced?page=",
                                    "",
                                    false
                                )

                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                }
            }
            3 -> {
                // The id lookup has no paging, so page_number and load_val are left as they are.
                viewModel.call_search_by_id(sessionManager.getUserID(), profile_id)
                    .observe(this) {
                        data.clear()
                        if (it != null) {
                            if (it.status == "1") {
                                search_data.clear()
                                search_data.addAll(it.data)
                                // Builds a fresh SearchByIdAdapter over the same search_data list
                                // for each successful response.
                                recyclerView.adapter = SearchByIdAdapter(
                                    requireContext(),
                                    search_data,
                                    this@SearchResultFragment
                                )

                                // The adapter was assigned on the line above, so it is not null
                                // here.
                                recyclerView.adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

            }


        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search_result, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRegresh = view.findViewById(R.id.swipe_regresh)
        loader = view.findViewById(R.id.loader)


        // Created for every type, since onLoadMore and the paging-error observer call into it even
        // when type 3 shows the other adapter.
        adapter =
            DashboardAdapter(requireContext(), data, this)

        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.hasFixedSize()
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)

        // Attaches the adapter that matches the type, so the list starts empty with the right row
        // layout until the first response arrives.
        if (type == 3) {
            recyclerView.adapter = SearchByIdAdapter(requireContext(), search_data, this)

        } else {
            recyclerView.adapter = adapter
        }

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                swipeRegresh.isEnabled =
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0
            }
        })
        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))
        // Reruns only the first-page request; its observer clears the lists and resets page_number
        // and load_val.
        swipeRegresh.setOnRefreshListener {
            callSearchProfiles()
        }


        // Both view models are observed because searches go through viewModel and interest
        // requests go through dashboardViewModel; each network error shows a dialog and stops the
        // refresh spinner.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg).show()
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })

        dashboardViewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {

            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg).show()
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })

        // API error messages from either view model appear as a short toast.
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {

            set_toast(it)
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })

        dashboardViewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })

        // A paging error triggers the same adapter.notifyDataChanged call that follows a page
        // being appended.
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, Observer {
            adapter.notifyDataChanged()
        })

        // Stops the refresh spinner on every emission, true or false, then shows and plays the
        // loader while true and pauses and hides it while false.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {

            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }

            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()

            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        dashboardViewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {

            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }

            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()

            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })

        return view

    }

    /**
     * Shows a short toast with the given text through requireContext, so it only works while the
     * fragment is attached.
     */
    private fun set_toast(it: String?) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
    }

    /**
     * id is the clicked row's position in search_data for type 3 and in data otherwise, and that
     * row's id is passed to the profile details screen as a string under "profile_id".
     */
    override fun recyclerViewListClicked(v: View, id: Int) {
        if (type == 3) {
            val bundle =
                bundleOf("profile_id" to search_data[id].id.toString())
            Navigation.findNavController(v).navigate(R.id.profileDetailsFragment, bundle)

        } else {
            val bundle =
                bundleOf("profile_id" to data[id].id.toString())
            Navigation.findNavController(v).navigate(R.id.profileDetailsFragment, bundle)

        }
    }

    override fun chatListClicked(v: View, id: Int) {

    }

    /**
     * Compares the stored user type with "Basic Pack" ignoring case: a match only shows an upgrade
     * toast, any other value sends an interest request for the clicked row's profile id.
     */
    override fun intresetListClicked(v: View, id: Int) {

        if (!sessionManager.getSessionStringValue(
                appConstants.getLOGIN_SESSION_NAME(),
                appConstants.getLOGIN_SESSION_USER_TYPE()
            ).equals("Basic Pack", true)
        ) {
            if (type == 3) {
                dashboardViewModel.call_request(
                    search_data[id].id.toString(),
                    sessionManager.getUserID()
                ).observe(viewLifecycleOwner) {
                    // Only a status "1" response shows the server's message; other statuses show
                    // nothing.
                    if (it != null) {
                        if (it.status == "1") {
                            set_toast(it.message)
                        }
                    }
                }
            } else {
                dashboardViewModel.call_request(
                    data[id].id.toString(),
                    sessionManager.getUserID()
                ).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.status == "1") {
                            set_toast(it.message)
                        }
                    }
                }
            }
        } else {
            set_toast("You Have Basic Pack.\nPlease Upgrade Your Account")

        }
    }

    /**
     * Requests the page stored in page_number and appends it; type 3 has no branch here, so
     * load-more does nothing for an id search.
     */
    override fun onLoadMore() {
        when (type) {
            1 -> {
                // The regular paging call takes more fields than the first-page call, including
                // height, children, country and state, which a type 1 search never reads from its
                // arguments, so they go out as their defaults.
                viewModel.call_search_regular_paggination(
                    sessionManager.getUserID(),
                    age_fr_str,
                    age_to_str,
                    casteStr,
                    religionStr,
                    height_fr_str,
                    height_to_str,
                    marital_status_str,
                    children_str,
                    mother_tongue_str,
                    country_str,
                    state_str,
                    city_str,
                    education_type_str,
                    annual_income_str,
                    page_number
                ).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.status == "1") {
                            // Appends to the rows already shown instead of replacing them, then
                            // updates page_number and load_val for the page after this one.
                            data.addAll(it.data.data)
                            adapter.notifyDataChanged()

                            if (it.data.next_page_url != null) {
                                DashboardAdapter.load_val = 1
                                page_number = it.data.next_page_url.replace(
                                    appConstants.getBaseURL() + "search/user/regular?page=",
                                    "",
                                    false
                                )

                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                }
            }
            2 -> {
                viewModel.call_search_advanced_pagging(
                    sessionManager.getUserID(), age_fr_str,
                    age_to_str, height_fr_str, height_to_str, marital_status_str,
                    children_str, mother_tongue_str, country_str, state_str,
                    city_str, education_type_str, annual_income_str, phy_str,
                    employee_str, occupationTypes_str, food_str, smoking_str,
                    drinking_str, showProfile_str, page_number
                ).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.status == "1") {
                            // Same append and page update as the regular branch, with the
                            // advanced-search path stripped from next_page_url.
                            data.addAll(it.data.data)
                            adapter.notifyDataChanged()
                            if (it.data.next_page_url != null) {
                                DashboardAdapter.load_val = 1
                                page_number = it.data.next_page_url.replace(
                                    appConstants.getBaseURL() + "search/user/advanced?page=",
                                    "",
                                    false
                                )

                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls cancel on the shared RestClient instance each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }

}
