/*
 * Shows the current user's list from MyMatchesViewModel.call_accepted in a RecyclerView and keeps
 * it paged, refreshed and in sync with the ViewModel's error and progress LiveData. onCreateView
 * builds the views and observers, onResume and pull-to-refresh reload the first page through
 * callProfile, and onLoadMore appends later pages. The data list, page_number and the static
 * ConnectedAdapter.load_val flag are the state shared between loads, and callProfile depends on
 * the lateinit views and adapter set in onCreateView.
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
import com.elrotor.vocmatrimony.View.Adapter.ConnectedAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.MyMatchesViewModel

class AcceptedFragment : Fragment(), ConnectedAdapter.OnLoadMoreListener, DashboardRecyclerViewClickListener {
    lateinit var viewModel: MyMatchesViewModel
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * Handed to ConnectedAdapter once; the loads change it in place and then call a notify method
     * so the adapter redraws.
     */
    var data = ArrayList<DashboardModel.Data.Data_2>()
    lateinit var adapter : ConnectedAdapter
    lateinit var recyclerView : RecyclerView
    lateinit var loader : LottieAnimationView
    private lateinit var swipeRegresh: SwipeRefreshLayout
    /**
     * Holds only the page value taken from the last next_page_url, and is empty when the server
     * reports no further page.
     */
    var page_number = ""
    override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_accepted, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRegresh = view.findViewById(R.id.swipe_regresh)
        viewModel = ViewModelProvider(this).get(MyMatchesViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        loader = view.findViewById(R.id.loader)

        // Fields outlive the fragment's view, so rows from an earlier view would stay without this
        // clear.
        data.clear()
        adapter = ConnectedAdapter(requireContext(), data,this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)
        recyclerView.adapter = adapter
        // A network error shows a dialog and stops any pull-to-refresh spinner so it doesn't keep
        // turning.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
            if(swipeRegresh.isRefreshing){
                swipeRegresh.isRefreshing = false
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            set_toast(it)
            if(swipeRegresh.isRefreshing){
                swipeRegresh.isRefreshing = false
            }
        })
        // A failed page load changes no rows; the adapter is only notified.
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, Observer {
            adapter.notifyDataChanged()
        })
        // The Lottie loader takes the place of the refresh spinner, so the spinner is always
        // stopped first.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if(swipeRegresh.isRefreshing){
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

        // Disable pull-to-refresh while the pager is being swiped horizontally
        MatchesFragment.viewPager!!.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    swipeRegresh.setEnabled(false);
                }
                MotionEvent.ACTION_CANCEL -> {
                    swipeRegresh.setEnabled(true);
                }
                MotionEvent.ACTION_UP -> {
                    swipeRegresh.setEnabled(true);
                }
            }
            // Returning false leaves the event unconsumed, so the pager still receives and handles
            // the swipe.
            return@setOnTouchListener false
        }
        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))
        swipeRegresh.setOnRefreshListener {

                    callProfile()

        }
        return view
    }

    /**
     * The first page is loaded here rather than in onCreateView, so it reloads each time the
     * fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        callProfile()
    }

    private fun callProfile() {
        data.clear()
        adapter.notifyDataChanged()
        // Each call observes a new LiveData tied to viewLifecycleOwner, so its observer ends when
        // the view is destroyed.
        viewModel.call_accepted(sessionManager.userID)
            .observe(viewLifecycleOwner, Observer { it ->
                data.clear()
                // With a null result the list stays empty and nothing else changes.
                if (it != null) {
                        if(swipeRegresh.isRefreshing){
                            swipeRegresh.isRefreshing = false
                        }
                    if(it.status=="1"){
                        data.clear()
                        data.addAll(it.data.data)
                        adapter.notifyDataSetChanged()
                        if (it.data.next_page_url!=null){
                            ConnectedAdapter.load_val = 1
                            // For example, if next_page_url is baseURL +
                            // "get/user/accepted?page=2", page_number becomes "2". A URL with any
                            // other prefix passes through unchanged.
                            page_number = it.data.next_page_url.replace(appConstants.baseURL+"get/user/accepted?page=","",false)
                        }
                        else{
                            // Setting load_val to 0 here and 1 above is the only thing that tells
                            // the adapter whether another page exists.
                            ConnectedAdapter.load_val = 0
                            page_number = ""
                        }

                    }
                }
            })
    }

    private fun set_toast(mShowApiError: String?) {
        Toast.makeText(requireContext(), mShowApiError, Toast.LENGTH_SHORT).show()
    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // id is used directly as an index, so it must be a position in the current data list.
        val args  = bundleOf("profile_id" to data[id].id.toString())
        Navigation.findNavController(v).navigate(R.id.profileDetailsFragment,args)
    }

    override fun onLoadMore() {
        // This uses the page_number from the previous response and appends the result, so pages
        // arrive in server order.
        viewModel.call_accepted_paggination(sessionManager.userID,page_number)
            .observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    if(it.status=="1") {
                        data.addAll(it.data.data)
                        adapter.notifyDataChanged()
                        // Unlike callProfile, load_val is not set to 1 here and keeps the value it
                        // already had.
                        if (it.data.next_page_url!=null){
                            page_number = it.data.next_page_url.replace(appConstants.baseURL+"get/user/accepted?page=","",false)
                        }
                        else{
                            ConnectedAdapter.load_val = 0
                            page_number = ""
                        }
                    }
                }
            })
    }

    /**
     * Chat clicks do nothing in this list.
     */
    override fun chatListClicked(v: View, id: Int) {

    }

    /**
     * Interest clicks do nothing in this list.
     */
    override fun intresetListClicked(v: View, id: Int) {

    }

}
