/*
 * Lists four profile sections and opens the matching screen when one is tapped. The adapter gets
 * this fragment as its click listener and shares the list object that is filled afterwards, so
 * notifyDataSetChanged() is what makes the four rows appear.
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

class MyProfileDetailsFragment : Fragment(), RecyclerViewClickListener {
    lateinit var data: ArrayList<ProfilePageModels>
    lateinit var recyclerView: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_profile_details, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        // A fresh list is made on every view creation, so rows from an earlier view are never
        // carried over.
        data = ArrayList()
        val adapter = ProfilePageAdapter(requireContext(),data,this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.adapter = adapter

        data.clear()
        // The numbers 1 to 4 given here are the values the when branches in
        // recyclerViewListClicked match on. Changing one means changing its branch too.
        data.add(ProfilePageModels("Lifestyle & Appearance", 1))
        data.add(ProfilePageModels("Horoscope Details", 2))
        data.add(ProfilePageModels("Education & Career", 3))
        data.add(ProfilePageModels("Family Details", 4))
        adapter.notifyDataSetChanged()
        return view
    }

    override fun recyclerViewListClicked(v: View, id: Int) {
        // Ids outside 1 to 4 fall through without navigating. Each branch finds the NavController
        // from the tapped view, so v must sit inside a navigation host's view hierarchy.
        when(id){

            1->{
                Navigation.findNavController(v).navigate(R.id.lifestyleApperFragment)
            }
            2->{
                Navigation.findNavController(v).navigate(R.id.horoscopeDetailsFragment)
            }
            3->{
                Navigation.findNavController(v).navigate(R.id.educationCareerFragment)
            }
            4->{
                Navigation.findNavController(v).navigate(R.id.familyDetailsFragment)
            }

        }

    }

}
