/*
 * Calls the presenter makes to update the settings screen, implemented by GtgSettingsActivity.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view

import com.allalio.goliazapp.gtg.models.Gtg

interface GtgSettingsView {
    fun updateLoading(isLoading: Boolean)

    fun showUnsubscribError()

    fun updateGtgViewState()

    fun showReportToast(isError: Boolean)

    fun initUi(gtg: Gtg)
}
