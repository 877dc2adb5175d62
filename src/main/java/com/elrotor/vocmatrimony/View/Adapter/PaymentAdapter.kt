/*
 * Binds subscription plan rows. Each row shows a title, a background picked from that title, a
 * spinner of validity options and a price that follows the spinner. The Validity and Price lists
 * of an item are read in parallel, so spinner position n shows Price[n]. Each holder keeps the
 * amount as a string in amount_text, and the Pay button hands it to the click listener with the
 * row index and title.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.interfaces.PaymentRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.PaymentModel

class PaymentAdapter(
    val context: Context,
    items: ArrayList<PaymentModel.Data>,
    itemListener: PaymentRecyclerViewClickListener
) :
    RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {

    /**
     * Plan list read by position on every bind; getItemCount reports its size.
     */
    var items = items
    var itemListener = itemListener

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        holder.payment_title.text = items.get(index).Title

        // Titles are matched ignoring case, so "gold" and "GOLD" both pick the gold drawable. Any
        // other title sets no background here.
        if (items.get(index).Title.equals("Gold", true)){
            holder.item_bg_lay.background = context.getDrawable(R.drawable.gold)
        }else if (items.get(index).Title.equals("Diamond", true)){
            holder.item_bg_lay.background = context.getDrawable(R.drawable.diamond)
        }else if (items.get(index).Title.equals("Platinum", true)){
            holder.item_bg_lay.background = context.getDrawable(R.drawable.platinum)
        }

        // The spinner lists this item's Validity strings, and the dropdown uses a separate layout.
        val arrayAdapter: ArrayAdapter<*>? = ArrayAdapter(context, R.layout.simple_spinner_dropdown_item, items.get(index).Validity)
        arrayAdapter!!.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_red)
        holder.spinner_validity.adapter = arrayAdapter

        // Before any selection the price shown and amount_text both come from Price[0].
        holder.amount.text = items.get(index).Price.get(0)
        holder.amount_text = items.get(index).Price.get(0)
        holder.spinner_validity!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // An empty validity entry is ignored, which leaves the shown price and amount_text
                // as they were.
                if(items.get(index).Validity[position] != ""){
                    Log.d("select", items.get(index).Validity[position])
                    holder.amount.text = items.get(index).Price[position]
                    // "Rs." is removed ignoring case, so "Rs.500" gives amount_text "500", while
                    // the TextView keeps "Rs.500".
                    holder.amount_text = items.get(index).Price[position].replace("Rs.", "", true)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The listener gets the amount held at click time, which reflects the last non-empty
        // spinner selection.
        holder.pay.setOnClickListener(View.OnClickListener {
            itemListener.recyclerViewListClicked(it, index, holder.amount_text, items.get(index).Title)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.payment_itemlay, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pay: Button = itemView.findViewById(R.id.pay)
        var amount: TextView = itemView.findViewById(R.id.amount)
        var payment_title: TextView = itemView.findViewById(R.id.payment_title)
        var item_bg_lay: LinearLayout = itemView.findViewById(R.id.item_bg_lay)
        var spinner_validity: Spinner = itemView.findViewById(R.id.spinner_validity)
        /**
         * Holds "1" until onBindViewHolder sets it from Price.
         */
        var amount_text: String = "1"
    }

}
