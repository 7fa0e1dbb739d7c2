/*
 * One row of the nutrition list. textValue returns value, or defaultValue when value is null.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model

class NutritionItem(var icon: Int, var field: String?, var defaultValue: String?, var value: String?) {
    val textValue: String?
        get(){
            if(value == null)
                return defaultValue
            else
                return value
        }
}
