/*
 * Shows the logged-in user's gallery as a two-column image grid and lets the user open or delete
 * each picture. onCreateView prepares the session, the list and the adapter, starts the first
 * load, and then watches the view model for network errors, API errors and the progress state. The
 * adapter is built on the same data list that loadGallery clears and refills, so that list must
 * exist before the first load runs. Clicks come back through the listener methods with an index
 * into that list: a plain click opens the image viewer, and a delete request asks the view model
 * to remove the item and then reloads the list.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.GalleryAdapter
import com.elrotor.vocmatrimony.interfaces.GalleryRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.GalleryModel
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.MiddleDividerItemDecoration
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.RegisterViewModel

class GalleryFragment : Fragment(),GalleryRecyclerViewClickListener {

    var sessionManager = SessionManager()

    var appConstants = AppConstants()

    lateinit var viewModel:RegisterViewModel

    lateinit var loader:LottieAnimationView
    lateinit var recycleView:RecyclerView

    lateinit var data:ArrayList<GalleryModel.Data>

    lateinit var galleryAdapter: GalleryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_gallery, container, false)


        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // This runs before loadGallery because loadGallery reads sessionManager.userID.
        sessionManager.SessionManager(requireContext())
        loader = view.findViewById(R.id.loader)
        recycleView = view.findViewById(R.id.recycler_view)


        data = arrayListOf()

        // The adapter holds this same list, so filling data and calling notifyDataSetChanged is
        // how the grid gets updated.
        galleryAdapter = GalleryAdapter(requireContext(),data,this)
        recycleView.addItemDecoration(MiddleDividerItemDecoration(requireContext(),MiddleDividerItemDecoration.ALL))
        recycleView.layoutManager = GridLayoutManager(requireContext(),2)
        recycleView.adapter = galleryAdapter

        loadGallery()


        // The alert has only a message and no buttons, so each network error event opens another
        // dialog.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.app_no_internet_msg)
                .show()
        }


        viewModel.mShowApiError.observe(viewLifecycleOwner) {

            setToast(it)

        }

        viewModel.mShowProgressBar.observe(viewLifecycleOwner) {
            if (it)
            {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            }
            else
            {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }
        }
        return view
    }

    private fun setToast(msg:String)
    {
        Toast.makeText(requireContext(),msg, Toast.LENGTH_SHORT).show()
    }


    /**
     * The id is used as an index into data, so it must be the clicked item's position in the
     * current list. The full URL is the profile base URL plus image_name and is passed under the
     * "img" key, which ImageViewFragment reads.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {

        val args =
            bundleOf(
                "img" to AppConstants().IMAGE_BASE_URL_profile + data[id].image_name
            )
        Navigation.findNavController(v).navigate(R.id.imageViewFragment, args)

    }

    override fun deleteClicked(v: View, id: Int) {

        // Only a non-null reply with status "1" shows its message and reloads the grid. A null
        // reply or any other status does nothing.
        viewModel.deleteGallery(data[id].gallery_id.toString()).observe(viewLifecycleOwner) {

            if (it != null)
            {
                if(it.status.equals("1"))
                {
                    setToast(it.message)
                    loadGallery()
                }
            }

        }


    }
    private fun loadGallery()
    {
        viewModel.call_getGalleryImage(sessionManager.userID).observe(viewLifecycleOwner) {

            // The list is cleared before the reply is checked, so a null reply or one whose status
            // is not "1" leaves an empty grid instead of the old items.
            data.clear()

            if (it != null)
            {
                if(it.status.equals("1")) {
                    data.addAll(it.data)
                }
            }
            galleryAdapter.notifyDataSetChanged()
        }
    }
}
