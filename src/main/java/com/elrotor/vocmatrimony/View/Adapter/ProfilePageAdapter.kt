/*
 * Shows one TextView per ProfilePageModels entry from profilepage_item and forwards row taps to
 * itemListener.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.ProfilePageModels

import java.util.ArrayList

class ProfilePageAdapter(
    val context: Context,
    var items: ArrayList<ProfilePageModels>,
    var itemListener: RecyclerViewClickListener
) : RecyclerView.Adapter<ProfilePageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, yet bound with !!, so profilepage_item must define R.id.title.
         */
        var title: TextView? = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.profilepage_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title!!.text = items[position].name

        holder.itemView.setOnClickListener {
            // Unlike the adapters that pass the row position, this one hands the item's id to
            // recyclerViewListClicked, so the listener gets the model's id rather than the row
            // index.
            itemListener.recyclerViewListClicked(it, items[position].id)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
