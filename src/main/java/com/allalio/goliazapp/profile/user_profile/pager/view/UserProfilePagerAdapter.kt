/*
 * Feeds a list of ProfilePage entries to a ViewPager, using each entry's fragment and title at its
 * position.
 */
package com.allalio.goliazapp.profile.user_profile.pager.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.allalio.goliazapp.profile.user_profile.pager.model.ProfilePage

/**
 * One page per ProfilePage, in list order, titled by the page.
 */
class UserProfilePagerAdapter(
        fragmentManager: FragmentManager,
        var pages: ArrayList<ProfilePage>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page reaches RESUMED and the
     * others stop at STARTED.
     */
    override fun getItem(position: Int): Fragment {
        return pages[position].fragment
    }

    /**
     * If pages is replaced or resized, notifyDataSetChanged is needed, or ViewPager throws when
     * its count changes unannounced.
     */
    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].title
    }
}
