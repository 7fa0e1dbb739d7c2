/*
 * Holds the friends-list layout, the argument key and the two list-type codes. It also builds a
 * FriendsFragment whose arguments carry the chosen type.
 */
package com.allalio.goliazapp.profile.user_friends

import android.os.Bundle

import com.allalio.goliazapp.R
import com.allalio.goliazapp.profile.user_friends.friends.view.FriendsFragment

class FriendsConfig {
    companion object {
        const val FRIENDS_LAYOUT = R.layout.layout_fragment_friends
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_TYPE_FOLLOWING = 1
        const val EXTRA_TYPE_FOLLOWER = 2

        /**
         * The stored type is read back in FriendsFragment.onViewCreated: 1 selects the following
         * list and 2 the followers list.
         */
        @JvmStatic
        fun newInstance(type: Int): FriendsFragment {
            val fragment = FriendsFragment()
            val args = Bundle()
            args.putInt(EXTRA_TYPE, type)
            fragment.arguments = args
            return fragment
        }

    }
}
