/*
 * Holds shared constants for the personal-trainer screens: layout resource ids, intent extra keys,
 * placeholder strings, and page and tab positions. They are compile-time constants in a companion
 * object, so callers read them as PtConfig.NAME without creating an instance.
 */
package com.allalio.goliazapp.pt

import com.allalio.goliazapp.R

class PtConfig {

    companion object {

        const val PULLUPS_ID = 50
        const val PULLUPS_HIGHBAR_ID = 10

        /****************
        ----- PT ------
        ***********************/
        const val PT_EQUIPMENT_LAYOUT = R.layout.fragment_pt_equipment
        const val PT_EQUIPMENT_ITEM_LAYOUT = R.layout.fragment_pt_equipment_item
        const val PT_PLAN_SCOPES = R.layout.pt_plan_scopes
        const val PT_PLAN_DETAILS = R.layout.activity_training_plan_details
        const val PT_PLAN_SCOPES_ITEM = R.layout.pt_plans_scopes_item
        const val PT_PLAN_SCOPES_TRAINING_ITEM = R.layout.pt_plans_scopes_training_item
        const val PT_PLAN_WORKLOAD_LAYOUT = R.layout.pt_plan_workload
        const val PT_ITEM_NUTRITION = R.layout.item_nutrition
        const val PT_PLAN_WORKLOAD_HEADER_LAYOUT = R.layout.pt_plan_workload_header
        const val PT_PLAN_WORKLOAD_ITEM_LAYOUT = R.layout.pt_plan_workload_item
        const val PT_SETUP_LAYOUT = R.layout.fragment_pt_setup
        const val PT_SETUP_HOLDER_FRAGMENT = R.layout.fragment_pt_setup_holder
        const val PT_FITNESS_LAYOUT = R.layout.fragment_pt_fitness
        const val PT_NUTRITION_LAYOUT = R.layout.pt_nutrition_fragment
        const val PT_RANK_LAYOUT = R.layout.fragment_pt_rank
        const val PT_WORKLOAD_LAYOUT = R.layout.workload_overview_fragment_layout
        const val PT_WORKLOAD_HOLDER_LAYOUT = R.layout.fragment_workload_holder
        /**
         * This constant and PT_REPLACEMENTS_ITEM_LAYOUT point to the same item_replacement layout,
         * so a change to that layout changes both lists.
         */
        const val PT_SETUP_ADAPTER_ITEM_LAYOUT = R.layout.item_replacement
        const val PT_REPLACEMENTS_ITEM_LAYOUT = R.layout.item_replacement
        const val PT_LIMITATIONS_LAYOUT = R.layout.fragment_pt_limitations
        const val PT_LIMITATION_ITEM_LAYOUT = R.layout.item_exo_limitations

        const val NUTRITION_ITEM_MIN_H = 80

        /**
         * Each key's value equals its constant's name, and the sender and the receiver must use
         * the same constant for the extra to be found.
         */
        const val EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID"
        const val EXTRA_IS_COMPLETED = "EXTRA_IS_COMPLETED"
        const val EXTRA_PLAN_ID = "EXTRA_PLAN_ID"
        const val EXTRA_IS_FINISH_SHOWING = "EXTRA_IS_FINISH_SHOWING"

        /**
         * Missing stats show "0", while missing nutrition values and other empty values show a
         * dash.
         */
        const val DEFAULT_STATS_VALUE = "0"
        const val DEFAULT_NUTRITION_VALUE = "-"
        const val EMPTY_VALUE = "-"

        // Positions
        const val PT_SETUP_POSITION = 0
        /**
         * The five setup pages take consecutive indices from 0 to 4, and each page must have its
         * own index.
         */
        const val PT_EQUIPMENT_POSITION = 1
        const val PT_LIMITATIONS_POSITION = 2
        const val PT_FITNESS_POSITION = 3
        const val PT_RANK_POSITION = 4

        // PT workload tabs
        const val PT_WORKLOAD_TABS = 3
        /**
         * The tab indices run from 0 to 2 and match PT_WORKLOAD_TABS, which gives the tab count,
         * so adding a tab means raising that count as well.
         */
        const val TP_WORKLOAD_POSITION = 0
        const val TP_NUTRITION_POSITION = 1
        const val TP_OVERVIEW_POSITION = 2
    }
}
