/*
 * Shows the logged-in user's notifications, loaded page by page through NotificationViewModel.
 * onCreate sets up the views, the adapter and the view-model observers, and the first page's
 * result fills data. Each response's next_page_url is cut down to a page number and kept in
 * page_number, and onLoadMore fetches that page and appends it to the list. The static
 * NoticationAdapter.load_val is set to 1 while another page exists and to 0 when none remains.
 * What back does depends on whether the activity was started with intent extras.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.NoticationAdapter
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.NotificationModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.MiddleDividerItemDecoration
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.NotificationViewModel

class NotificationActivity : AppCompatActivity(), RecyclerViewClickListener,
    NoticationAdapter.OnLoadMoreListener {
    private lateinit var backIcon: ImageView
    private lateinit var toolbar: LinearLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var viewmodel: NotificationViewModel
    lateinit var loader: LottieAnimationView
    /**
     * The list handed to the adapter at construction; it is changed in place and followed by an
     * adapter notify call.
     */
    var data: ArrayList<NotificationModel.Data.Data_2> = ArrayList()
    lateinit var adapter: NoticationAdapter
    var type = 0

    var appConstants = AppConstants()
    var sessionManager = SessionManager()

    /**
     * The next page to request, or empty once the last page has been reached.
     */
    var page_number: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        /* type 1 = opened without extras, type 0 = opened with extras (back goes to NavigationActivity) */
        if (intent.extras == null) {
            type = 1
        } else {
            type = 0
        }

        viewmodel = ViewModelProvider(this).get(
            NotificationViewModel::class.java
        )
        // Must run before sessionManager.userID is read in the calls below.
        sessionManager.SessionManager(this@NotificationActivity)

        backIcon = findViewById(R.id.back_icon)
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recycler_view)
        loader = findViewById(R.id.loader)

        adapter = NoticationAdapter(this@NotificationActivity, data, this@NotificationActivity)
        recyclerView.adapter = adapter
        recyclerView.hasFixedSize()
        recyclerView.addItemDecoration(
            MiddleDividerItemDecoration(
                this,
                MiddleDividerItemDecoration.VERTICAL
            )
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setLoadMoreListener(this@NotificationActivity)
        backIcon.setOnClickListener {
            onBackPressed()
        }

        // Each emission replaces the whole list with the first page's items. For example, a
        // next_page_url of baseURL + "get/notification?page=2" leaves "2" in page_number, while a
        // URL with a different prefix is kept whole.
        viewmodel.callNotification(sessionManager.userID).observe(this) {
            if (it != null) {
                data.clear()
                data.addAll(it.data.data)
                adapter.notifyDataSetChanged()
                if (it.data.next_page_url != null) {
                    page_number =
                        it.data.next_page_url.replace(appConstants.baseURL + "get/notification?page=","",false)
                    NoticationAdapter.load_val = 1
                } else {
                    NoticationAdapter.load_val = 0
                    page_number = ""
                    Log.d("load", "null")
                }

            } else {
                // A null result leaves the current list as it is but resets the paging state.
                NoticationAdapter.load_val = 0
                page_number = ""
            }
        }

        viewmodel.mShowApiError.observe(this@NotificationActivity, { error ->
            settoast(error)
        })

        // The animation plays only while the loader is visible and is paused before it is hidden.
        viewmodel.mShowProgressBar.observe(this) {
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        // Each network error shows a new dialog with the no-internet message.
        viewmodel.mShowNetworkError.observe(this@NotificationActivity, {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.app_no_internet_msg)
                .show()
        })
    }

    private fun settoast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun recyclerViewListClicked(v: View, id: Int) {

    }

    override fun onLoadMore() {
        // Each call observes a new LiveData for the requested page, owned by this activity. Only a
        // result with status "1" is appended; otherwise page_number and load_val stay unchanged.
        viewmodel.call_notification_paggination(sessionManager.userID, page_number).observe(this) {
            if (it != null && it.status == "1"){
                data.addAll(it.data.data)
                adapter.notifyDataChanged()

                if (it.data.next_page_url != null) {
                    page_number =
                        it.data.next_page_url.replace(appConstants.baseURL + "get/notification?page=","",false)
                } else {
                    // load_val is only cleared here and is not set again on this path.
                    NoticationAdapter.load_val = 0
                    page_number = ""
                }
            }
        }
    }

    override fun onBackPressed() {
        if (type == 0) {
            // finish removes this screen so that it does not remain under NavigationActivity in
            // the back stack.
            startActivity(Intent(this@NotificationActivity, NavigationActivity::class.java))
            finish()
        } else {
            // Without extras, the default back behaviour returns to the previous screen.
            super.onBackPressed()
        }
    }
}
