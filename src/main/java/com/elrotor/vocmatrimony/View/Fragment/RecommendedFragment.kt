/*
 * Shows the signed-in user's recommended profiles in a list with pull-to-refresh and paging. The
 * fragment and DashboardAdapter share one list, `data`: the fragment clears it or adds to it, then
 * tells the adapter to redraw. onCreateView must run before onResume, because onResume calls
 * callProfile, which uses the view model, adapter and refresh layout set up there. The first page
 * comes from call_recommended. Each later page comes from call_recommended_paggination, using the
 * page number taken from the previous response's next_page_url.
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

class RecommendedFragment : Fragment(),DashboardAdapter.OnLoadMoreListener,DashboardRecyclerViewClickListener{


    lateinit var viewModel: MyMatchesViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DashboardAdapter
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    lateinit var loader: LottieAnimationView
    /**
     * The same list object is handed to DashboardAdapter, so it is always changed in place and
     * never replaced.
     */
    var data = ArrayList<DashboardModel.Data.Data_2>()
    /**
     * Holds what is left of next_page_url once the base URL and path are removed, e.g. baseURL +
     * "get/user/recommended?page=3" gives "3". It is empty when the server reports no next page.
     */
    var page_number = ""
    private lateinit var swipeRegresh : SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        var rootview =  inflater.inflate(R.layout.fragment_recommended, container, false)
        recyclerView = rootview.findViewById(R.id.recycler_view)
        swipeRegresh = rootview.findViewById(R.id.swipe_regresh)

        viewModel = ViewModelProvider(this).get(MyMatchesViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        loader = rootview.findViewById(R.id.loader)

        // The fragment instance, and so this list, can outlive its view, so rows from a previous
        // view are dropped before the new adapter is built.
        data.clear()
        adapter = DashboardAdapter(requireContext(), data,this)
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        recyclerView.hasFixedSize()
        recyclerView.setNestedScrollingEnabled(false)
        adapter.setLoadMoreListener(this)
        recyclerView.setAdapter(adapter)

        // Shows the no-internet dialog whatever value is posted, and stops any running refresh
        // spinner.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                AlertDialog.Builder(requireContext()).setMessage(R.string.app_no_internet_msg).show();
                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.setRefreshing(false)
                }
            }
        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String?) {
                set_toast(it)
                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.setRefreshing(false)
                }
            }
        })
        // A failed page load leaves the loaded rows and page_number as they are and only redraws
        // the adapter.
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String?) {
               adapter.notifyDataChanged();
            }
        })
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.setRefreshing(false)
                }
                // Throws if the view model posts null; true shows and plays the loader, false
                // pauses and hides it.
                if (it!!) {
                        loader.visibility = View.VISIBLE
                        loader.playAnimation()

                } else {
                        loader.pauseAnimation()
                        loader.visibility = View.GONE
                }
            }
        })

        // MatchesFragment.viewPager must already be set when this view is created. Returning false
        // lets the pager still get every event. Pull-to-refresh is turned off while a finger moves
        // and turned back on when the gesture ends or is cancelled.
        MatchesFragment.viewPager!!.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when(event!!.getAction()){
                    MotionEvent.ACTION_DOWN -> {}
                    MotionEvent.ACTION_MOVE -> {
                        swipeRegresh.setEnabled(false);
                        // disable swipe refresh while the pager is being dragged
                    }
                    MotionEvent.ACTION_UP ,MotionEvent.ACTION_CANCEL-> {
                        // allow swipe refresh again once the gesture ends
                        swipeRegresh.setEnabled(true)
                    }
                }
                return false
            }
        })

        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary));
        swipeRegresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                callProfile()
            }
        })

        return rootview
    }

    /**
     * Empties the list first so stale rows vanish at once, then reloads page one. Each call adds
     * another observer, bound to the view's lifecycle, to the LiveData that call_recommended
     * returns.
     */
    private fun callProfile() {
        data.clear()
        adapter.notifyDataChanged()
        viewModel.call_recommended(sessionManager.userID).observe(viewLifecycleOwner, object : Observer<DashboardModel> {
            override fun onChanged(it: DashboardModel?) {
                data.clear()
                if (it != null) {
                    if (swipeRegresh.isRefreshing) {
                        swipeRegresh.setRefreshing(false)
                    }
                    // Only status "1" fills the list. Any other status, or a null model, leaves it
                    // empty.
                    if (it.status.equals("1")) {
                        data.clear()
                        data.addAll(it.data.data)
                        adapter.notifyDataSetChanged()
                        if (it.data.next_page_url != null) {
                            // DashboardAdapter.load_val is 1 when another page exists and 0 when
                            // none does, and onLoadMore only sets it back to 0.
                            DashboardAdapter.load_val = 1
                            page_number = it.data.next_page_url.replace(appConstants.baseURL + "get/user/recommended?page=", "", false);
                        } else {
                            DashboardAdapter.load_val = 0
                            page_number = ""
                        }
                    }
                }
            }
        })
    }


    /**
     * Runs on every resume, for example when coming back from a profile's details, so the list
     * always restarts from page one.
     */
    override fun onResume() {
        super.onResume()
        callProfile()
    }

    private fun set_toast(it: String?) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
    }

    /**
     * `id` is used directly as an index into `data`, so it must be a valid position in the current
     * list.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {
        val bundle = bundleOf("profile_id" to data[id].id.toString())
        Navigation.findNavController(v).navigate(R.id.profileDetailsFragment,bundle)
    }

    /**
     * Adds the next page after the current rows without clearing, then moves page_number on, or
     * clears it and sets load_val to 0 on the last page.
     */
    override fun onLoadMore() {
        viewModel.call_recommended_paggination(sessionManager.userID,page_number).observe(viewLifecycleOwner, object : Observer<DashboardModel> {
            override fun onChanged(it: DashboardModel?) {
                if (it != null) {
                    if (it.status.equals("1")) {
                        data.addAll(it.data.data)
                        adapter.notifyDataChanged()
                        if (it.data.next_page_url != null) {
                            page_number = it.data.next_page_url.replace(appConstants.baseURL + "get/user/recommended?page=", "", false);
                        } else {
                            DashboardAdapter.load_val = 0
                            page_number = ""
                        }
                    }
                }
            }
        })
    }

    /**
     * Chat and interest clicks from the adapter are accepted here but do nothing.
     */
    override fun chatListClicked(v: View, id: Int) {
    }

    override fun intresetListClicked(v: View, id: Int) {
    }
}
