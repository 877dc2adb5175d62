/*
 * Reports taps on a gallery item or its delete action, with an id.
 */
package com.elrotor.vocmatrimony.interfaces

import android.view.View

interface GalleryRecyclerViewClickListener {
        fun recyclerViewListClicked(v:View,id: Int)
        fun deleteClicked(v:View,id: Int)

}
