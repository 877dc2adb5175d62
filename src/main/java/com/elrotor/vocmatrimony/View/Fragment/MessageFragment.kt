/*
 * Builds a two-tab message screen: the layout supplies a tab strip and a ViewPager2, MyAdapter
 * supplies the pages, and a TabLayoutMediator keeps the selected tab and the visible page in step.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.MyAdapter
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

class MessageFragment : Fragment() {

    var sessionManager: SessionManager = SessionManager()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    var appConstants: AppConstants = AppConstants()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_message, container, false)

        // requireContext() only succeeds once the fragment is attached, so this call must stay
        // here in onCreateView rather than in the field initializer.
        sessionManager.SessionManager(requireContext())
        tabLayout = view.findViewById(R.id.tablayout)
        viewPager = view.findViewById(R.id.viewpager)



        val adapter = MyAdapter(childFragmentManager, lifecycle)
        viewPager.adapter = adapter

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = "Recieved"
                }

                1 -> {
                    tab.text = "Sent"
                }
            }
        }.attach()
        return view
    }

}
