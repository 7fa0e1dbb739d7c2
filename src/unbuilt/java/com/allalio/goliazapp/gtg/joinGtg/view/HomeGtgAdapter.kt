package com.allalio.goliazapp.gtg.joinGtg.view

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.allalio.goliazapp.gtg.models.Gtg

class HomeGtgAdapter(private val context: Context?, fragmentManager: FragmentManager, private var gtgs: ArrayList<Gtg>)
    : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return GtgItemFragment.newInstance(gtgs[position], position)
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
        if (subscribingPosition > -1) {
            val item = this.getItem(subscribingPosition)
            if (item is GtgItemFragment) {
                item.setSelectedState(isSubscribing)
            }
        }
    }
}
