/*
 * Lists notifications with their title, message and a reformatted send time, and pages in more on
 * demand. When the last row is bound and paging is switched on, the adapter shows that row's
 * loader animation and calls the OnLoadMoreListener once. isLoading then blocks further calls
 * until the caller appends data and calls notifyDataChanged, which refreshes the list and clears
 * the flag.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.NotificationModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NoticationAdapter(
    val context: Context,
    var items: ArrayList<NotificationModel.Data.Data_2>,
    var itemListener: RecyclerViewClickListener
) :
    RecyclerView.Adapter<NoticationAdapter.ViewHolder>() {

    /**
     * True from a load-more request until notifyDataChanged runs.
     */
    private var isLoading = false
    private var loadMoreListener: OnLoadMoreListener? = null
    private var isMoreDataAvailable: Boolean = true
    companion object{
        /**
         * Shared by every instance through the companion; paging only fires while this is 1.
         */
        var load_val : Int = 0
    }
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        Log.d("Success", "Comes setLoadMoreListener")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headTextview = itemView.findViewById<TextView>(R.id.head_textview)
        val text: TextView? = itemView.findViewById(R.id.text)
        val date = itemView.findViewById<TextView>(R.id.date)
        val loader = itemView.findViewById<LottieAnimationView>(R.id.loader)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding the last item requests the next page when paging is enabled (load_val == 1)
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null && load_val == 1) {
            // Set before calling the listener, so rebinding the last row while the page loads asks
            // only once.
            isLoading = true
            holder.loader.visibility= View.VISIBLE
            loadMoreListener!!.onLoadMore()
        }else{
            // Rows are recycled, so every other bind hides the loader that a last-row bind may
            // have shown.
            holder.loader.visibility= View.GONE
        }
        holder.headTextview.text = items[position].title
        holder.text!!.text = items[position].message
        val sent = items[position].sent_at
        val sentFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // sent_at must match the pattern above, or parse throws a ParseException.
        val date: Date = sentFormat.parse(sent) as Date
        // hh is the 12-hour hour and aa the AM/PM marker.
        val shownFormat = SimpleDateFormat("dd MMM, yyyy hh:mm:aa")
        val dateString = shownFormat.format(date)
        holder.date.text = dateString
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
