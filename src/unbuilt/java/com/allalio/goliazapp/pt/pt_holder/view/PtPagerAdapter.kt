package com.allalio.goliazapp.pt.pt_holder.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter

/**
 * The page count follows fragments, which starts empty. One of the notify methods must run before
 * anything shows.
 */
class PtPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    var fragments: ArrayList<Fragment> = ArrayList()

    private fun getAllPtFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.getSetupFragment())
        result.add(PTRouter.getEquipmentPtFragment())
        result.add(PTRouter.getLimitationsPtFragment())
        result.add(PTRouter.getFitnessPtFragment())
        result.add(PTRouter.getRankPtFragment())
        return result
    }

    /**
     * Same order as the full set minus the last page, so positions still match createFragment.
     */
    private fun getFitnessNotCompletedFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.getSetupFragment())
        result.add(PTRouter.getEquipmentPtFragment())
        result.add(PTRouter.getLimitationsPtFragment())
        result.add(PTRouter.getFitnessPtFragment())
        return result
    }

    private fun getSetupNotCompletedFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(PTRouter.getSetupFragment())
        return result
    }

    /**
     * Each call builds a new page for positions 0 to 4. The fragments list only sets how many
     * pages exist.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> PTRouter.getSetupFragment()
            1 -> PTRouter.getEquipmentPtFragment()
            2 -> PTRouter.getLimitationsPtFragment()
            3 -> PTRouter.getFitnessPtFragment()
            4 -> PTRouter.getRankPtFragment()
            else -> fragments[position]
        }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun notifyAllPtFragments() {
        fragments = getAllPtFragments()
        // Replaces the whole page set, so all pages are rebuilt. Counts are 1, 4 or 5.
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
