/*
 * Shows a paged list of DashboardModel.Data.Data_2 profiles, each row with a name, a prefixed
 * profile id, a photo, verified and premium badges and a summary line. Row, interest and chat taps
 * go to a DashboardRecyclerViewClickListener along with their position. Binding the last row asks
 * the OnLoadMoreListener for more data once, and isLoading blocks further requests until the
 * caller calls notifyDataChanged after adding items. The companion flag load_val is shared by
 * every instance and also gates that request.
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
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.utils.AppConstants

import java.util.ArrayList

class ConnectedAdapter(val context : Context, var items : ArrayList<DashboardModel.Data.Data_2>, var itemListener : DashboardRecyclerViewClickListener) :
        RecyclerView.Adapter<ConnectedAdapter.ViewHolder>() {

    var appConstants = AppConstants()
    private var loadMoreListener: OnLoadMoreListener? = null
    private var isMoreDataAvailable = true
    /**
     * Set to true when a page is requested and back to false in notifyDataChanged. It stops
     * onLoadMore from firing again each time the last row is rebound.
     */
    private var isLoading = false

    /**
     * Call this in place of plain notifyDataSetChanged after new items arrive, so isLoading is
     * cleared and the next bind of the last row can request another page.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success","Comes setLoadMoreListener")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // True only for the last row: with 20 items, position 19 >= 19. Every other condition must
        // also hold. Otherwise the loader is hidden, which also clears it on recycled holders.
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val == 1){
            isLoading = true
            holder.loader.visibility = View.VISIBLE
            loadMoreListener!!.onLoadMore()
        }else{
            holder.loader.visibility = View.GONE
        }
        holder.name!!.text = items[position].user_name
        holder.user_id!!.text = "${appConstants.PROFILE_ID_PREFIX}"+"${items[position].id}"

        // A null privacy setting is treated like "Visible to All". Any other value loads
        // default_image.jpg from the same base URL in place of the user's photo.
        if (items[position].privacy_photo == "Visible to All" || items[position].privacy_photo == null){
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + "${items[position].user_image}") {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }else{
            holder.img.load(appConstants.IMAGE_BASE_URL_profile + "default_image.jpg") {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }

        // Holders are recycled, so all badges are hidden first. Without this, a row could keep a
        // badge left over from the profile it showed before.
        holder.veri_pre_lay.visibility = View.GONE
        holder.verify_lay.visibility = View.GONE
        holder.premium_lay.visibility = View.GONE

        // veri_pre_lay is the shared container. It becomes visible when either badge applies:
        // verified when is_verified equals 1, or premium when user_type is anything other than
        // "Basic Pack", null included.
        if (items[position].is_verified == 1){
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.verify_lay.visibility = View.VISIBLE
        }
        if (items[position].user_type != "Basic Pack"){
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.premium_lay.visibility = View.VISIBLE
        }

        holder.description!!.text =  "${items[position].user_age} yrs, ${items[position].user_height} cms ,${items[position].user_marital_status}, " +
                "${items[position].user_city}, ${items[position].user_state}, ${items[position].user_country}, ${items[position].user_occupation}, ${items[position].user_highest_education}."

        // Each listener passes the tapped view and the position captured at bind time to its
        // matching callback.
        holder.itemView.setOnClickListener{
            itemListener.recyclerViewListClicked(it,position)
        }
        holder.inteset_lay.setOnClickListener{
            itemListener.intresetListClicked(it,position)

        }
        holder.chat_lay.setOnClickListener{
            itemListener.chatListClicked(it,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.connected_item,parent,false));
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Looks up every row view once, when the holder is created. The three TextViews are nullable
     * and are dereferenced with !! during binding.
     */
    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var user_id : TextView?
        var name : TextView?
        var description : TextView?
        var img : ImageView
        var loader : LottieAnimationView
        var veri_pre_lay : LinearLayout
        var verify_lay : LinearLayout
        var premium_lay : LinearLayout
        var chat_lay : LinearLayout
        var inteset_lay : LinearLayout

        init {
            user_id = itemView.findViewById(R.id.user_id)
            name = itemView.findViewById(R.id.name)
            description = itemView.findViewById(R.id.description)
            img = itemView.findViewById(R.id.img)
            loader = itemView.findViewById(R.id.loader)
            veri_pre_lay = itemView.findViewById(R.id.veri_pre_lay)
            verify_lay = itemView.findViewById(R.id.verify_lay)
            premium_lay = itemView.findViewById(R.id.premium_lay)
            chat_lay = itemView.findViewById(R.id.chat_lay)
            inteset_lay = itemView.findViewById(R.id.inteset_lay)
        }


    }

    companion object{
        /**
         * Shared by all adapter instances. Any value other than 1 stops onBindViewHolder from
         * requesting more pages, whatever the other conditions are.
         */
        var load_val : Int = 1
    }


}
