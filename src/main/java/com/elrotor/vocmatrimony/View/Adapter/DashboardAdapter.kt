/*
 * Binds dashboard profile entries into RecyclerView cards and drives page-by-page loading. When
 * the last row is bound and loading is allowed, the adapter marks itself busy, shows that row's
 * loader and calls the registered OnLoadMoreListener. The caller then appends items and calls
 * notifyDataChanged, which refreshes the list and clears the busy flag so the next page can be
 * requested. Taps on a card, its interest area or its chat area go to
 * DashboardRecyclerViewClickListener with the bound position.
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
import coil.size.Scale

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants

import java.util.ArrayList

class DashboardAdapter(val context: Context,

                       var items: ArrayList<DashboardModel.Data.Data_2>,
                       var itemListener: DashboardRecyclerViewClickListener)
    : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {
    /**
     * Supplies the profile-id prefix and the image base URL used while binding.
     */
    var appConstants = AppConstants()

    companion object {
        // Lives in the companion, so every DashboardAdapter instance shares it, and load-more
        // fires only while it equals 1.
        var load_val: Int = 1
    }

    /**
     * Stays null until setLoadMoreListener is called, and while it is null the end-of-list check
     * never fires.
     */
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Set when a page request is issued and cleared only by notifyDataChanged, so binding the last
     * row again does not send duplicate requests.
     */
    private var isLoading = false
    private var isMoreDataAvailable = true

    /**
     * Call this after appending a requested page; plain notifyDataSetChanged leaves isLoading true
     * and blocks every later page request.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }
    
    /**
     * On Scroll Load More Listner Starts
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /* Trigger when reached end of Recycler View */
    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success", "Comes setLoadMoreListener")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var user_id: TextView? = itemView.findViewById(R.id.user_id)
        var name: TextView? = itemView.findViewById(R.id.name)
        var description: TextView? = itemView.findViewById(R.id.description)
        var img = itemView.findViewById<ImageView>(R.id.img)
        var loader = itemView.findViewById<LottieAnimationView>(R.id.loader)
        var veri_pre_lay = itemView.findViewById<LinearLayout>(R.id.veri_pre_lay)
        var verify_lay = itemView.findViewById<LinearLayout>(R.id.verify_lay)
        var premium_lay = itemView.findViewById<LinearLayout>(R.id.premium_lay)
        var chat_lay = itemView.findViewById<LinearLayout>(R.id.chat_lay)
        var inteset_lay = itemView.findViewById<LinearLayout>(R.id.inteset_lay)
    }

    /*
     * This method returns the size of the list
     * */
    override fun getItemCount(): Int {

        return items.size
    }

    /*
     * This method is to load item in View Holder
     * */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only the last row passes the position test: with 10 items, position 9 satisfies 9 >= 10
        // - 1, while position 8 does not.
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val == 1) {

            isLoading = true
            holder.loader.visibility = View.VISIBLE
            loadMoreListener!!.onLoadMore()

        } else {

            // Hide the loader when no further page is being requested
            holder.loader.visibility = View.GONE
        }

        // name, user_id and description are nullable lookups, so !! throws if dashboard_item lacks
        // those ids.
        holder.name!!.text = items[position].user_name
        holder.user_id!!.text = appConstants.PROFILE_ID_PREFIX + items[position].id
        // Any non-null privacy setting other than "Visible to All" swaps the user's photo for
        // default_image.jpg; a null setting shows the real photo.
        if (items[position].privacy_photo != "Visible to All" && items[position].privacy_photo != null) {
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + "default_image.jpg") {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                scale(Scale.FIT)
            }
        } else {
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + items[position].user_image) {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }
        // Holders are recycled, so badges are hidden first; otherwise a badge from a previously
        // bound profile would stay visible.
        holder.veri_pre_lay.visibility = View.GONE
        holder.verify_lay.visibility = View.GONE
        holder.premium_lay.visibility = View.GONE

        // The shared container is shown when either badge applies; the verified badge needs
        // is_verified to be exactly 1.
        if (items[position].is_verified == 1) {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.verify_lay.visibility = View.VISIBLE
        }
        // Any user_type other than "Basic Pack", null included, shows the premium badge.
        if (items[position].user_type != "Basic Pack") {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.premium_lay.visibility = View.VISIBLE
        }
        // Joins the profile fields into one line, e.g. age 25 and height 170 give "25 yrs, 170 cms
        // ,", followed by marital status, city, state, country, occupation and education.
        holder.description!!.text = items[position].user_age.toString() + " yrs, "+items[position].user_height.toString() + " cms ,"+
                items[position].user_marital_status.toString() +", "+items[position].user_city.toString()+", "+
                items[position].user_state.toString()+", "+items[position].user_country.toString()+", "+
                items[position].user_occupation.toString()+", "+items[position].user_highest_education.toString()+"."

        // Each callback receives the bound position so the listener can index into items.
        holder.itemView.setOnClickListener { view ->
            itemListener.recyclerViewListClicked(
                view,
                position
            )
        }

        holder.inteset_lay.setOnClickListener { view ->
            itemListener.intresetListClicked(
                view,
                position
            )
        }
        holder.chat_lay.setOnClickListener { view ->
            itemListener.chatListClicked(
                view,
                position
            )
        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item, parent, false)
        return ViewHolder(
            v
        )
    }

}
