/*
 * Shows the signed-in user's pending requests as a paged list with pull-to-refresh. Each row can
 * open a profile or cancel its request. The adapter holds the same `data` list the fragment fills,
 * so every load edits that list in place and then notifies the adapter. `load_data` replaces the
 * list with the first page, and `onLoadMore` appends the next one. Both store the next page number
 * in `page_number` and set the shared `PendingAdapter.load_val` to 1 while a further page exists,
 * or to 0 when there is none. The view-model observers handle errors and the loader animation, and
 * every path that finishes a load also stops the refresh spinner.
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
import com.elrotor.vocmatrimony.View.Adapter.PendingAdapter
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.MembersViewModel

class PendingFragment : Fragment(), DashboardRecyclerViewClickListener, PendingAdapter.OnLoadMoreListener {


    lateinit var recyclerView: RecyclerView
    lateinit var viewModel: MembersViewModel
    var sessionManager: SessionManager = SessionManager()
    var appConstants = AppConstants()
    private lateinit var swipeRegresh: SwipeRefreshLayout
    lateinit var adapter: PendingAdapter
    /**
     * The adapter is built over this exact instance, so it must only be cleared or appended to,
     * never reassigned, or the adapter would keep showing the old list.
     */
    var data = ArrayList<DashboardModel.Data.Data_2>()
    lateinit var loader: LottieAnimationView
    /**
     * Holds the next page number as text, taken from the server's next page URL; it is empty once
     * no further page exists.
     */
    var page_number = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pending, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRegresh = view.findViewById(R.id.swipe_regresh)
        viewModel = ViewModelProvider(this).get(MembersViewModel::class.java)
        sessionManager.SessionManager(requireContext())
        loader = view.findViewById(R.id.loader)
        // The fragment object and this list outlive its view, so rows from an earlier view are
        // dropped before the new adapter is built.
        data.clear()


        adapter = PendingAdapter(requireContext(), data, this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.isNestedScrollingEnabled = false
        adapter.setLoadMoreListener(this)
        recyclerView.adapter = adapter




        // On a network failure a dialog is shown and any running pull-to-refresh spinner is
        // stopped, so the user can swipe again.
        val networkErrorStateObserver = Observer<Boolean> {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()

            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }


        }
        swipeRegresh.setColorSchemeColors(
            resources.getColor(R.color.primary)
        )

        viewModel.mShowNetworkError.observe(viewLifecycleOwner, networkErrorStateObserver)


        val errorStateObserver = Observer<String> {
            set_toast(it)

            if (swipeRegresh.isRefreshing) {
                swipeRegresh.isRefreshing = false
            }


        }

        viewModel.mShowApiError.observe(viewLifecycleOwner, errorStateObserver)
        // A failed page load only notifies the adapter; the rows already loaded and `page_number`
        // stay as they were.
        val errorStateObserver_p = Observer<String> {


            adapter.notifyDataChanged()


        }

        viewModel.mShowApiPagginationError.observe(viewLifecycleOwner, errorStateObserver_p)
        // Any change in progress state ends the swipe spinner, so only the Lottie loader shows
        // while a request runs.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner,
            Observer<Boolean> {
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
        // Pull-to-refresh is disabled while the pager is being dragged sideways
        MembersFragment.viewPager!!.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> swipeRegresh.isEnabled = false
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> swipeRegresh.isEnabled = true
            }
            // Returning false leaves the event unconsumed, so the pager still gets the touch and
            // can scroll.
            false
        })
        swipeRegresh.setColorSchemeColors(resources.getColor(R.color.primary))
        swipeRegresh.setOnRefreshListener {
            load_data()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the list after returning from another screen, such as
        // profile details or a cancel.
        load_data()
    }

    private fun load_data() {
        data.clear()
        adapter.notifyDataChanged()
        viewModel.call_pending(
            user_id = sessionManager.getUserID(),
        ).observe(viewLifecycleOwner, Observer {
            // The list is cleared again when the response arrives, so the first page replaces the
            // rows instead of being added to them.
            data.clear()
            if (it != null) {

                if (swipeRegresh.isRefreshing) {
                    swipeRegresh.isRefreshing = false
                }

                // A status other than "1" leaves the list empty and keeps the old `page_number`
                // and `load_val`.
                if (it.status == "1") {
                    data.clear()
                    data.addAll(it.data.data)
                    adapter.notifyDataSetChanged()
                    // For example, a next URL of baseURL + "user/request/pending?page=2" leaves
                    // `page_number` as "2".
                    if (it.data.next_page_url != null) {
                        PendingAdapter.load_val = 1
                        // Keep only the page number from the next page URL
                        page_number = it.data.next_page_url.replace(
                            appConstants.baseURL + "user/request/pending?page=",
                            ""
                        )
                    } else {
                        PendingAdapter.load_val = 0
                        page_number = ""
                    }

                }

            }
        })
    }

    private fun set_toast(it: String) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()

    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // `id` is the clicked row's position in `data`, and that row's own `id` is passed as a
        // string under "profile_id".
        val _id = data[id].id
        val args = bundleOf(
            "profile_id" to "$_id"
        )
        Navigation.findNavController(v).navigate(R.id.profileDetailsFragment, args)
    }

    override fun chatListClicked(v: View, id: Int) {
        // Cancels the clicked row's request. On status "1" it shows the server message and reloads
        // the full first page.
        viewModel.call_cancel(
            user_id = sessionManager.getUserID(),
            requests_id = data[id].requests_id
        ).observe(viewLifecycleOwner) {
            if (it != null) {

                if (it.status == "1") {
                    set_toast(it.message)
                    load_data()
                }
            }
        }
    }

    override fun intresetListClicked(v: View, id: Int) {


    }

    /**
     * Asks for the page held in `page_number` and appends its rows to the end of `data`.
     */
    override fun onLoadMore() {
        viewModel.call_pending_paggination(
            user_id = sessionManager.getUserID(),
            page = page_number
        ).observe(viewLifecycleOwner, Observer {
            if (it != null) {


                if (it.status == "1") {
                    data.addAll(it.data.data)
                    adapter.notifyDataChanged()
                    // `load_val` is only changed when the last page is reached; while more pages
                    // exist it stays at 1, as `load_data` set it.
                    if (it.data.next_page_url != null) {
                        page_number = it.data.next_page_url.replace(
                            appConstants.baseURL + "user/request/pending?page=",
                            ""
                        )
                    } else {
                        PendingAdapter.load_val = 0
                        page_number = ""
                    }

                }

            }
        })
    }
}
