/*
 * Binds a list of ProfileAboutData into rows inflated from aboutdetail_itemlay, each showing a
 * heading, an optional image and its own nested list. On every bind, onBindViewHolder builds a
 * fresh LinearLayoutManager and an AboutInsideAdapter over that item's data, so the inner list is
 * rebuilt each time a row is shown. Taps on the whole row go to itemListener with the row's
 * position.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.ProfileAboutData

import java.util.ArrayList

class ProfileAboutAdapter(
    val context: Context,
    var items: ArrayList<ProfileAboutData>,
    var itemListener: RecyclerViewClickListener
) : RecyclerView.Adapter<ProfileAboutAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once at creation; heading is nullable but is dereferenced with !!
     * on bind, so the layout must contain R.id.heading.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var heading: TextView? = itemView.findViewById(R.id.heading)
        var image: ImageView = itemView.findViewById(R.id.image)
        var recycler_view: RecyclerView = itemView.findViewById(R.id.recycler_view)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.aboutdetail_itemlay, parent, false)
        return ViewHolder(v)
    }




    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.heading!!.text = items[position].title

        // Coil is only called when an image is present; a null image leaves the ImageView as it
        // is.
        if(items[position].image != null) {
            holder.image.load(items[position].image)
        }

        holder.recycler_view.layoutManager = LinearLayoutManager(context)
        holder.recycler_view.hasFixedSize()
        // With nested scrolling off, drags over the inner list scroll the outer list instead.
        holder.recycler_view.isNestedScrollingEnabled = false

        // create an adapter object and supply the data to be displayed
        val adapter = AboutInsideAdapter(context, items[position].data)
        // connect the adapter with the RecyclerView
        holder.recycler_view.adapter = adapter

        holder.itemView.setOnClickListener {
            itemListener.recyclerViewListClicked(it,position)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

}
