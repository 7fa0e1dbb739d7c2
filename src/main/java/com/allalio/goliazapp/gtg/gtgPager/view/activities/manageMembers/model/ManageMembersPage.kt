/*
 * Holds one manage-members tab: its title and the fragment it shows.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.model

import androidx.fragment.app.Fragment

data class ManageMembersPage(
     val title: String,
     val fragment: Fragment
)
