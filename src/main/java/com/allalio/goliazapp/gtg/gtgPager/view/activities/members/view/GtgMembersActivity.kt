/*
 * Hosts the members list in a plain container activity and titles it.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.members.view

import android.os.Bundle

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity

class GtgMembersActivity: BaseActivity() {
    
    override fun getLayoutResource(): Int {
        return R.layout.activity_fragment_container
    }
    
    private fun loadFragment(){
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, GtgMembersFragment(), "gtg_members_fragment")
        fragmentTransaction.commit()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation, the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            loadFragment()
        }
        setToolbarTitle(getString(R.string.members))
    }
    
}
