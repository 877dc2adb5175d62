/*
 * Supplies ViewPager2 with three member tabs. Position 0 gives ConnectedFragment, 1 gives
 * RequestedFragment and 2 gives PendingFragment, with each call creating a new instance that
 * FragmentStateAdapter then manages.
 */
package com.elrotor.vocmatrimony.View.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.elrotor.vocmatrimony.View.Fragment.ConnectedFragment
import com.elrotor.vocmatrimony.View.Fragment.PendingFragment
import com.elrotor.vocmatrimony.View.Fragment.RequestedFragment

/**
 * fm!! throws at construction if a null FragmentManager is passed.
 */
class MembersTabAdapter(fm: FragmentManager?,lifecycle: Lifecycle) : FragmentStateAdapter(fm!!,lifecycle) {
    /**
     * Must equal the number of when branches below.
     */
    private val int_items = 3

    /**
     * Return fragment with respect to Position .
     */
    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = ConnectedFragment()
            1 -> fragment = RequestedFragment()
            2 -> fragment = PendingFragment()
        }
        // Any position other than 0, 1 or 2 leaves fragment null and !! throws.
        return fragment!!
    }
    override fun getItemCount(): Int {
        return int_items
    }
}
