/*
 * Feeds a pager with the manage-members pages from the given list. The page count, each fragment
 * and each tab title come from the list entry at that position.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.model.ManageMembersPage

/**
 * Pager of the members and pending pages; getItem returns the page's own fragment each time.
 */
class ManageMembersAdapter(fragmentManager: FragmentManager,
                           private val pages: ArrayList<ManageMembersPage>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed and the
     * others are held at started.
     */
    override fun getItem(position: Int): Fragment {
        return pages[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].title
    }
}
