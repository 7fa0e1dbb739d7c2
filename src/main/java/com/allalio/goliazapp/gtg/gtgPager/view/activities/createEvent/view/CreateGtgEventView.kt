/*
 * Screen callbacks the create-event presenter uses for loading, errors and closing.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view

interface CreateGtgEventView {
    fun updateLoading(loading: Boolean)
    fun showUnknownError()
    fun finishActivity()
}
