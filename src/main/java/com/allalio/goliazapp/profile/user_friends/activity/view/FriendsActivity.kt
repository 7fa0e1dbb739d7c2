/*
 * Hosts the friends screen. onCreate builds a FriendsActivityPresenter, whose constructor sets the
 * toolbar title through setTitle. It then adds a FriendsPagerFragment into the container view.
 */
package com.allalio.goliazapp.profile.user_friends.activity.view

import android.os.Bundle

import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.profile.user_friends.activity.presentation.FriendsActivityPresenter
import com.allalio.goliazapp.profile.user_friends.activity.presentation.FriendsActivityView
import com.allalio.goliazapp.profile.user_friends.pager.view.FriendsPagerFragment

import me.relex.circleindicator.R

class FriendsActivity : BaseActivity(), FriendsActivityView {

    lateinit var presenter: FriendsActivityPresenter

    override fun getLayoutResource(): Int {
        return com.allalio.goliazapp.R.layout.layout_friends_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter calls back into setTitle while it is being constructed, so the title is
        // set before the fragment is added.
        presenter = FriendsActivityPresenter(this)
        setFragment()

    }

    private fun setFragment() {
        val fragment = FriendsPagerFragment()
        // R.id.container resolves through the imported circleindicator R class, while the layout
        // id comes from the app's own R.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    /**
     * This String overload from FriendsActivityView forwards to BaseActivity's toolbar title.
     */
    override fun setTitle(name: String) {
        setToolbarTitle(name)
    }

}
