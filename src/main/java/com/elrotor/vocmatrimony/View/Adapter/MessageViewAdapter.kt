/*
 * Shows chat messages in a RecyclerView with one bubble layout per sender. getItemViewType maps
 * isMine to 1 and others to 0, and onCreateViewHolder inflates the matching layout for that
 * number. onBindViewHolder then fills message_text, which both layouts must contain.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.model.MessageV

import java.util.ArrayList

/** Chat list: own messages and the other side's in their own bubble layouts. */
class MessageViewAdapter(val context: Context, var items: ArrayList<MessageV>) :
    RecyclerView.Adapter<MessageViewAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.message_text)
    }

    /**
     * Appends to the same list the adapter reads and announces only the new last position, so the
     * rows already bound stay as they are.
     */
    fun add(message: MessageV) {
        items.add(message)
        notifyItemInserted(items.size - 1)
    }

    /**
     * RecyclerView reuses holders only within one type, so a bubble made for one sender is never
     * rebound for the other.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isMine) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == 1) R.layout.message_item_mine else R.layout.message_item_other
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = items[position].content
    }

    override fun getItemCount(): Int = items.size
}
