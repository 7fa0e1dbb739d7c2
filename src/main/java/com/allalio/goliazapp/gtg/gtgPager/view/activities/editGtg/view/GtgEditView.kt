/*
 * Callbacks the edit presenter uses to fill fields, show loading and close.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.view

interface GtgEditView {
    fun updateGroupInfo(name: String, countryName: String, description: String)
    fun finishActivity()
    fun updateLoading(isLoading: Boolean)
}
