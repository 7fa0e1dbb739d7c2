/*
 * Supplies a two-page pager for another user's profile: page 0 is an OtherUserFragment and page 1
 * an OtherUserFeedFragment, both built for the same userId. Page titles come from string resources
 * through the held context. The BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT flag resumes only the
 * visible page.
 */
package com.allalio.goliazapp.profile.otheruser.view.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.allalio.goliazapp.R
import com.allalio.goliazapp.profile.otheruser.view.OtherUserFeedFragment
import com.allalio.goliazapp.profile.otheruser.view.OtherUserFragment

class OtherUserProfileAdapter (
        supportFragmentManager: FragmentManager,
        var context: Context,
        var userId: Long
) : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Any position other than 0 or 1 yields a blank Fragment, but getCount keeps the pager at two
     * pages.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> OtherUserFragment.newInstance(userId)
            1 -> OtherUserFeedFragment.newInstance(userId)
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> context.getString(R.string.drawer_item_profile)
            1 -> context.getString(R.string.activity)
            else -> ""
        }
    }
}
