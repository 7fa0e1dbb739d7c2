/*
 * Implements the weight helpers on a companion object, so callers use WeightsHelper itself as the
 * IWeightsHelper instance.
 */
package com.allalio.goliazapp.activities.weights.helpers

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class WeightsHelper {

    companion object : IWeightsHelper {

        override fun getDoneValue(value: Int) = DateTimeUtils.getTimeFormatted(value)

        /**
         * For example, 40 gives "40 " followed by the kg label chosen for 40.
         */
        override fun getSupersetDoneValue(value: Int) = "$value " + ActivityLabelHelper.getKgsLabel(value)

        override fun getPbIcon() = R.drawable.ic_weight_pb_24dp

        override fun getSupersetPbIcon(isPb: Boolean?, isThreeMoons: Boolean?): Int {
            // If either flag is missing, the result is -1 instead of a drawable; otherwise a PB
            // wins, so isPb false with isThreeMoons true gives the unbroken icon.
            if (isPb == null || isThreeMoons == null) {
                return -1
            }

            return when (isPb) {
                true -> R.drawable.ic_weight_pb_24dp
                else -> if (isThreeMoons) R.drawable.ic_weight_unbroken_18dp else R.drawable.ic_weight_broken_18dp
            }
        }
    }
}
