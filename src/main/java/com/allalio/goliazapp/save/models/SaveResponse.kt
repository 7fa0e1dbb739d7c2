/*
 * The server reply to a post, parsed by Gson from the "data" object; new_diet_values maps to
 * newDietValues.
 */
package com.allalio.goliazapp.save.models

import com.allalio.goliazapp.base.DataManager
import com.google.gson.annotations.SerializedName

data class SaveResponse(
        val status: Boolean,
        val msg: String,
        @SerializedName("new_diet_values")
        val newDietValues: Boolean,
        val user: UserStatus) : DataManager.IIdentifiable {
    /**
     * Every response reports the same id, 0.
     */
    override fun getId(): Long {
        return 0
    }
}
