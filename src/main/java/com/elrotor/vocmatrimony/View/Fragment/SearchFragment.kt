/*
 * Shows a fixed list of three search options in a RecyclerView and opens the matching search
 * screen when one is tapped. The fragment passes itself to ProfilePageAdapter as the click
 * listener. recyclerViewListClicked then maps ids 1, 2 and 3 to navigation destinations. These are
 * the same numbers given to the three list entries.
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

import java.util.ArrayList

class SearchFragment : Fragment(), RecyclerViewClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var data:ArrayList<ProfilePageModels>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        recyclerView=view.findViewById(R.id.recycler_view)
        data = ArrayList()
        // The adapter gets the same list object that is filled below. Adding items and then
        // calling notifyDataSetChanged is enough to show them, with no new adapter needed.
        val adapter=ProfilePageAdapter(requireContext(),data,this)
        recyclerView.layoutManager= LinearLayoutManager(requireContext())
        recyclerView.hasFixedSize()
        recyclerView.adapter=adapter
        data.clear()
        data.add(ProfilePageModels("Partners Search",1))
        data.add(ProfilePageModels("Advanced Search",2))
        data.add(ProfilePageModels("Search By Id",3))
        adapter.notifyDataSetChanged()
        return view
    }

    override fun recyclerViewListClicked(v: View, id: Int) {
         // An id other than 1, 2 or 3 matches no branch, so the tap does nothing.
         when(id){
             1 -> {
                 Navigation.findNavController(v).navigate(R.id.regularFragment)
             }
             2 -> {
                 Navigation.findNavController(v).navigate(R.id.advanceSearchFragment)
             }
             3 -> {
                 Navigation.findNavController(v).navigate(R.id.searchByIdFragment)
             }
         }
    }

}
