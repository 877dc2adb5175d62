/*
 * Shows the signed-in user's profile menu. onCreateView builds a fixed list of sections and gives
 * it to ProfilePageAdapter, and a tap on an item comes back through recyclerViewListClicked, which
 * navigates by the item's id. Each onResume asks ProfileViewModel for the primary info of the
 * session's user id and reveals the list once a non-null result arrives. The view model's LiveData
 * drive a loader animation, a no-internet dialog, error toasts, and either logout or redirection
 * chosen by error code. The back counter is shared by onResume and two observers, so errors that
 * arrive after a later resume close the screen or are silenced.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Activity.LoginActivity
import com.elrotor.vocmatrimony.View.Activity.PersonalInformationActivity
import com.elrotor.vocmatrimony.View.Activity.SomeaboutyouActivity
import com.elrotor.vocmatrimony.View.Adapter.ProfilePageAdapter
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.ProfilePageModels
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.ProfileViewModel

class MyProfileFragment : Fragment(), RecyclerViewClickListener {

    lateinit var profileViewModel: ProfileViewModel
    var sessionManager = SessionManager()

    lateinit var recyclerView: RecyclerView
    lateinit var data: ArrayList<ProfilePageModels>
    var appConstants = AppConstants()


    lateinit var loader: LottieAnimationView

    /**
     * Starts at 0, rises on each resume, and is set to 1 after a code is handled. After the first
     * resume it is 1, so codes are acted on. After returning from an opened activity it is 2, so
     * the next code presses back instead.
     */
    var back = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_my_profile, container, false)
        // Scoped to this fragment, so the same view model is returned while the fragment lives.
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

        // Gives the session manager its context before the user id lookups, logout and navigation
        // arguments below use it.
        sessionManager.SessionManager(requireContext())
        recyclerView = view.findViewById(R.id.recycler_view)
        // Stays hidden until onResume gets a non-null primary-info result.
        recyclerView.visibility = View.GONE;

        data = ArrayList()
        loader = view.findViewById(R.id.loader)


        val adapter = ProfilePageAdapter(requireContext(), data, this)

        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.hasFixedSize()
        recyclerView.adapter = adapter
        data.clear()

        // The number is the id that recyclerViewListClicked switches on. Display order comes from
        // the add calls, so Overview is first and Primary Info second.
        val model = ProfilePageModels("Primary Info", 1)
        val model1 = ProfilePageModels("Profile Photo", 5)
        val model2 = ProfilePageModels("Profile Details", 2)
        val model3 = ProfilePageModels("Gallery", 6)
        val model4 = ProfilePageModels("Add Photos", 3)
        val model5 = ProfilePageModels("Partner Preferences", 4)
        val model6 = ProfilePageModels("Overview", 7)

        data.add(model6)
        data.add(model)
        data.add(model1)
        data.add(model2)
        data.add(model3)
        data.add(model4)
        data.add(model5)

        // The items were added after the adapter was attached, so it must be told to redraw.
        adapter.notifyDataSetChanged()

        // Observers are tied to this fragment's view, so they go with it.
        profileViewModel.mShowApiError_code.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(code: String?) {
                // A value of 2 or more means the fragment has been resumed again since the last
                // handled code.
                if (back > 1) {
                    requireActivity().onBackPressed()
                } else {
                    if (code == "-1") {
                        Toast.makeText(requireContext(), "Login Expired Please Login", Toast.LENGTH_SHORT).show()
                        sessionManager.callLogout()
                        startActivity(Intent(requireContext(), LoginActivity::class.java))
                        // Finishes the whole task below this activity, so back cannot return to
                        // the logged-out screens.
                        requireActivity().finishAffinity()
                    } else if (code == "1") {
                        startActivity(
                            Intent(requireContext(), PersonalInformationActivity::class.java)
                        );
                    } else if (code == "2") {
                        startActivity(Intent(requireContext(), SomeaboutyouActivity::class.java));
                    }
                    // Resetting to 1 means the next resume brings it to 2 rather than counting
                    // further.
                    back = 1
                }
            }
        })

        profileViewModel.mShowProgressBar.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isShow: Boolean?) {
                // The value is force-unwrapped, so the view model must post only true or false.
                if (isShow!!) {
                    loader.visibility = View.VISIBLE
                    loader.playAnimation()
                } else {
                    loader.pauseAnimation()
                    loader.visibility = View.GONE
                }
            }
        })

        profileViewModel.mShowNetworkError.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(networkError: Boolean?) {
                // The emitted value is not read, so every emission, false included, opens a new
                // dialog.
                AlertDialog.Builder(requireContext()).setMessage(R.string.app_no_internet_msg).show()
            }
        })
        profileViewModel.mShowApiError.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(msg: String) {
                if (back > 1) {
                } else {
                    // This one server message never produces a toast. Every other message does
                    // while back is below 2.
                    if (msg != "User does not exists/InActive") {
                        setToast(msg)
                    }
                }
            }
        })

        return view
    }

    /**
     * Called by the adapter with the tapped row's view, which supplies the NavController. Ids
     * outside 1 to 7 do nothing.
     */
    override fun recyclerViewListClicked(v: View, id: Int) {
        // 1 //primaryinfo | 2 //profiledetails | 3 //uploadphoto | 4 //preference | 5 //profilephoto | 6 //uploaded photos | 7 //Overview

        when (id) {

            1 -> Navigation.findNavController(v).navigate(R.id.editPrimaryInfoFragment)
            2 -> Navigation.findNavController(v).navigate(R.id.myProfileDetailsFragment)
            3 -> Navigation.findNavController(v).navigate(R.id.photoUploadFragment)

            4 -> Navigation.findNavController(v).navigate(R.id.preferenceFragment)

            5 -> Navigation.findNavController(v).navigate(R.id.profilePhotoUploadFragment)
            6 -> Navigation.findNavController(v).navigate(R.id.galleryFragment)
            7 -> {
                // Overview opens the shared profile details screen with the logged-in user's own
                // id.
                val args = bundleOf(
                    "profile_id" to sessionManager.getUserID()
                )
                Navigation.findNavController(v)
                    .navigate(R.id.profileDetailsFragment, args)
            }
        }
    }

    private fun setToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()

        // Raised before the request so that the observers see the new count when its results
        // arrive.
        back++

        profileViewModel.call_primary_info(sessionManager.getUserID()).observe(viewLifecycleOwner) { profileModel ->
            if (profileModel!=null){
                recyclerView.visibility = View.VISIBLE;
            }
        }

    }
}
