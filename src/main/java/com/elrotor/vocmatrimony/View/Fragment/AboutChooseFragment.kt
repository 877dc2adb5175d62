/*
 * Shows a vertical list of three information entries and opens the matching screen when one is
 * tapped. onCreateView builds the list and passes the fragment itself to the adapter as its click
 * listener. The adapter reports a tap through recyclerViewListClicked with the entry's id. That
 * method maps ids 1 to 3 onto navigation destinations.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.ProfilePageAdapter
import com.elrotor.vocmatrimony.interfaces.RecyclerViewClickListener
import com.elrotor.vocmatrimony.model.ProfilePageModels

class AboutChooseFragment : Fragment(), RecyclerViewClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var data: ArrayList<ProfilePageModels>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about_choose, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        // The adapter receives this same list object, so entries added below reach it without
        // building a new adapter.
        data = arrayListOf()
        val adapter = ProfilePageAdapter(requireContext(), data,this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.adapter = adapter
        data.clear()
        data.add(ProfilePageModels("About Us", 1))
        data.add(ProfilePageModels("Terms & Conditions", 2))
        data.add(ProfilePageModels("Privacy Policy", 3))
        // The list was filled after the adapter was attached, so this call is needed before the
        // three entries are drawn.
        adapter.notifyDataSetChanged()


        return view
    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // The id is the number given to each ProfilePageModels above, for example "Privacy Policy"
        // carries 3. Any id other than 1, 2 or 3 matches no branch and does nothing.
        when (id) {
            1 -> {
                Navigation.findNavController(v).navigate(R.id.aboutusFragment)
            }
            2 -> {
                Navigation.findNavController(v).navigate(R.id.termsFragment)
            }
            3 -> {
                Navigation.findNavController(v).navigate(R.id.privacyPolicyFragment)
            }

        }
    }
}
