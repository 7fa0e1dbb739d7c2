/*
 * Drives the create-event screen by sending the form fields, the chosen photo and the
 * constructor's type to GtgEventsManager, then turning the manager's loading callbacks into view
 * calls. A create that returns an object triggers an events reload, and when an events load
 * finishes the screen closes. Any error hides the loader and shows a generic message. Call
 * onDestroy when the screen goes away so the manager stops calling back.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.presentation

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view.CreateGtgEventView
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import java.io.File

class CreateEventPresenter(val view: CreateGtgEventView, val type: Int) :
    DataManager.IDataListener,
    BaseManager.IBaseRequestListener {
    /**
     * Optional image for the create request, read when requestCreateEvent runs, so it must be set
     * before that call.
     */
    var photo: File? = null
    private val gtgEventsManager: GtgEventsManager = DataManager.getManager(GtgEventsManager::class.java)

    init {
        // Callbacks arrive from construction on, until onDestroy detaches both listeners.
        gtgEventsManager.attach(this)
        gtgEventsManager.attachBaseRequestListener(this)
    }

    fun onDestroy() {
        gtgEventsManager.detach(this)
        gtgEventsManager.detachBaseRequestListener()
    }

    override fun onDataChanged(code: Int, obj: Any?) {
    }

    /**
     * Called by the manager and also locally when a create returns no object; the code argument is
     * not used.
     */
    override fun onError(code: Int) {
        view.updateLoading(false)
        view.showUnknownError()
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        // Request codes of GtgEventsManager
        when (code) {
            RT.GTG_GET_EVENTS_V2 -> {
                view.finishActivity()
            }
            RT.GTG_CREATE_EVENT_V2 -> {
                // A finished create without a result object counts as a failure, so the screen
                // stays open and shows the error.
                if (obj == null) {
                    onError(code)
                    return
                }
                gtgEventsManager.requestGtgEventsBy()
            }
        }
    }

    override fun notifyOnSuccess(code: Int) {
    }

    override fun onStartLoading(code: Int) {
        // Only the events reload turns the loader on, and other start codes leave the view as it
        // is.
        when (code) {
            RT.GTG_GET_EVENTS_V2 -> {
                view.updateLoading(true)
            }
        }
    }

    fun requestCreateEvent(name: String, dateStr: String, description: String) {
        gtgEventsManager.requestCreateEvent(name, dateStr, description, type, photo)
    }
}
