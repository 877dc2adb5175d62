/*
 * Hosts the three matches lists as tabs in a ViewPager2. MatchesTabAdapter supplies the pages and
 * uses the child fragment manager and this fragment's lifecycle. TabLayoutMediator keeps the tab
 * strip in step with the pager and gives each position its label.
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
import com.elrotor.vocmatrimony.View.Adapter.MatchesTabAdapter
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

class MatchesFragment : Fragment() {

    private lateinit var tabLayout: TabLayout

    companion object{
        /**
         * This single pager reference is shared by every instance and is replaced each time a view
         * is created. Reading it before the first onCreateView throws, because it is lateinit.
         */
        lateinit var viewPager: ViewPager2
    }
    var sessionManager = SessionManager()

    var appConstants = AppConstants()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)


        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {

            val view= inflater.inflate(R.layout.fragment_matches, container, false)

            sessionManager.SessionManager(requireContext())
            tabLayout=view.findViewById(R.id.tablayout)
            viewPager= view.findViewById(R.id.viewpager)
            viewPager.adapter=MatchesTabAdapter(childFragmentManager, lifecycle)
            // The labels are picked by position, so they must follow the page order of
            // MatchesTabAdapter. Any position above 2 gets no label.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                when (position) {
                    0 -> tab.text = "Recently Viewed Profile"
                    1 -> tab.text = "Accepted Profile"
                    2 -> tab.text = "Recommended Profile"
                }
            }.attach()

        return view
    }

    }
