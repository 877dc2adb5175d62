/*
 * Reports taps on a dashboard list item, its interest action or its chat action.
 */
package com.elrotor.vocmatrimony.interfaces

import android.view.View

interface DashboardRecyclerViewClickListener {
        fun recyclerViewListClicked(v:View,id: Int)
        fun intresetListClicked(v:View,id: Int)
        fun chatListClicked(v:View,id: Int)

}
