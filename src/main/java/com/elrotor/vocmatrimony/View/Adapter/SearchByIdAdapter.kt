/*
 * Binds search-by-id profile rows into dashboard_item views and requests more data as the list is
 * scrolled. When the last row is bound, onBindViewHolder shows that row's loader and calls the
 * registered OnLoadMoreListener once, guarded by isLoading, isMoreDataAvailable and the shared
 * load_val flag. The caller then extends items and calls notifyDataChanged, which refreshes the
 * list and clears isLoading so the next request can fire. Taps on a row or its interest area go
 * back to the DashboardRecyclerViewClickListener with the bound position.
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
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.DashboardRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.SearchByIdModel
import com.elrotor.vocmatrimony.utils.AppConstants

class SearchByIdAdapter(val context: Context, var items: ArrayList<SearchByIdModel.Data>, var itemListener: DashboardRecyclerViewClickListener) :RecyclerView.Adapter<SearchByIdAdapter.ViewHolder>()  {

    var appConstants = AppConstants()
    /**
     * Set true when a load request fires; only notifyDataChanged resets it, so no further
     * onLoadMore call happens until that is called.
     */
    private var isLoading = false

    private var loadMoreListener: OnLoadMoreListener? = null
    private var isMoreDataAvailable = true

    /**
     * Call after items changes: it rebinds every row and re-arms the load-more trigger.
     */
    fun notifyDataChanged(){
        notifyDataSetChanged()
        isLoading = false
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
        var inteset_lay: LinearLayout = itemView.findViewById(R.id.inteset_lay)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success","Comes setLoadMoreListener")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Request the next page once the last item is bound
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val==1) {
            // Set before calling the listener so that rebinding the last row while the request is
            // pending does not fire a second load.
            isLoading = true

            holder.loader.visibility=View.VISIBLE

            loadMoreListener!!.onLoadMore()
        } else {

            // Holders are recycled, so the loader must be hidden explicitly on every row that did
            // not trigger a load.
            holder.loader.visibility=View.GONE
        }

        holder.name!!.text = items[position].user_name
        holder.user_id!!.text = appConstants.PROFILE_ID_PREFIX + items[position].id

        // A null privacy value counts as visible; any other value loads default_image.jpg from the
        // same base URL, with the placeholder shown while loading and on error.
        if(items[position].privacy_photo=="Visible to All" || items[position].privacy_photo==null){
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + items[position].user_image){ size(150)
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)}

        }
        else{
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + "default_image.jpg"){ size(150)
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)}
        }
        // Reset all badges first because a recycled holder may still show badges from an earlier
        // row.
        holder.veri_pre_lay.visibility=View.GONE
        holder.verify_lay.visibility=View.GONE
        holder.premium_lay.visibility=View.GONE



        if(items[position].is_verified==1){
            holder.veri_pre_lay.visibility=View.VISIBLE
            holder.verify_lay.visibility=View.VISIBLE
        }


        // Any user_type other than "Basic Pack", including null, shows the premium badge along
        // with the shared badge container.
        if(items[position].user_type!="Basic Pack"){
            holder.veri_pre_lay.visibility=View.VISIBLE
            holder.premium_lay.visibility=View.VISIBLE
        }


        // Fields are joined in a fixed order, so age 28 and height 170 give a description starting
        // "28 yrs, 170 cms ,".
        holder.description!!.text = items[position].user_age.toString()+" yrs, "+ items[position].user_height+" cms ,"+items[position].user_marital_status+", "+items[position].user_city+", "+items[position].user_state+", "+items[position].user_country+", "+items[position].user_occupation+", "+items[position].user_highest_education+"."

        // The position is captured at bind time and passed back unchanged on each click.
        holder.itemView.setOnClickListener {
            itemListener.recyclerViewListClicked(it,position)
        }

        holder.inteset_lay.setOnClickListener {
            itemListener.intresetListClicked(it,position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }


    companion object{
        /**
         * Shared by every adapter instance; any value other than 1 stops load-more requests.
         */
        var load_val=1
    }
}
