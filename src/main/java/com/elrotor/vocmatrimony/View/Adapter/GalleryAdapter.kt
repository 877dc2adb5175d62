/*
 * Shows gallery images in a RecyclerView and loads each cell with Coil from the profile image base
 * URL plus the item's image_name. Taps on a cell's delete icon and on the cell itself go to
 * GalleryRecyclerViewClickListener with the row position. The adapter keeps no state beyond items,
 * so the caller changes the list and notifies the adapter.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.GalleryRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.GalleryModel
import com.elrotor.vocmatrimony.utils.AppConstants

import java.util.ArrayList

class GalleryAdapter(val context: Context,
                     var items: ArrayList<GalleryModel.Data>,
                     var itemListener: GalleryRecyclerViewClickListener
)
    : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {
    /**
     * Supplies the base URL that is prefixed to each image_name.
     */
    var appConstants = AppConstants()
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(R.id.img)
        val delete = itemView.findViewById<ImageView>(R.id.delete)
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

        //Load image using coil
        holder.img.load(appConstants.IMAGE_BASE_URL_profile+items[position].image_name) {
            // The same drawable shows while the image loads and if the load fails.
            placeholder(R.drawable.place_holder)
            error(R.drawable.place_holder)
            // Requests the image at 170 pixels instead of full size, which keeps memory low for
            // grid cells.
            size(170)
        }

        // The delete icon gets its own listener, separate from the whole-cell click.
        holder.delete.setOnClickListener { view -> itemListener.deleteClicked(view, position) }
        holder.itemView.setOnClickListener { view ->
            itemListener.recyclerViewListClicked(
                    view,
                    position
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the cell view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false)
        return ViewHolder(
                v
        )
    }

}
