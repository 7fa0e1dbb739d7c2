/*
 * Pairs a title with the fragment shown under it on one pager page.
 */
package com.allalio.goliazapp.profile.user_friends.pager.models

import androidx.fragment.app.Fragment

data class FriendsPage(val title: String, val fragment: Fragment)
