/*
 * Gson model grouping training plan ids under a named scope; fields default to -1 or empty.
 */
package com.allalio.goliazapp.pt.trainingplans.models

import com.google.gson.annotations.SerializedName

data class Scope(
    var id: Int = -1,
    var name: String = "",

    @SerializedName("training_plans")
    var trainingPlans: ArrayList<Int> = ArrayList()
)
