/*
 * Feeds a view pager with one GtgItemFragment per Gtg in the list, so the page count follows the
 * list size. Fragments are tracked by position while alive, which lets setSelectedState reach the
 * page being subscribed to, and updateData swaps in a copied list and refreshes the pager on the
 * UI thread.
 */
package com.allalio.goliazapp.gtg.joinGtg.view

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.allalio.goliazapp.gtg.models.Gtg

class HomeGtgAdapter(private val context: Context?, fragmentManager: FragmentManager, private var gtgs: ArrayList<Gtg>)
    : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Holds a fragment only from instantiateItem until destroyItem, keyed by position, so a lookup
     * returns null for a page that isn't alive.
     */
    private val registeredFragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        return GtgItemFragment.newInstance(gtgs[position], position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return gtgs.size
    }

    fun updateData(data: ArrayList<Gtg>)
    {
        // A fresh list is used, so later changes to the caller's list don't reach the pager.
        gtgs = ArrayList()
        gtgs.addAll(data)
        (context as Activity).runOnUiThread {
            this.notifyDataSetChanged()
        }
    }

    fun setSelectedState(subscribingPosition: Int, isSubscribing: Boolean) {
        // A position of -1 means no subscription is in progress, so nothing is updated; a page
        // whose fragment was destroyed is also skipped.
        if (subscribingPosition > -1) {
            val item = registeredFragments.get(subscribingPosition)
            if (item is GtgItemFragment) {
                item.setSelectedState(isSubscribing)
            }
        }
    }
}
