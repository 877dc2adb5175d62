/*
 * Shows one image full screen in a ZoomImageView. The image URL comes from the "img" argument. The
 * image is loaded with Coil, and the same place_holder drawable is shown while it loads and if
 * loading fails.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.LoadRequestBuilder
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.ZoomImageView

class ImageViewFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    lateinit var image_view:ZoomImageView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_image_view, container, false)

        image_view = view.findViewById(R.id.image_view)

        // requireArguments throws if the fragment was opened without arguments. Callers such as
        // GalleryFragment pass the URL under "img".
        val imgurl = requireArguments().getString("img")
        val imageLoader = Coil.imageLoader(image_view.context)
        val builder = LoadRequestBuilder(image_view.context).data(imgurl).target(image_view)
        builder.placeholder(R.drawable.place_holder)
        builder.error(R.drawable.place_holder)
        imageLoader.execute(builder.build())

        return view

    }

}
