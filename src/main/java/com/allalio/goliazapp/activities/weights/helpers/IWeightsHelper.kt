/*
 * Formatting and icon lookups for weight results, in plain and superset variants.
 */
package com.allalio.goliazapp.activities.weights.helpers

interface IWeightsHelper {

    fun getDoneValue(value: Int): String

    fun getSupersetDoneValue(value: Int): String

    fun getPbIcon(): Int

    fun getSupersetPbIcon(isPb: Boolean?, isThreeMoons: Boolean?): Int
}
