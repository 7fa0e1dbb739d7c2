/*
 * Holds one overview row, where getTextValue returns value when it is set and otherwise
 * defaultValue, for example "-" for the create-event row.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models

data class GtgOverviewItem(var icon: Int, var field: String?, var defaultValue: String, var value: String?, var showArrow: Boolean = false) {

    fun getTextValue(): String {
        return if (value != null) value!! else defaultValue
    }

}
