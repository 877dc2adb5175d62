/*
 * Feeds a ViewPager2 two pages: position 0 builds a new MsgReceivedFragment, position 1 a new
 * MsgSentFragment, and the item count stays fixed at two.
 */
package com.elrotor.vocmatrimony.View.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.elrotor.vocmatrimony.View.Fragment.MsgReceivedFragment
import com.elrotor.vocmatrimony.View.Fragment.MsgSentFragment

class MyAdapter(fm: FragmentManager?, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm!!, lifecycle) {
    private val int_items = 2

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = MsgReceivedFragment()
            1 -> fragment = MsgSentFragment()
        }
        // A position other than 0 or 1 leaves fragment null, so this throws.
        return fragment!!

    }

    override fun getItemCount(): Int {
        return int_items
    }

}
