/*
 * Shows the logged-in user's recent profiles in a RecyclerView, with pull-to-refresh and loading
 * of further pages. onCreateView binds the views and adapter and observes the view model's error
 * and progress LiveData. onResume and pull-to-refresh both run callProfile, which empties the
 * shared data list and loads the first page. onLoadMore appends the next page, using the
 * page_number that the previous response left behind. Tapping a row opens profile details for that
 * row's id.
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
import com.elrotor.vocmatrimony.View.Adapter.DashboardAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.MyMatchesViewModel

/**
 * A simple [Fragment] subclass.
 */
class RecentlyFragment : Fragment(), DashboardAdapter.OnLoadMoreListener,
    DashboardRecyclerViewClickListener {
    lateinit var viewModel: MyMatchesViewModel
     var sessionManager:SessionManager = SessionManager()
    var appConstants = AppConstants()
     lateinit var recyclerView: RecyclerView
     lateinit var loader: LottieAnimationView
     lateinit var adapter:DashboardAdapter
    private lateinit var swipe_regresh: SwipeRefreshLayout
    /**
     * This is the same list instance handed to the adapter, so it is always changed in place with
     * clear and addAll and then the adapter is notified, never reassigned.
     */
    var data = java.util.ArrayList<DashboardModel.Data.Data_2>()

    /**
     * Holds whatever follows baseURL+"get/user/recent?page=" in next_page_url, e.g.
     * baseURL+"get/user/recent?page=3" gives "3"; empty when the last response had no next page.
     */
    var page_number = ""

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_recently, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        swipe_regresh = view.findViewById(R.id.swipe_regresh)
        // Scoping the view model to the fragment keeps it across view recreation, while its
        // observers below are tied to viewLifecycleOwner.
        viewModel = ViewModelProvider(this).get(MyMatchesViewModel::class.java)
        // Must run before callProfile or onLoadMore, which read getUserID from this session
        // manager.
        sessionManager.SessionManager(requireContext())
        loader = view.findViewById(R.id.loader)

        // The fragment's fields outlive its view, so rows from an earlier view are dropped before
        // the new adapter is built.
        data.clear()
         adapter = DashboardAdapter(requireContext(), data, this)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.hasFixedSize()
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)
        recyclerView.adapter = adapter

        // Disable pull-to-refresh while the pager is being swiped horizontally
        MatchesFragment.viewPager!!.setOnTouchListener(object :View.OnTouchListener{
            // Every branch returns false, so the event is not consumed and the pager still handles
            // the swipe; refresh is re-enabled on UP or CANCEL, and any other action leaves it as
            // it was.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_MOVE -> {
                        swipe_regresh.isEnabled = false
                        return false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        swipe_regresh.isEnabled = true
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        swipe_regresh.isEnabled = true
                        return false
                    }
                }
                return false
            }
        })


        swipe_regresh.setColorSchemeColors(resources.getColor(R.color.primary))

        swipe_regresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                callProfile()
            }
        })

        // A network error shows a dialog and stops the refresh spinner, so the pull gesture does
        // not stay stuck in the refreshing state.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer<Boolean> {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
            if (swipe_regresh.isRefreshing) {
                swipe_regresh.isRefreshing = false
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer<String> {
            set_toast(it)
            if (swipe_regresh.isRefreshing) {
                swipe_regresh.isRefreshing = false
            }
        })
        // A failed page fetch leaves data and page_number untouched and only calls
        // notifyDataChanged on the adapter.
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, Observer<String> {
            adapter.notifyDataChanged()
        })
         viewModel.mShowProgressBar.observe(viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(showProgressBar: Boolean) {
                    if (showProgressBar) {
                        loader.visibility = View.VISIBLE
                        loader.playAnimation()

                    } else {
                        loader.pauseAnimation()
                        loader.visibility = View.GONE
                    }
                }
            })

        return view
    }

    override fun onResume() {
        super.onResume()
        callProfile()
    }

    /**
     * Each call observes a new LiveData from call_recent with viewLifecycleOwner, so the observer
     * is removed when the view is destroyed.
     */
    private fun callProfile() {
        data.clear()
        // Emptying the list before the request clears the screen while the first page loads.
        adapter.notifyDataChanged()
        viewModel.call_recent(sessionManager.getUserID()).observe(viewLifecycleOwner,
            Observer<DashboardModel?> { model ->
                data.clear()
                if (swipe_regresh.isRefreshing) {
                    swipe_regresh.isRefreshing = false
                }
                if (model != null) {
                    // Only status "1" fills the list; any other status or a null model leaves it
                    // empty, since data was cleared above, with no message from this observer.
                    if (model.status == "1") {
                        data.clear()
                        data.addAll(model.data.data)
                        adapter.notifyDataSetChanged()
                        if (model.data.next_page_url != null) {
                            // load_val is set to 1 on the adapter class when another page exists
                            // and 0 when it does not; page_number is derived the same way as in
                            // onLoadMore.
                            DashboardAdapter.load_val = 1
                            page_number = model.data.next_page_url.replace(appConstants.baseURL+"get/user/recent?page=", "")
                        } else {
                            DashboardAdapter.load_val = 0
                            page_number = ""
                        }
                    }
                }
            })
    }
    private fun set_toast(it:String){
        Toast.makeText(requireContext(),it,Toast.LENGTH_SHORT).show()
    }
    /**
     * id is used as an index into data, so it must be a valid position in the current list; the
     * row's id is passed as a string under "profile_id".
     */
    override fun recyclerViewListClicked(v: View, id: Int) {
        val bundle = bundleOf("profile_id" to data.get(id).id.toString())
        Navigation.findNavController(v).navigate(R.id.profileDetailsFragment,bundle)
    }

    override fun onLoadMore() {

        // Requests the page named by page_number; while next_page_url keeps arriving, load_val
        // stays as callProfile set it, and it drops to 0 once the last page comes back.
        viewModel.call_recent_paggination(sessionManager.getUserID(),page_number).observe(viewLifecycleOwner,
            Observer<DashboardModel?> { model ->
                if (model != null) {
                    if (model.status == "1") {
                        data.addAll(model.data.data)
                        adapter.notifyDataChanged()
                        if (model.data.next_page_url != null) {
                            page_number = model.data.next_page_url.replace(appConstants.baseURL+"get/user/recent?page=", "")
                        } else {
                            DashboardAdapter.load_val = 0
                            page_number = ""
                        }
                    }
                }
            })
    }

    /**
     * Left empty, so chat taps do nothing in this list.
     */
    override fun chatListClicked(v: View, id: Int) {
    }

    /**
     * Left empty, so interest taps do nothing in this list.
     */
    override fun intresetListClicked(v: View, id: Int) {
    }


}
