/*
 * Shows a paged list of matched profiles with pull-to-refresh, and sends taps to a profile details
 * screen, an interest request or a profile-completion dialog. onCreate starts the first dashboard
 * load, whose results replace the shared `data` list that the DashboardAdapter reads. onCreateView
 * builds the views and observers, and onLoadMore appends later pages using `page_number`, which
 * each response updates from its next page URL. The static DashboardAdapter.load_val is set to 1
 * when the first load returns a next page URL and to 0 when a response returns none. onResume
 * fetches primary info and shows the list once it arrives, and ProfileViewModel's error code leads
 * either to a forced logout or to the dialog.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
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
import com.elrotor.vocmatrimony.View.Activity.LoginActivity
import com.elrotor.vocmatrimony.View.Activity.PersonalInformationActivity
import com.elrotor.vocmatrimony.View.Activity.SomeaboutyouActivity
import com.elrotor.vocmatrimony.View.Adapter.DashboardAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.PrimaryInfoModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.DashboardViewModel
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel
import android.content.DialogInterface

class HomeFragment : Fragment(), DashboardAdapter.OnLoadMoreListener,
    DashboardRecyclerViewClickListener {
    lateinit var viewModel: DashboardViewModel
    var sessionManager = SessionManager()
    lateinit var recyclerView: RecyclerView
    private lateinit var swipeRegresh: SwipeRefreshLayout
    var appConstants = AppConstants()
    lateinit var loader:LottieAnimationView
    /**
     * Shared by reference with the adapter built in onCreateView, so it must be changed in place
     * (clear, addAll) and the adapter notified after each change.
     */
    var data = ArrayList<DashboardModel.Data.Data_2>()
    lateinit var adapter: DashboardAdapter
    lateinit var profileViewModel: ProfileViewModel
    /**
     * Holds only what is left of the next page URL after the fixed prefix is cut off. For example,
     * BaseURL + "dashboard/profiles/matched?page=3" leaves "3". It is empty when no page follows,
     * and onLoadMore sends it as it is.
     */
    var page_number: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // The session manager needs a context before getUserID is called in callDashboard on the
        // next line.
        sessionManager.SessionManager(requireContext())
        callDashboard()
    }

    /**
     * Runs from onCreate, before onCreateView. The callback uses swipeRegresh and adapter, which
     * are only assigned in onCreateView, so it is tied to this fragment, which delivers only once
     * started, after the view exists.
     */
    private fun callDashboard() {
        viewModel.call_dashboard(sessionManager.getUserID()).observe(this,
            object : Observer<DashboardModel> {
                override fun onChanged(model: DashboardModel?) {
                    // The list is cleared before the null and status checks, so a null model or a
                    // status other than "1" leaves the list empty once the notify below runs.
                    data.clear()
                    if (model != null) {
                        if (model.status == "1") {
                            if (swipeRegresh.isRefreshing) {
                                swipeRegresh.isRefreshing = false
                            }
                            data.clear()
                            data.addAll(model.data
                                .data)
                            if (model.data
                                    .next_page_url != null
                            ) {
                                // load_val is a static field on the adapter class, so its value is
                                // shared by every DashboardAdapter instance.
                                DashboardAdapter.load_val = 1
                                // keep only the page number of the next page URL
                                page_number =
                                    model.data
                                        .next_page_url
                                        .replace(appConstants.BaseURL + "dashboard/profiles/matched?page=",
                                            "")
                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                    // Runs on every emission, including null or failed ones, so the adapter always
                    // redraws from the current `data`.
                    adapter.notifyDataSetChanged()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        recyclerView = v.findViewById(R.id.recycler_view)
        swipeRegresh = v.findViewById(R.id.swipe_regresh)
        loader = v.findViewById(R.id.loader)
        adapter = DashboardAdapter(requireContext(), data, this)
        val manager: LinearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = manager
        recyclerView.hasFixedSize()
        // Turning off nested scrolling keeps the list from passing its scroll on to the parent
        // SwipeRefreshLayout.
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)
        recyclerView.adapter = adapter
        // The list stays hidden until onResume gets a non-null primary info response.
        recyclerView.visibility = View.GONE
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                // pull-to-refresh only while the first item is fully visible
                swipeRegresh.setEnabled(
                    manager.findFirstCompletelyVisibleItemPosition() == 0)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))
        // add a onRefresh listener
        swipeRegresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh reloads the first page, which replaces `data` and resets page_number
                // and load_val from the new response.
                callDashboard()
            }
        })
        // Each network error opens a new dialog and stops the refresh spinner, so the swipe
        // gesture can be used again.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg)
                    .show()
                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.isRefreshing = false
                }
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                // This one server message is not shown as a toast, but the spinner below is still
                // stopped.
                if (t != "User does not exists/InActive") {
                    set_toast(t)
                }
                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.isRefreshing = false
                }
            }
        })
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner,
            object : Observer<String?> {
                override fun onChanged(t: String?) {
                    // Only redraws the adapter. page_number is left unchanged, so a later
                    // onLoadMore asks for the same page again.
                    adapter.notifyDataChanged()
                }
            })
        // Both view models drive the same loader, so whichever emits last decides whether it is
        // shown.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                }else{
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })

        profileViewModel.mShowApiError_code.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                // "-1" ends the session: the session is logged out, login opens and every activity
                // in the task is finished.
                if (t == "-1"){
                    Toast.makeText(requireContext(),"Login Expired Please Login",Toast.LENGTH_SHORT).show()
                    sessionManager.callLogout()
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    requireActivity().finishAffinity()
                }else{
                    // Any other code must be numeric. For example, "2" becomes 2 and leads to
                    // SomeaboutyouActivity, while a non-numeric string throws
                    // NumberFormatException.
                    showDialog(Integer.parseInt(t))
                }
            }

        })
        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if(t){
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                }else{
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }

        })
        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, object :
            Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg)
                    .show()
            }

        })
        return v
    }

    private fun set_toast(error: String) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()

    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // `id` is the adapter position, used as an index into `data`. The profile's id goes to the
        // details screen as a string under "profile_id".
        val bundle = bundleOf("profile_id" to data.get(id).id.toString())
        Navigation.findNavController(v).navigate(R.id.profileDetailsFragment,bundle)
    }

    override fun intresetListClicked(v: View, id: Int) {
        // Users whose stored user type equals "Basic Pack", ignoring case, get a toast and no
        // request is sent.
        if (sessionManager.getSessionStringValue(appConstants.getLOGIN_SESSION_NAME(),appConstants.getLOGIN_SESSION_USER_TYPE()).equals("Basic Pack",ignoreCase = true)){
            set_toast("You Have Basic Pack.\nPlease Upgrade Your Account")
        }else {
            // Each tap adds a new observer. Only a status of "1" shows the server message, and
            // other statuses give no feedback.
            viewModel.call_request(data.get(id).id.toString(),sessionManager.getUserID())
                .observe(viewLifecycleOwner, object : Observer<StatusModel> {
                    override fun onChanged(t: StatusModel?) {
                        if (t != null) {
                            if (t.status == "1") {
                                set_toast(t.message)
                            }
                        }

                    }

                })
        }
    }

    override fun chatListClicked(v: View, id: Int) {

    }
    /**
     * Appends the page named by page_number to `data`. load_val is only lowered here and never
     * raised, so it keeps the 1 set by the first load while more pages remain.
     */
    override fun onLoadMore() {
        viewModel.call_dashboard_paggination(sessionManager.getUserID(), page_number)
            .observe(viewLifecycleOwner, object : Observer<DashboardModel> {
                override fun onChanged(t: DashboardModel?) {
                    if (t != null) {
                        if (t.status == "1") {
                            data.addAll(t.data.data)
                            adapter.notifyDataChanged()
                            if (t.data
                                    .next_page_url != null
                            ) {
                                page_number =
                                    t.data.next_page_url
                                        .replace(appConstants.BaseURL  + "dashboard/profiles/matched?page=",
                                            "")
                            } else {
                                DashboardAdapter.load_val = 0
                                page_number = ""
                            }
                        }
                    }
                }

            })
    }

    override fun onStop() {
        super.onStop()
        // Calls cancel on the shared RestClient instance each time the fragment stops, including
        // when another screen covers it.
        RestClient.getInstance().cancel()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so primary info is fetched again and another observer is attached
        // each time.
        profileViewModel.call_primary_info(sessionManager.getUserID()).observe(viewLifecycleOwner, object : Observer<PrimaryInfoModel> {
            override fun onChanged(t: PrimaryInfoModel?) {
                if (t != null){
                    recyclerView.visibility = View.VISIBLE
                }
            }

        })
    }
    /**
     * Assigned only in showDialog, which is why onDestroyView checks isInitialized before using
     * it.
     */
    lateinit var dialog: Dialog
    fun showDialog(type:Int) {
        // Each call builds a new dialog and overwrites this field, so onDestroyView only sees the
        // latest one.
        dialog = Dialog(requireContext(),R.style.ThemeOverlay_AppCompat_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.delivery_layout)
        // A non-cancelable dialog ignores back presses and outside touches. The cancel listener
        // set below runs only if cancel() is called directly.
        dialog.setCancelable(false)
        val no: ImageView = dialog.findViewById(R.id.close)
        val yes: Button = dialog.findViewById(R.id.proceed)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!dialog.isShowing) {
            dialog.show()
        }
        no.setOnClickListener {
            dialog.dismiss()
            // Closing the dialog finishes every activity in the task instead of returning to the
            // list.
            requireActivity().finishAffinity()
        }
        yes.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // Type 1 opens PersonalInformationActivity and type 2 opens SomeaboutyouActivity. Any
            // other type only dismisses the dialog.
            if (type == 1) {
                startActivity(Intent(requireContext(),
                    PersonalInformationActivity::class.java))
            } else if (type == 2) {
                startActivity(Intent(requireContext(),
                    SomeaboutyouActivity::class.java))
            }
        })
        dialog.setOnCancelListener(DialogInterface.OnCancelListener {
            requireActivity().finishAffinity()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing a dialog that is still showing here keeps it from outliving the fragment's
        // view.
        if (::dialog.isInitialized){
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }
}
