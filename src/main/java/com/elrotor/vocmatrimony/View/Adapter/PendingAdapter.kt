/*
 * Binds rows of pending profile requests and asks for more rows when the list end is reached.
 * Binding the last position sends one onLoadMore call and shows that row's loader, provided a
 * listener is set, no load is running, more data is flagged and the shared load_val equals 1.
 * isLoading stays true until notifyDataChanged is called, so the caller must call it after adding
 * rows or no further page is requested. Each row shows the name, a prefixed id, a photo chosen by
 * privacy setting, verified and premium badges and a summary line. Row, accept and cancel taps are
 * passed to the dashboard listener with the row index.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants

class PendingAdapter(
    val context: Context,
    items: ArrayList<DashboardModel.Data.Data_2>,
    itemListener: DashboardRecyclerViewClickListener
) :
    RecyclerView.Adapter<PendingAdapter.ViewHolder>() {

    var items = items
    var itemListener = itemListener

    /**
     * Receives the page request and stays null until setLoadMoreListener is called; while null, no
     * request is made.
     */
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Set when a page request is sent so that binding the last row again does not repeat it.
     */
    private var isLoading = false
    /**
     * Starts true, and while true the end of the list may trigger a page request.
     */
    private var isMoreDataAvailable = true
    /**
     * Refreshes every row and clears isLoading, which lets the next bind of the last row request
     * again.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success", "Comes setLoadMoreListener")
    }

    var appConstants = AppConstants()

    companion object {
        // Lives in the companion, so all instances share it. Any value other than 1 stops page
        // requests.
        var load_val: Int = 1
    }
    override fun onBindViewHolder(holder: ViewHolder, index: Int) {

        // Ask for the next page once the last item is bound
        if (index >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val == 1) {
            isLoading = true;
            // Only the row that sent the request shows the loader. The else branch hides it again
            // because holders are reused for other positions.
            holder.loader.visibility = View.VISIBLE
            loadMoreListener!!.onLoadMore();
        } else {
            holder.loader.visibility = View.GONE
        }

        holder.name!!.text = items.get(index).user_name
        holder.user_id!!.text = appConstants.PROFILE_ID_PREFIX + items.get(index).id

        // A photo is loaded when privacy is "Visible to All" or null. Any other value loads the
        // default image from the same base URL, with the same placeholder, error image and size.
        if (items.get(index).privacy_photo == "Visible to All" || items.get(index).privacy_photo == null){
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + items.get(index).user_image){
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        } else {
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + "default_image.jpg"){
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }

        // All badges are hidden first because a reused holder may still show them from an earlier
        // row. For example, is_verified 1 with user_type "Gold" shows the wrapper and both badges.
        holder.veri_pre_lay.visibility = View.GONE
        holder.verify_lay.visibility = View.GONE
        holder.premium_lay.visibility = View.GONE
        if (items.get(index).is_verified == 1) {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.verify_lay.visibility = View.VISIBLE
        }
        if (items.get(index).user_type != "Basic Pack") {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.premium_lay.visibility = View.VISIBLE
        }

        // Joins the fields in a fixed order, for example "28 yrs, 170 cms ,Single, Chennai, Tamil
        // Nadu, India, Engineer, B.E.".
        holder.description!!.text = "${items.get(index).user_age} yrs, ${items.get(index).user_height} cms ,${items.get(index).user_marital_status}, "+
                "${items.get(index).user_city}, ${items.get(index).user_state}, "+
                "${items.get(index).user_country}, ${items.get(index).user_occupation}, "+
                "${items.get(index).user_highest_education}."

        holder.itemView.setOnClickListener(View.OnClickListener {
            itemListener.recyclerViewListClicked(it, index)
        })

        // The accept button reports through intresetListClicked and the cancel button through
        // chatListClicked, each with the bound index.
        holder.acceptBtn.setOnClickListener(View.OnClickListener {
            itemListener.intresetListClicked(it, index)
        })

        holder.cancelBtn.setOnClickListener(View.OnClickListener {
            itemListener.chatListClicked(it, index)
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.request_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var user_id: TextView? = itemView.findViewById(R.id.user_id)
        var name: TextView? = itemView.findViewById(R.id.name)
        var description: TextView? = itemView.findViewById(R.id.description)
        var img: ImageView = itemView.findViewById(R.id.img)
        var loader: LottieAnimationView = itemView.findViewById(R.id.loader)
        var veri_pre_lay: LinearLayout = itemView.findViewById(R.id.veri_pre_lay)
        var verify_lay: LinearLayout = itemView.findViewById(R.id.verify_lay)
        var premium_lay: LinearLayout = itemView.findViewById(R.id.premium_lay)
        val acceptLay: LinearLayout = itemView.findViewById(R.id.accept_lay)
        val acceptBtn: MaterialButton = itemView.findViewById(R.id.accept_btn)
        val cancelLay: LinearLayout = itemView.findViewById(R.id.cancel_lay)
        val cancelBtn: MaterialButton = itemView.findViewById(R.id.cancel_btn)

        /**
         * INVISIBLE hides the accept area but keeps its space in the layout, unlike GONE.
         */
        init {
            acceptLay.visibility = View.INVISIBLE
        }
    }

    /**
     * Implemented by the screen that loads the next page. Called from onBindViewHolder when paging
     * conditions hold.
     */
    interface OnLoadMoreListener {
        fun onLoadMore();
    }
}
