/*
 * Holds the layout resource ids for the training list and shop item screens as static Java fields.
 */
package com.allalio.goliazapp.training

import com.allalio.goliazapp.R

class TrainingConfig {
    companion object {

        @JvmField
        val TRAINING_LAYOUT = R.layout.fragment_training_list
        @JvmField
        val SHOP_ITEM_LAYOUT = R.layout.fragment_shop_item

    }
}
