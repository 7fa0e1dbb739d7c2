/*
 * Holds the argument keys, layout ids and type constant for the user profile screen. newInstance
 * builds a UserProfileFragment whose type and user id are stored in its arguments bundle under
 * EXTRA_TYPE and EXTRA_USER_ID.
 */
package com.allalio.goliazapp.profile.user_profile

import android.os.Bundle
import com.allalio.goliazapp.R
import com.allalio.goliazapp.profile.user_profile.profile.view.UserProfileFragment

class ProfileConfig {
    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"

        @JvmField
        val PROFILE_LAYOUT = R.layout.profile_fragment_list_no_bg
        @JvmField
        val PROFILE_PAGER_LAYOUT = R.layout.layout_profile_pager_fragment

        const val PROFILE_ITEM_MIN_H = 80

        const val EXTRA_TYPE_STATS = 1

        @JvmStatic
        fun newInstance(type: Int, userId: Long): UserProfileFragment {
            val fragment = UserProfileFragment()
            val args = Bundle()
            // The values go into fragment arguments so that the fragment can read them back under
            // the same keys, and Android keeps arguments when it recreates the fragment.
            args.putInt(EXTRA_TYPE, type)
            args.putLong(EXTRA_USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }
}
