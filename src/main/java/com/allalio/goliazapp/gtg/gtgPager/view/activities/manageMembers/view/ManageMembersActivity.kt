/*
 * Builds a two-tab screen in which a ViewPager of fragments and a horizontal RecyclerView tab bar
 * are kept in step. Tapping a bar item moves the pager through onBarItemClick, and a page change
 * marks the matching bar item through onPageSelected, so both lists must share the same order,
 * members first and pending second. initUi runs once from onCreate and sets up the pager and bar
 * before setPage. An intent extra decides whether the screen opens on the pending tab.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.view.GtgMembersFragment
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.GtgPendingFragment
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.model.ManageMembersPage
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter

class ManageMembersActivity: BaseActivity(), IBarAdapter, ViewPager.OnPageChangeListener {
    
    lateinit var adapter: ManageMembersAdapter
    lateinit var barAdapter: BarAdapter
    
    override fun getLayoutResource(): Int {
        return LAYOUT
    }
    
    /**
     * Bar labels. Their order must match getMembersPages, because bar positions and pager
     * positions are used interchangeably.
     */
    private fun getBarItems(): ArrayList<String>{
        return arrayListOf(getString(R.string.members), getString(R.string.pending))
    }
    
    /**
     * Each call creates new fragment instances, so it is called only once, from initUi.
     */
    private fun getMembersPages(): ArrayList<ManageMembersPage>{
        val pages = arrayListOf(
            ManageMembersPage(getString(R.string.members), GtgMembersFragment()),
            ManageMembersPage(getString(R.string.pending), GtgPendingFragment())
        )
        return pages
    }
    
    private fun initUi(){
        setToolbarTitle(getString(R.string.manage_members))
        
        adapter = ManageMembersAdapter(supportFragmentManager, getMembersPages())
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // With only two pages, a limit of 3 keeps both fragments alive while the user switches
        // tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        // The activity itself receives page changes, and only onPageSelected acts on them.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
    
        findViewById<RecyclerView>(R.id.tabsRecycler).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    
        val barItems = getBarItems()
        // The item width comes from the item count, so the two items share the bar width between
        // them.
        barAdapter = BarAdapter(context,
            barItems,
            true,
            BarAdapter.getBarItemWidth(context, barItems.size),
            this
        )
        findViewById<RecyclerView>(R.id.tabsRecycler).adapter = barAdapter
    
        // Runs last because moving the pager can reach onPageSelected, which reads barAdapter. The
        // lateinit field must be assigned by then.
        setPage()
    }
    
    private fun setPage(){
        // Without the extra, the pager stays on page 0, the members tab. With it set to true, it
        // opens page 1, the pending tab.
        if(intent.getBooleanExtra(EXTRA_PENDING, false))
            findViewById<ViewPager>(R.id.viewPager).currentItem = 1
    }
    
    override fun onBarItemClick(position: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = position
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUi()
    }
    
    override fun onPageScrollStateChanged(state: Int) { }
    
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
    
    override fun onPageSelected(position: Int) {
        barAdapter.setSelected(position)
    }
    
    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.activity_manage_members
    
        private const val EXTRA_PENDING = "EXTRA_PENDING"
        
        
        /**
         * The intent always carries the extra as true, so starting through it always opens the
         * pending tab.
         */
        fun getStartIntent(context: Context): Intent {
            val toReturn = Intent(context, ManageMembersActivity::class.java)
            toReturn.putExtra(EXTRA_PENDING, true)
            return toReturn
        }
    }
}
