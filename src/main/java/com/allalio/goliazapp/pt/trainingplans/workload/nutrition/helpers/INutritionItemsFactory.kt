/*
 * Contract for building the nutrition screen's rows from a possibly null Nutrition and resolving
 * label strings.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.helpers

import com.allalio.goliazapp.pt.model.Nutrition
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem

interface INutritionItemsFactory {
    fun getNutritionItems(nutrition: Nutrition?) : ArrayList<NutritionItem>
    fun getStringWith(res: Int) : String?
}
