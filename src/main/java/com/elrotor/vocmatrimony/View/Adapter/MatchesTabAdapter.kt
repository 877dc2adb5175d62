/*
 * Supplies ViewPager2 with three tab fragments. Position 0 gives RecentlyFragment, 1 gives
 * AcceptedFragment and 2 gives RecommendedFragment, with a new instance on each createFragment
 * call.
 */
package com.elrotor.vocmatrimony.View.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.elrotor.vocmatrimony.View.Fragment.AcceptedFragment
import com.elrotor.vocmatrimony.View.Fragment.RecentlyFragment
import com.elrotor.vocmatrimony.View.Fragment.RecommendedFragment

/**
 * fm!! throws at construction if a null FragmentManager is passed.
 */
class MatchesTabAdapter(fm: FragmentManager?,lifecycle: Lifecycle) : FragmentStateAdapter(fm!!,lifecycle)  {
    /**
     * Must match the number of when branches in createFragment.
     */
    private val int_items = 3
    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = RecentlyFragment()
            1 -> fragment = AcceptedFragment()
            2 -> fragment = RecommendedFragment()

        }
        // A position outside 0..2 leaves fragment null and !! throws; the count of 3 keeps
        // ViewPager2 inside that range.
        return fragment!!
    }

    override fun getItemCount(): Int {
        return int_items
    }
}
