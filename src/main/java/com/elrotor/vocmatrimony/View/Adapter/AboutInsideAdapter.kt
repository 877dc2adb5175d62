/*
 * Shows a list of Datas entries in a RecyclerView, one about_inside_item row per entry, with each
 * entry's title as text and its image loaded into an icon through Coil. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up both views once. onBindViewHolder then fills them
 * by position from the shared items list, whose size getItemCount reports.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.model.Datas

import java.util.ArrayList

class AboutInsideAdapter(val context : Context, var items : ArrayList<Datas>) :
    RecyclerView.Adapter<AboutInsideAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // name is nullable but is set in the holder's init, so this !! relies on the row layout
        // containing R.id.menu.
        holder.name!!.text = items[position].title

        holder.icon.load(items[position].image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return AboutInsideAdapter.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.about_inside_item,
                        parent,
                        false
                )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name : TextView? = null
        var icon : ImageView
        init {
            name = itemView.findViewById(R.id.menu)
            icon = itemView.findViewById(R.id.icon)
        }


    }

}
