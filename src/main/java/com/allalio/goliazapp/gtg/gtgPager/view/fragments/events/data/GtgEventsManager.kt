/*
 * Fetches, pages, creates and deletes group events for the session user by queuing RT requests on
 * TaskManager and handling their replies in this manager's listener callbacks. onLoad starts the
 * first fetch. onCompletedAsync sends each reply to a parser chosen by request code, and the
 * parsers turn the "data" JSON into GtgEvent objects and reload the stored values. onCompleted
 * then ends the loading state and reports the task finished to TaskManager. Paging depends on the
 * shared allEventsLoaded flag, which any page of fewer than 12 events sets.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.session.data.manager.BaseSessionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class GtgEventsManager(initializer: DataManager.Initializer<GtgEvent>) : BaseSessionManager<GtgEvent>(initializer), RequestTask.IRequestListener, RequestTask.ITimeoutListener {

    /**
     * Set true once a reply holds fewer than 12 events, and requestGtgEventsByLastEvent queues
     * nothing while it is true.
     */
    var allEventsLoaded = false

    init {
        setClearIfNoListeners(true)
    }

    private fun parseEventsResponse(json: JSONObject) {
        val jsonValue = json.getJSONArray("data").toString()
        val gtgEvents = Gson().fromJson<java.util.ArrayList<GtgEvent>>(jsonValue, object : TypeToken<java.util.ArrayList<GtgEvent>>() {}.type) as java.util.ArrayList<GtgEvent>
        // Reset before the size check so that a fresh first load enables paging again: 12 events
        // leave it false, while 7 events set it true.
        allEventsLoaded = false

        if(gtgEvents.count() < 12)
            allEventsLoaded = true

        clearValues()
        setLoadingObject(gtgEvents)
        loadValues(gtgEvents)
    }

    private fun parseMoreEventsResponse(json: JSONObject){
        try {
            val jsonValue = json.getJSONArray("data").toString()
            val gtgEvents = Gson().fromJson<java.util.ArrayList<GtgEvent>>(jsonValue, object : TypeToken<java.util.ArrayList<GtgEvent>>() {}.type) as java.util.ArrayList<GtgEvent>
            // The new page is appended to the current values, and the combined list is then
            // cleared and reloaded as a whole.
            val eventsList = values

            eventsList.addAll(gtgEvents)

            clearValues()
            setLoadingObject(eventsList)
            loadValues(eventsList)

            if(gtgEvents.count() < 12)
                allEventsLoaded = true
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun parseSingleEvent(jsonObject: JSONObject) {
        // A reply without a "data" object is ignored and loads nothing.
        if(jsonObject.has("data")) {
            val jsonValue = jsonObject.getJSONObject("data").toString()
            val gtgEvent = Gson().fromJson<GtgEvent>(jsonValue, object : TypeToken<GtgEvent>() {}.type) as GtgEvent

            setLoadingObject(gtgEvent)
            loadValue(gtgEvent)
        }
    }

    fun deleteEvent(id:Int) {
        TaskManager.newTask(RT(context, RT.GTG_DELETE_EVENT_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id, id), RT.GTG_DELETE_EVENT_V2)

        TaskManager.executeNextTask()
    }


    override fun onCompleted(request: Int, json: JSONObject?, code: Int) {
        // A nonzero code marks the load as failed, but finishLoad and finishLoading still run, so
        // the loading state ends in both cases.
        if(code != 0)
            failLoad()

        finishLoad(true)
        finishLoading(true)

        TaskManager.notifyTaskFinish(json)
    }

    override fun onCompletedAsync(request: Int, json: JSONObject?) {
        // The guards run in this order: no JSON, then a server error, then a closed manager, and
        // each one drops the reply before any parsing.
        if(json == null) return

        if(checkIfError(json, request)) return

        if(isClosed) return

        when(request){
            RT.GTG_GET_EVENTS_V2 -> {
                parseEventsResponse(json)
            }
            RT.GTG_GET_EVENTS_PAGE_V2 -> {
                parseMoreEventsResponse(json)
            }
            RT.GTG_GET_EVENT_BY_ID_V2 -> {
                parseSingleEvent(json)
            }
            // Create and delete replies are not parsed into events, and the raw JSON is passed on
            // as the loading object.
            RT.GTG_CREATE_EVENT_V2, RT.GTG_DELETE_EVENT_V2 -> {
                if(!checkIfError(json, request)){
                    setLoadingObject(json)
                }
            }
        }
    }

    override fun onLoad() {
        super.onLoad()

        requestGtgEventsBy()
    }

    override fun onPre(request: Int) {
        // A closed manager starts no loading state for new requests.
        if(isClosed) return

        startLoading(request)
    }

    override fun onTimeout(code: Int) {
        timeoutListener?.onTimeout(code)
    }

    fun requestCreateEvent(name: String, date: String, description: String, eventType: Int, photo: File?) {
        TaskManager.newTask(RT(context, RT.GTG_CREATE_EVENT_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id)
                .setParams("name", name,
                        "description", description,
                        "objective", name,
                        "event_type", eventType,
                        "datetime", date)
                .setImages("photo", photo),RT.GTG_CREATE_EVENT_V2)
        TaskManager.executeNextTask()
    }

    fun requestGtgEventById(eventId: Int){
        TaskManager.newTask(RT(context, RT.GTG_GET_EVENT_BY_ID_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id, eventId),RT.GTG_GET_EVENT_BY_ID_V2)
        TaskManager.executeNextTask()
    }

    fun requestGtgEventsBy(){
        // Queues nothing when no user is set.
        if(user == null) return
        TaskManager.newTask(RT(context, RT.GTG_GET_EVENTS_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id),RT.GTG_GET_EVENTS_V2)
        TaskManager.executeNextTask()
    }

    fun requestGtgEventsByLastEvent(){
        val task = RT(context, RT.GTG_GET_EVENTS_PAGE_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id)

        val eventList = values

        if(eventList.size > 0 && !allEventsLoaded) {
            // Sorting newest first and then taking last() sends the oldest created value as
            // date_from. For created values 3, 1 and 2, the list becomes 3, 2, 1, so date_from is
            // 1.
            eventList.sortByDescending { it.created}

            task.setParams("date_from", eventList.last().created)

            TaskManager.newTask(task, RT.GTG_GET_EVENTS_PAGE_V2)
            TaskManager.executeNextTask()
        }
    }

    fun subscribePost(eventId: Int) {
        TaskManager.newTask(RT(context, RT.GTG_SUBSCRIBE_EVENTS_V2).setRequestListener(this).setErrorListener(this).setExtraPaths(user.gtg_id, eventId), RT.GTG_SUBSCRIBE_EVENTS_V2)
        TaskManager.executeNextTask()
    }

    fun updateEvent(event: GtgEvent) {
        // Changes the stored event locally through updateValue without sending any request.
        updateValue(event)
    }
}
