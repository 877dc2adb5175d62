/*
 * Reports a tapped list item as the clicked view and an id; SearchFragment implements it.
 */
package com.elrotor.vocmatrimony.interfaces

import android.view.View

interface RecyclerViewClickListener {
        fun recyclerViewListClicked(v:View,id: Int)

}
