/*
 * Builds the seven rows of the nutrition screen from a Nutrition object. Each row has an icon, a
 * label, "-" as the fallback text and a formatted value. Labels are resolved through
 * getStringWith, so every label is null while the context is null.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.model.Nutrition
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem

/**
 * The context is a mutable property, and it is read anew on every call.
 */
class NutritionItemsFactory(var context: Context?): INutritionItemsFactory {


    /**
     * Always returns seven rows in a fixed order (goal, weight, daily calories, protein, carbs,
     * fat, water), even for null nutrition. For example, a weight that prints as 80 becomes "80
     * KG".
     */
    override fun getNutritionItems(nutrition: Nutrition?): ArrayList<NutritionItem> {
        val list = ArrayList<NutritionItem>()

        // The "-" default shows when there is no nutrition, and for the goal also when there is
        // no context.
        list += NutritionItem(R.drawable.ic_goal_24dp, getStringWith(R.string.fragment_profile_goal), "-",  context?.let{ nutrition?.getGoalTranslated(it)?.toString() })
        list += NutritionItem(R.drawable.ic_nutrition_weight_24dp,getStringWith(R.string.fragment_profile_weight), "-",  nutrition?.let { "${it.weight} KG" })
        list += NutritionItem(R.drawable.ic_nutrition_daycal_24dp,getStringWith(R.string.fragment_profile_daily_caloric_needs), "-",  nutrition?.let { "${it.daily_caloric_needs} Kcals" })
        list += NutritionItem(R.drawable.ic_nutrition_protein_24dp,getStringWith(R.string.fragment_profile_protein), "-",  nutrition?.let { "${it.protein} g" })
        list += NutritionItem(R.drawable.ic_nutrition_carbs_24dp,getStringWith(R.string.fragment_profile_carbs), "-",  nutrition?.let { "${it.carbs} g" })
        list += NutritionItem(R.drawable.ic_nutrition_fat_24dp,getStringWith(R.string.fragment_profile_fat) , "-",  nutrition?.let { "${it.fat} g" })
        // Water shows a range: if water prints as 2 and water_max prints as 3, the text is "2 Lt -
        // 3 Lt".
        list += NutritionItem(R.drawable.ic_nutrition_water_24dp,getStringWith(R.string.fragment_profile_water), "-",  nutrition?.let { "${it.water} Lt - ${it.water_max} Lt" })

        return list
    }

    /**
     * Returns null when there is no context, so no exception is thrown.
     */
    override fun getStringWith(res: Int): String? {
        return context?.getString(res)
    }
}
