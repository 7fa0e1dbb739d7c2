/*
 * Feeds the setup ViewPager2 from one of three page lists, swapped in by the notify methods: setup
 * only, setup through fitness, or all five pages. The item count follows the current list.
 * createFragment maps the known PtConfig positions straight to PTRouter fragments and uses the
 * list only for other positions. Each swap calls notifyDataSetChanged so the pager rebinds.
 */
package com.allalio.goliazapp.pt.pt_holder.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter

class PtPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Empty at first, so the pager has no pages until a notify method runs.
     */
    var fragments: ArrayList<Fragment> = ArrayList()

    private fun getAllPtFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.setupFragment)
        result.add(PTRouter.equipmentPtFragment)
        result.add(PTRouter.limitationsPtFragment)
        result.add(PTRouter.fitnessPtFragment)
        result.add(PTRouter.rankPtFragment)
        return result
    }

    private fun getFitnessNotCompletedFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.setupFragment)
        result.add(PTRouter.equipmentPtFragment)
        result.add(PTRouter.limitationsPtFragment)
        result.add(PTRouter.fitnessPtFragment)
        return result
    }

    private fun getSetupNotCompletedFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.setupFragment)
        return result
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            PtConfig.PT_SETUP_POSITION -> PTRouter.setupFragment
            PtConfig.PT_EQUIPMENT_POSITION -> PTRouter.equipmentPtFragment
            PtConfig.PT_LIMITATIONS_POSITION -> PTRouter.limitationsPtFragment
            PtConfig.PT_FITNESS_POSITION -> PTRouter.fitnessPtFragment
            PtConfig.PT_RANK_POSITION -> PTRouter.rankPtFragment
            else -> fragments[position]
        }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun notifyAllPtFragments() {
        fragments = getAllPtFragments()
        // A full data-set change is signalled because the page count can shrink or grow, for
        // example from five pages to one.
        notifyDataSetChanged()
    }

    fun notifyFitnessNotCompletedFragments() {
        fragments = getFitnessNotCompletedFragments()
        notifyDataSetChanged()
    }

    fun notifySetupNotCompletedFragments() {
        fragments = getSetupNotCompletedFragments()
        notifyDataSetChanged()
    }
}
