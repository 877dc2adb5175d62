/*
 * Shows a list of NavigationModels rows, each inflated from navigation_item, with its name set as
 * text and its icon loaded into the ImageView through Coil. A tap on a row hands the clicked view
 * and that row's id to the RecyclerViewClickListener given to the constructor, so the caller
 * decides what each menu entry does.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.LoadRequest

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.NavigationModels

import java.util.ArrayList

class NavigationAdapter(
    val context: Context,
    var items: ArrayList<NavigationModels>,
    var itemListener: RecyclerViewClickListener
) :
    RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView? = itemView.findViewById(R.id.menu)
        var icon: ImageView = itemView.findViewById(R.id.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.navigation_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name!!.text = items[position].name
        val drawable = items[position].icon
        // The loader comes from the icon's context and the request targets that ImageView, so Coil
        // sets the image itself once it arrives.
        val imageLoader = Coil.imageLoader(holder.icon.context)
        val request = LoadRequest.Builder(holder.icon.context)
            .data(drawable)
            .target(holder.icon)
            .build()
        imageLoader.execute(request)
        holder.itemView.setOnClickListener(object : View.OnClickListener {

            // items[position] is read at click time, using the position passed to this bind.
            override fun onClick(view: View?) {
                itemListener.recyclerViewListClicked(view!!, items[position].id)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
