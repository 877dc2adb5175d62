/*
 * Reports a tapped payment list item with its id, amount and title.
 */
package com.elrotor.vocmatrimony.interfaces

import android.view.View

interface PaymentRecyclerViewClickListener {
        fun recyclerViewListClicked(v:View,id: Int,amount:String,title:String)

}
