/*
 * Holds the author data shown with a comment, read from JSON, with snake_case keys mapped by
 * SerializedName.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model

import android.content.Context
import com.allalio.goliazapp.base.SPM
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an empty GtgComment builds an empty creator.
 */
data class CommentCreator(
        @SerializedName("full_name") val fullName: String = "",
        val city: String = "",
        val name: String = "",
        @SerializedName("country_name") val countryName: String = "",
        val photo: String = "",
        val id: Int = 0,
        @SerializedName("is_admin") val isAdmin : Boolean = false
) {
    fun getPhotoUrl(context: Context): String {
        return SPM.getCompleteServerImageUrl(context, photo, null, null)
    }
    /**
     * An empty photo string counts as no photo.
     */
    fun hasPhoto(): Boolean = photo.isNotEmpty()
}
