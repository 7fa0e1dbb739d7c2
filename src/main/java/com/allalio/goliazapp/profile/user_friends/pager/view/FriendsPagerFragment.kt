/*
 * Shows the following and followers lists as two ViewPager pages under a horizontal tab bar, and
 * keeps the two in step. When the view is created, initPager builds the pages and the bar titles
 * in the same order, so position 0 is following and 1 is followers in both. It installs the pager
 * adapter, registers this fragment as the page-change listener and hands the fragment to
 * BarAdapter as its click callback. A tap on a bar item moves the pager through onBarItemClick,
 * and a swipe marks the bar item through onPageSelected. initPager reads the inflated layout's
 * views, so it has to run after onCreateView.
 */
package com.allalio.goliazapp.profile.user_friends.pager.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.profile.user_friends.FriendsConfig
import com.allalio.goliazapp.profile.user_friends.pager.models.FriendsPage
import com.allalio.goliazapp.profile.user_friends.pager.presentation.FriendsPagerPresenter
import com.allalio.goliazapp.profile.user_friends.pager.presentation.FriendsPagerView
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter
import kotlinx.android.synthetic.main.layout_friends_pager_fragment.*

class FriendsPagerFragment: BaseFragment(), FriendsPagerView, IBarAdapter, ViewPager.OnPageChangeListener {

    // Assigned only in initPager, after the pager listener is registered; onPageSelected reads it.
    lateinit var barAdapter: BarAdapter

    lateinit var presenter: FriendsPagerPresenter

    // The titles are in the same order as the pages from getFriendsPages, so bar item i labels
    // pager page i.
    private fun getBarItems(): ArrayList<String>{
        return arrayListOf(
            getString(R.string.fragment_profile_title_following),
            getString(R.string.fragment_profile_title_followers)
        )
    }

    // Page 0 is following and page 1 is followers. These positions are
    // shared with the tab bar through onBarItemClick and onPageSelected.
    private fun getFriendsPages(): ArrayList<FriendsPage>{
        val pages = ArrayList<FriendsPage>()

        pages.add(
            FriendsPage(
                getString(R.string.fragment_profile_title_following),
                FriendsConfig.newInstance(FriendsConfig.EXTRA_TYPE_FOLLOWING)
            )
        )

        pages.add(
            FriendsPage(
                getString(R.string.fragment_profile_title_followers),
                FriendsConfig.newInstance(FriendsConfig.EXTRA_TYPE_FOLLOWER)
            )
        )

        return pages
    }

    private fun initPager(){
        pager.adapter = FriendsPagerAdapter(childFragmentManager, getFriendsPages())
        pager.addOnPageChangeListener(this)
        tabsRecyler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val barItems = getBarItems()
        // The item width is computed from the context and the item count, 2 here. context!! throws
        // if the fragment is not attached.
        barAdapter = BarAdapter(context!!, barItems, true, BarAdapter.getBarItemWidth(context!!, barItems.size), this)
        tabsRecyler.adapter = barAdapter
    }

    override fun onBarItemClick(position: Int) {
        // When the position differs from the current page, ViewPager calls onPageSelected, so the
        // bar selection also follows the tap.
        pager.currentItem = position
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_friends_pager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after the layout is inflated, so the synthetic pager and tabsRecyler views are
        // available.
        initPager()
    }

    // Required by OnPageChangeListener; the scroll state is not used.
    override fun onPageScrollStateChanged(state: Int) {

    }

    // Required by OnPageChangeListener; scroll offsets are not used, and only a completed
    // selection updates the bar.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        barAdapter.setSelected(position)
    }
}
