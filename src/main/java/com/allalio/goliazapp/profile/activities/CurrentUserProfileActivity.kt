/*
 * Shows the profile pager for the signed-in user. The activity gives the base class the shared
 * fragment-container layout, puts the pager fragment into it in onCreate and titles the toolbar
 * with the session user's name. The MainFragment and base-activity callbacks do nothing, and
 * onItemClick returns false, so no click is reported as handled.
 */
package com.allalio.goliazapp.profile.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.main.view.MainFragment
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper

class CurrentUserProfileActivity : BaseActivity(), MainFragment.IMainFragmentListener {

    override fun setRefresh(refresh: Boolean, position: Int) {}

    override fun getLayoutResource(): Int {
        return R.layout.activity_fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadFragment(FragmentRouterHelper.getProfilePagerFragment())
        setToolbarTitle(DataManager.getManager(SessionManager::class.java).user.name)

    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh(position: Int) {

    }

    /**
     * Replace removes any fragment already in the container, and the tag "fragment" lets it be
     * found by tag later. The commit is asynchronous, so the fragment attaches after onCreate
     * returns.
     */
    private fun loadFragment(fragment: Fragment) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, fragment, "fragment")
        ft.commit()
    }

    override fun handleItem(tag: String?, position: Int, item: Any?, vararg args: Any?) {

    }

    override fun onItemClick(view: View?, item: Any?, position: Int): Boolean {
        return false
    }
}
