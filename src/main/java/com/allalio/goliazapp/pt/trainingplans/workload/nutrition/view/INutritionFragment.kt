/*
 * The contract the presenter uses to hand the built nutrition rows to the screen.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view

import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem

interface INutritionFragment {
    fun loadNutrition(items: ArrayList<NutritionItem>)
}
