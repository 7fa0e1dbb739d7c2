/*
 * Pairs a page title with the fragment shown on that profile pager page.
 */
package com.allalio.goliazapp.profile.user_profile.pager.model

import androidx.fragment.app.Fragment

data class ProfilePage(val title: String, val fragment: Fragment)
