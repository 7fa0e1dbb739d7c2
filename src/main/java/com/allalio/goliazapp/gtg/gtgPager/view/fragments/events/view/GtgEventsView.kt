/*
 * Callbacks the events presenter uses to switch tabs, show a timeout, replace or update events,
 * and toggle empty and loading states.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view

import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import java.util.ArrayList

interface GtgEventsView {
    fun showProfileTab()
    fun showTimeOut()
    fun updateData(events: ArrayList<GtgEvent>)
    fun updateDataItem(eventById: GtgEvent)
    fun updateEmptyPage(isEmpty: Boolean)
    fun updateLoading(isLoading: Boolean)
}
