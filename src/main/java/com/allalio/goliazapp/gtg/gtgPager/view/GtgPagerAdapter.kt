package com.allalio.goliazapp.gtg.gtgPager.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.allalio.goliazapp.gtg.gtgPager.model.GtgPage

/**
 * Pager of the group pages. getItem returns the page's own fragment each time, so the pager
 * fragment reaches the events and chat pages through it.
 */
class GtgPagerAdapter(fragmentManager: FragmentManager,
                      private val pages: ArrayList<GtgPage>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        return pages[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].title
    }
}
