/*
 * Builds the fixed option lists for setup. Five of the lists are read from string resources
 * through the given Context, and the height list is generated as numbers. Each call creates a new
 * list, so a caller can change its copy without affecting later calls. Entry order follows the
 * order of the add calls, so code that maps a chosen index back to a meaning depends on that order
 * staying the same.
 */
package com.allalio.goliazapp.pt.setup.helpers

import android.content.Context

import com.allalio.goliazapp.R

class PtSetupFactory {

    companion object {

        //region Constants
        private const val HEIGHT_MIN = 140
        /**
         * These are the inclusive bounds of the height list, so 140 to 220 gives 81 entries.
         */
        private const val HEIGHT_MAX = 220
        //endregion

        fun getDietList(context: Context): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            res.add(context.getString(R.string.pt_bd))
            res.add(context.getString(R.string.pt_pp))
            res.add(context.getString(R.string.pt_hflc))
            res.add(context.getString(R.string.pt_hclf))
            // The cast cannot fail because res is built as an ArrayList. The same holds for every
            // builder in this object.
            return res as ArrayList<String>
        }

        fun getGenderList(context: Context): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            res.add(context.getString(R.string.pt_m))
            res.add(context.getString(R.string.pt_f))
            return res as ArrayList<String>
        }

        fun getGoalList(context: Context): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            res.add(context.getString(R.string.weight_gain_plus))
            res.add(context.getString(R.string.weight_gain))
            res.add(context.getString(R.string.pt_wm))
            res.add(context.getString(R.string.pt_wl))
            res.add(context.getString(R.string.pt_wlp))
            res.add(context.getString(R.string.pt_wle))
            return res as ArrayList<String>
        }

        fun getHeightList(): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            // Both ends are included, so the first entry is "140" and the last is "220". Entries
            // are plain digits with no unit.
            for (i in HEIGHT_MIN..HEIGHT_MAX) res.add(i.toString())
            return res as ArrayList<String>
        }

        fun getRankList(context: Context): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            res.add(context.getString(R.string.pause_plan))
            res.add(context.getString(R.string.reduced))
            res.add(context.getString(R.string.moderate))
            res.add(context.getString(R.string.normal))
            res.add(context.getString(R.string.increased))
            res.add(context.getString(R.string.high))
            res.add(context.getString(R.string.beast_mode))
            return res as ArrayList<String>
        }

        fun getWorkList(context: Context): ArrayList<String> {
            val res: MutableList<String> = ArrayList()
            res.add(context.getString(R.string.pt_slad))
            res.add(context.getString(R.string.pt_sd))
            res.add(context.getString(R.string.pt_ma))
            res.add(context.getString(R.string.pt_va))
            return res as ArrayList<String>
        }
    }
}
