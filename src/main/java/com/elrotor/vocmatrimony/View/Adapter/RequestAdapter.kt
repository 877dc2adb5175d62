/*
 * Displays request entries as cards from request_item, each with a name, a prefixed profile id, a
 * photo, verified and premium badges, a summary line and accept and cancel buttons, and it
 * supports paging. When the last row is bound and loading is allowed, onBindViewHolder sets
 * isLoading, shows that row's loader and calls the OnLoadMoreListener registered through
 * setLoadMoreListener. The caller then adds items to the list and calls notifyDataChanged, which
 * refreshes the list and clears isLoading so the next end-of-list bind can trigger again. Taps go
 * to three DashboardRecyclerViewClickListener methods, each with the row position.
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

import java.util.ArrayList

class RequestAdapter(
    val context: Context,
    var items: ArrayList<DashboardModel.Data.Data_2>,
    var itemListener: DashboardRecyclerViewClickListener
) : RecyclerView.Adapter<RequestAdapter.ViewHolder>() {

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

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.request_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //load more
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val == 1) {
            isLoading = true
            holder.loader.visibility = View.VISIBLE
            loadMoreListener!!.onLoadMore()
        } else {
            // Hidden on every other bind so that a recycled holder which showed the loader does
            // not keep it.
            holder.loader.visibility = View.GONE
        }
        holder.name!!.text = items[position].user_name

        holder.user_id!!.text = appConstants.PROFILE_ID_PREFIX+items[position].id

        // A null privacy setting is treated like Visible to All. Any other value loads the shared
        // default_image.jpg from the same base URL. Either request shows the placeholder while
        // loading or on error, at size 150.
        if (items[position].privacy_photo == "Visible to All" || items[position].privacy_photo==null){
            holder.img.load("${appConstants.IMAGE_BASE_URL_profile}${items[position].user_image}") {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }
        else{
            holder.img.load("${appConstants.IMAGE_BASE_URL_profile}default_image.jpg") {
                placeholder(R.drawable.place_holder)
                error(R.drawable.place_holder)
                size(150)
            }
        }


        // All badges are reset first because holders are reused; the veri_pre_lay container
        // becomes visible if either the verified or the premium badge is shown.
        holder.veri_pre_lay.visibility = View.GONE
        holder.verify_lay.visibility = View.GONE
        holder.premium_lay.visibility = View.GONE

        if (items[position].is_verified == 1) {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.verify_lay.visibility = View.VISIBLE
        }
        if (items[position].user_type != "Basic Pack") {
            holder.veri_pre_lay.visibility = View.VISIBLE
            holder.premium_lay.visibility = View.VISIBLE
        }

        // Joins the profile fields into one line; for example, age 27 and height 165 start it as
        // 27 yrs, 165 cms , followed by marital status, city, state, country, occupation and
        // education, ending with a period.
        val description =
            "${items[position].user_age} yrs, ${items[position].user_height} cms ," +
                    "${items[position].user_marital_status}, ${items[position].user_city}, " +
                    "${items[position].user_state}, ${items[position].user_country}, " +
                    "${items[position].user_occupation}, ${items[position].user_highest_education}."
        holder.description!!.text = description

        holder.itemView.setOnClickListener {
            itemListener.recyclerViewListClicked(it, position)
        }

        // Accept goes to intresetListClicked and cancel goes to chatListClicked, each with the
        // bound position.
        holder.acceptBtn.setOnClickListener {
            itemListener.intresetListClicked(it, position)
        }

        holder.cancelBtn.setOnClickListener {
            itemListener.chatListClicked(it,position )
        }

    }
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    //load more
    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success", "Comes setLoadMoreListener")
    }

    var appConstants = AppConstants()
    private var isMoreDataAvailable = true
    private var loadMoreListener: OnLoadMoreListener? = null
    private var isLoading = false

    companion object{
        /**
         * Shared by every RequestAdapter instance; while it holds any value other than 1,
         * end-of-list binds never request more data.
         */
        var load_val = 1
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
