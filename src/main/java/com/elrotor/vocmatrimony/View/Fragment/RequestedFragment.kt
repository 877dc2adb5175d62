/*
 * Shows the user's received profile requests as a paged list, with options to open a profile,
 * accept or cancel a request, and pull to refresh. load_data fetches the first page through the
 * view model, replaces the list and stores the next page number. onLoadMore, called through the
 * adapter's load-more listener, appends later pages using that number. After a successful accept
 * or cancel, the list reloads from page one. Error and progress observers set up in onCreateView
 * stop the refresh spinner and toggle the Lottie loader, and load_data runs on every resume, so
 * the views must exist before it is called.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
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
import com.elrotor.vocmatrimony.View.Adapter.RequestAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.MembersViewModel

/**
 * The fragment handles its own row clicks and the adapter's load-more callbacks, so the adapter
 * calls back into the methods below.
 */
class RequestedFragment : Fragment(),DashboardRecyclerViewClickListener,RequestAdapter.OnLoadMoreListener {

    lateinit var adapter: RequestAdapter
    /**
     * This is the row list handed to RequestAdapter: it is cleared and refilled on each first-page
     * load, and onLoadMore appends to it.
     */
    var data = ArrayList<DashboardModel.Data.Data_2>()
    lateinit var recyclerView: RecyclerView
    lateinit var viewModel: MembersViewModel
    var sessionManager = SessionManager()
    private lateinit var swipeRegresh: SwipeRefreshLayout
    lateinit var loader: LottieAnimationView
    /**
     * Holds the page value for the next onLoadMore request, taken from the server's next_page_url,
     * and stays empty when there are no more pages.
     */
    var page_number: String = ""
    var appConstants = AppConstants()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view= inflater.inflate(R.layout.fragment_requested, container, false)
        recyclerView=view.findViewById(R.id.recycler_view)
        swipeRegresh=view.findViewById(R.id.swipe_regresh)
        viewModel= ViewModelProvider(this).get(MembersViewModel::class.java)
        // Sets up the session manager with a context before getUserID is used by the request calls
        // below.
        sessionManager.SessionManager(requireContext())
        loader=view.findViewById(R.id.loader)

        // The field belongs to the fragment instance and so lives longer than its view, so it is
        // emptied before a new adapter is built for a recreated view.
        data.clear()
        adapter= RequestAdapter(requireContext(),data,this)
        recyclerView.layoutManager= LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)
        recyclerView.adapter=adapter


        // A network failure shows a dialog and ends any pull-to-refresh spinner so the user can
        // pull again.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()

            if(swipeRegresh.isRefreshing)
            {
                swipeRegresh.isRefreshing=false
            }

        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)

            if(swipeRegresh.isRefreshing)
            {
                swipeRegresh.isRefreshing=false
            }

        })

        // A failed page load only refreshes the adapter; the rows and page_number stay as they
        // were.
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, Observer {

                adapter.notifyDataChanged()
        })


        // Every progress change stops the swipe spinner, so only the Lottie loader shows the
        // running request.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {

            if(swipeRegresh.isRefreshing)
            {
                swipeRegresh.isRefreshing=false
            }

            if(it){
                loader.visibility= View.VISIBLE
                loader.playAnimation()
            }else{
                loader.pauseAnimation()
                loader.visibility= View.GONE
            }
        })

        // Disable pull-to-refresh while the pager is being swiped
        MembersFragment.viewPager!!.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    swipeRegresh.isEnabled = false
                }
                // Turns refresh back on once the finger lifts or the gesture is cancelled; without
                // this branch refresh would stay off after the first swipe.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    swipeRegresh.isEnabled = true
                }
            }
            // Returning false leaves the event unconsumed, so the pager still handles its own
            // swipe.
            false
        })


        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))

        swipeRegresh.setOnRefreshListener {
            load_data()
        }

        return view
    }

    /**
     * Reloads page one each time the fragment resumes, such as when returning from a profile
     * screen.
     */
    override fun onResume() {
        super.onResume()
        load_data()
    }

    private fun load_data(){

        data.clear()
        adapter.notifyDataChanged()
        // Each call observes a new LiveData tied to the view lifecycle; a null result leaves the
        // list empty because of the clear just below.
        viewModel.call_request(sessionManager.getUserID()).observe(viewLifecycleOwner, Observer {
            data.clear()
            if (it != null) {
                if(swipeRegresh.isRefreshing)
                {
                    swipeRegresh.isRefreshing=false
                }

                // Only status "1" fills the list; any other status leaves it empty.
                if (it.status=="1"){
                    data.clear()
                    data.addAll(it.data.data)
                    adapter.notifyDataSetChanged()
                    if(it.data.next_page_url != null){
                        // load_val is set on the RequestAdapter class, not on this adapter
                        // instance; 1 marks that another page exists.
                        RequestAdapter.load_val=1
                        // Strips the fixed endpoint prefix to keep only the page value: for
                        // next_page_url equal to baseURL + "get/request/received?page=2",
                        // page_number becomes "2". If the URL lacks that exact text, it is kept
                        // whole.
                        page_number = it.data.next_page_url.replace(appConstants.baseURL+"get/request/received?page=","")
                    }
                    else{
                        RequestAdapter.load_val=0
                        page_number = ""
                    }
                }

            }
        })

    }


    private fun set_toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // id is the row position in data, so it must be in range; the profile id is passed to the
        // details screen as a string.
        var bundle = bundleOf("profile_id" to data.get(id).id.toString())
        Navigation.findNavController(v)!!.navigate(R.id.profileDetailsFragment, bundle)
    }

    override fun intresetListClicked(v: View, id: Int) {

        // Accepting sends the row's requests_id, not its profile id. On status "1" the message is
        // shown in a toast and the list reloads from page one, which also resets paging.
        viewModel.call_accept(sessionManager.getUserID(),data.get(id).requests_id).observe(viewLifecycleOwner) {
            if (it != null) {
                if(it.status == "1"){
                    set_toast(it.message)
                    load_data()
                }
            }
        }
    }

    override fun chatListClicked(v: View, id: Int) {
      // Follows the same flow as accepting, but through call_cancel.
      viewModel.call_cancel(sessionManager.getUserID(),data.get(id).requests_id).observe(viewLifecycleOwner) {
            if (it != null) {
                if(it.status == "1"){
                    set_toast(it.message)
                    load_data()
                }
            }
        }
    }

    override fun onLoadMore() {
        // Uses page_number from the previous load and appends instead of replacing, so rows from
        // earlier pages stay.
        viewModel.call_request_paggination(sessionManager.getUserID(),page_number).observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.status=="1"){
                    data.addAll(it.data.data)
                    adapter.notifyDataChanged()
                    if(it.data.next_page_url != null){
                        page_number = it.data.next_page_url.replace(appConstants.baseURL+"get/request/received?page=","")
                    }
                    else{
                        // Clearing load_val and page_number marks that the last page has been
                        // reached.
                        RequestAdapter.load_val=0
                        page_number = ""
                    }
                }
            }
        })
    }


}
