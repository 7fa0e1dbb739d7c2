package com.allalio.goliazapp.gtg.home.view

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.allalio.goliazapp.gtg.models.Gtg

/**
 * Adapter specialized for display [Gtg] view fragments
 *
 * @param context: The activity context, used to refresh the data on the UI thread
 * @param fragmentManager: The fragment Manager
 * @param gtgs: The data for display
 */
class HomeGtgAdapter(private val context: Context,
                     fragmentManager: FragmentManager,
                     private var gtgs: ArrayList<Gtg>
): FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return gtgs.size
    }

    /**
     * The page index becomes the position reported back when subscribing.
     */
    override fun getItem(position: Int): Fragment {
        return GtgItemFragment.newInstance(gtgs[position], position)
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not affect the pager.
     * context must be an Activity, or the cast throws ClassCastException.
     */
    fun updateData(data: ArrayList<Gtg>) {
        gtgs = ArrayList()
        gtgs.addAll(data)
        (context as Activity).runOnUiThread { notifyDataSetChanged() }
    }

}
