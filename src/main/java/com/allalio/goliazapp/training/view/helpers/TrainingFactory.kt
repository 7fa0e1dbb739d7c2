/*
 * Supplies a fixed set of crosstraining items through a companion function, so no instance is
 * needed.
 */
package com.allalio.goliazapp.training.view.helpers

import com.allalio.goliazapp.R
import com.allalio.goliazapp.training.view.models.CrosstrainingItem

class TrainingFactory {

    companion object {
        /**
         * Each call builds a new list of four entries, "Title 1" to "Title 4", and all four share
         * the same card drawable.
         */
        fun getCrosstrainingItems(): ArrayList<CrosstrainingItem> {
            val list = arrayListOf<CrosstrainingItem>()
            list.add(CrosstrainingItem("Title 1", R.drawable.bg__card_shop))
            list.add(CrosstrainingItem("Title 2", R.drawable.bg__card_shop))
            list.add(CrosstrainingItem("Title 3", R.drawable.bg__card_shop))
            list.add(CrosstrainingItem("Title 4", R.drawable.bg__card_shop))
            return list
        }
    }
}
