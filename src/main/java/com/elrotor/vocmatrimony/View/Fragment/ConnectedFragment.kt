/*
 * Shows the logged-in user's accepted connections as a paged list, fetched through
 * MyMatchesViewModel and drawn by ConnectedAdapter over the shared data list. onCreateView binds
 * the views, the adapter and the observers for errors and progress. onResume and pull-to-refresh
 * both call load_data, which rebuilds the list from the first page. Each response stores the next
 * page's query value in page_number and sets ConnectedAdapter.load_val, and the adapter then calls
 * onLoadMore to append that page. Tapping a row opens the profile details screen for that item's
 * id.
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

class ConnectedFragment : Fragment(), DashboardRecyclerViewClickListener, ConnectedAdapter.OnLoadMoreListener {


    /**
     * Built without a context; SessionManager(requireContext()) is called in onCreateView, before
     * load_data or onLoadMore read getUserID.
     */
    var sessionManager : SessionManager = SessionManager()
    var appConstants : AppConstants = AppConstants()
    lateinit var recyclerView: RecyclerView
    private lateinit var swipeRegresh : SwipeRefreshLayout
    lateinit var viewModel: MyMatchesViewModel
    lateinit var adapter: ConnectedAdapter
    lateinit var loader: LottieAnimationView

    /**
     * The adapter is given this same list, so the clear and addAll calls here are what it displays
     * after each notify call.
     */
    var data: ArrayList<DashboardModel.Data.Data_2> = ArrayList()
    /**
     * Holds the page query taken from next_page_url, or is empty when the server reports no
     * further page.
     */
    var page_number : String = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_connected, container, false)
        recyclerView = root.findViewById(R.id.recycler_view)
        swipeRegresh = root.findViewById(R.id.swipe_regresh)
        viewModel = ViewModelProvider(this).get<MyMatchesViewModel>(MyMatchesViewModel::class.java)

        sessionManager.SessionManager(requireContext())
        loader = root.findViewById(R.id.loader)

        // The fragment instance can outlive its view, so a recreated view starts from an empty
        // list instead of rows left from before.
        data.clear()

        adapter = ConnectedAdapter(requireContext(), data, this)
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        recyclerView.hasFixedSize()
        recyclerView.setNestedScrollingEnabled(false)
        adapter.setLoadMoreListener(this)
        recyclerView.setAdapter(adapter)


        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed; each
        // error path also stops a running refresh spinner.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, Observer { t ->
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer { t ->
            set_toast(t)
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
        })
        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, Observer { t ->
            adapter.notifyDataChanged()
        })
        // The swipe spinner is stopped on every change, so only the Lottie loader shows progress.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer { isVisible ->
            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }
            if (isVisible) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        })


        // Pull-to-refresh is disabled while the pager is being dragged sideways
        MembersFragment.viewPager!!.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    swipeRegresh.isEnabled = false
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    swipeRegresh.isEnabled = true
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_CANCEL -> {
                    swipeRegresh.isEnabled = true
                    return@setOnTouchListener false
                }
            }
            // Every branch returns false, so the event is never consumed and the pager still
            // handles its own scrolling.
            return@setOnTouchListener false
        }
        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))
        swipeRegresh.setOnRefreshListener {
            load_data()
        }

        return root
    }

    /**
     * Empties the list and notifies the adapter before the request, so old rows disappear while
     * the first page loads.
     */
    private fun load_data() {
        data.clear()
        adapter.notifyDataChanged()
        viewModel.call_accepted(sessionManager.getUserID())
                .observe(viewLifecycleOwner, Observer { model ->
                    data.clear()
                    if (model != null) {
                        if (swipeRegresh.isRefreshing)
                            swipeRegresh.isRefreshing = false

                        // Only status "1" fills the list; any other status leaves it empty because
                        // of the clear above.
                        if (model.status == "1") {

                            data.clear()

                            data.addAll(model.data.data)

                            adapter.notifyDataSetChanged()

                            if (model.data.next_page_url != null) {
                                ConnectedAdapter.load_val = 1

                                // Keeps only the query value: if next_page_url is baseURL +
                                // "get/user/accepted?page=2", page_number becomes "2".
                                page_number =
                                        model.data.next_page_url.replace(
                                                appConstants.baseURL + "get/user/accepted?page=",
                                                ""
                                        )

                            } else {
                                // A value of 0 tells the adapter that there are no more pages, so
                                // it stops asking for more.
                                ConnectedAdapter.load_val = 0
                                page_number = ""
                            }

                        }
                    }
                })
    }

    /**
     * Reloads every time the fragment returns to the foreground, for example when coming back from
     * a profile screen.
     */
    override fun onResume() {
        super.onResume()
        load_data()
    }

    private fun set_toast(it: String) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
    }

    override fun intresetListClicked(v: View, id: Int) {

    }

    /**
     * The id argument is used as an index into data, so it has to be the row's position in the
     * adapter.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {
        Navigation.findNavController(v).navigate(
            R.id.profileDetailsFragment, bundleOf(
                "profile_id" to data.get(id).id.toString()
            )
        )
    }

    /**
     * Called by the adapter when more rows are needed. It sends the page_number saved from the
     * previous response and appends the results instead of replacing them.
     */
    override fun onLoadMore() {
        viewModel.call_accepted_paggination(sessionManager.getUserID(), page_number).observe(
            viewLifecycleOwner,
            Observer { model ->
                    if (model != null) {
                        if (model.status == "1") {
                            data.addAll(model.data.data)
                            adapter.notifyDataChanged()

                            if (model.data.next_page_url != null) {

                                page_number =
                                    model.data.next_page_url.replace(
                                        appConstants.baseURL + "get/user/accepted?page=",
                                        ""
                                    )

                            } else {
                                // The last page has arrived, so loading stops and page_number is
                                // cleared.
                                ConnectedAdapter.load_val = 0
                                page_number = ""
                            }
                        }

                    }
                })
    }

    override fun chatListClicked(v: View, id: Int) {

    }
}
