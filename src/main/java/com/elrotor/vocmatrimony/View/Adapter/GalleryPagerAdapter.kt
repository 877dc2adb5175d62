/*
 * Pages through images in a ViewPager, one page per string in imageList, each string being a file
 * name appended to the profile image base URL. instantiateItem inflates a page, starts its Coil
 * load, adds it to the container and returns the view as the page key. isViewFromObject matches
 * that key by identity, and destroyItem removes the same view.
 */
package com.elrotor.vocmatrimony.View.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import coil.api.load

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants

import java.util.ArrayList

class GalleryPagerAdapter(
    private val mContext: Context,
    private val imageList: ArrayList<String>
) :
    PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // A new AppConstants is created for each page just to read the base URL.
        var appConstants = AppConstants()
        val inflater = LayoutInflater.from(mContext)
        val layout =
            inflater.inflate(R.layout.galleryviewpager, collection, false) as ViewGroup
        val image_view = layout.findViewById<ImageView>(R.id.image_view)

        //set image into image view from its url
        Log.d("image_url",appConstants.IMAGE_BASE_URL_profile + imageList[position])
        image_view.load(appConstants.IMAGE_BASE_URL_profile + imageList[position]) {
            placeholder(R.drawable.place_holder)
            error(R.drawable.place_holder)
        }
        // The page must be added to the container here, because PagerAdapter does not add the view
        // on its own.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return imageList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view, so identity comparison is enough.
        return view === `object`
    }

}
