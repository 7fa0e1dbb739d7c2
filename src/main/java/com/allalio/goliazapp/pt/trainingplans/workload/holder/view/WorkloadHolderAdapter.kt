/*
 * Supplies ViewPager2 pages from a caller-supplied fragment list, one page per list entry.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.holder.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class WorkloadHolderAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, var items: ArrayList<Fragment>):
        FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Returns the stored fragment rather than creating one, so a position outside items throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        return items[position]
    }

    override fun getItemCount(): Int = items.size
}
