/*
 * Hosts the connection lists (Connected, Requests, Pending Request) as three tabs in a ViewPager2
 * backed by MembersTabAdapter. TabLayoutMediator links the tab strip to the pager and labels each
 * position.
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
import com.elrotor.vocmatrimony.View.Adapter.MembersTabAdapter
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

class MembersFragment : Fragment() {

    private lateinit var tabLayout: TabLayout

    companion object{
        /**
         * The pager is kept in a shared nullable field. It stays null until the first view is
         * created, and it is reassigned each time a view is created.
         */
        var viewPager: ViewPager2? = null
    }
    var sessionManager = SessionManager()

    var appConstants = AppConstants()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view= inflater.inflate(R.layout.fragment_members, container, false)

        sessionManager.SessionManager(requireContext())
        tabLayout=view.findViewById(R.id.tablayout)
        viewPager= view.findViewById(R.id.viewpager)
        // The !! cannot fail here, because the field was assigned on the line above.
        viewPager!!.adapter=MembersTabAdapter(childFragmentManager, lifecycle)
        // The labels are picked by position and must follow MembersTabAdapter's page order. Any
        // position above 2 gets no label.
        TabLayoutMediator(tabLayout, viewPager!!) { tab, position ->
            when (position) {
                0 -> tab.text = "Connected"
                1 -> tab.text = "Requests"
                2 -> tab.text = "Pending Request"
            }
        }.attach()
        return view
    }


}
