/*
 * Pages through a list of Gtg items, building one OnboardingGtgItemFragment per position with the
 * current selection passed in. Each page reports taps back through onItemSelect. The adapter then
 * updates its single selected index, has every page rebuilt, and hands the selected item's id, or
 * -1, to the listener.
 */
package com.allalio.goliazapp.onboarding.gtg.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.allalio.goliazapp.gtg.models.Gtg

class OnboardingGtgAdapter(
    fragmentManager: FragmentManager,
    private var gtgs: ArrayList<Gtg>,
    var listener: IGtgAdapterListener
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    OnboardingGtgItemFragment.IOnboardingGtgFragmentListener {
    interface IGtgAdapterListener {
        fun onGtgItemClicked(id: Int)
    }

    private var currentSelected = -1
    private var prevSelected = -1

    override fun getItem(position: Int): Fragment {

        return OnboardingGtgItemFragment.newInstance(gtgs[position], position, currentSelected).apply {
            setListener(this@OnboardingGtgAdapter)
        }
    }

    override fun getCount(): Int {
        return gtgs.size
    }

    fun getCurrentItemId(): Int {
        if (currentSelected == -1) return -1
        return gtgs[currentSelected].id.toInt()
    }

    fun updateData(data: ArrayList<Gtg>) {
        gtgs = ArrayList()
        gtgs.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The prevPosition argument is ignored, and the choice depends only on currentSelected. For
     * example, with currentSelected 2, a tap on 2 clears the selection and the listener gets -1,
     * while a tap on 3 sets prev to 2 and current to 3.
     */
    override fun onItemSelect(prevPosition: Int, nextPosition: Int) {
        if (nextPosition == currentSelected) {
            prevSelected = -1
            currentSelected = -1
        } else {
            prevSelected = currentSelected
            currentSelected = nextPosition
        }

        notifyDataSetChanged()
        listener.onGtgItemClicked(getCurrentItemId())
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged recreate every page, so each page gets
     * the new selected index as an argument.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
