/*
 * Empty fragment with no members; it adds no behaviour of its own.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.invite

import androidx.fragment.app.Fragment

class GtgInviteFragment : Fragment() {

}
