/*
 * Collects analytics events in memory, writes them to per-timeline files and passes them to the
 * Uploader. Every track, stop and cancel call must first pass canTrack, then attaches metadata and
 * goes through addEvent. addEvent appends to pendingEvents under pendingEventsLock, starts a
 * 20-second periodic send on first use, and sends at once when more than 100 events are waiting.
 * Session and user metadata are parsed lazily from SettingsStore and cached, together with a
 * merged copy that every save invalidates. A flush that finishes the session stops the periodic
 * task and makes canTrack refuse events until resetSessionFinished is called.
 */
package app.analytics.event

import android.os.Bundle
import app.analytics.ActivityTracker
import app.analytics.event.model.Event
import app.analytics.event.model.IdentifiedEvent
import app.analytics.event.model.RageClickEvent
import app.analytics.event.model.RequestEvent
import app.analytics.event.model.ScreenEvent
import app.analytics.event.model.ScreenEvent2
import app.analytics.event.model.SelectorEvent
import app.analytics.event.model.TimedEndEvent
import app.storage.core.session.model.ActivityEvent
import app.storage.core.session.model.ClickEvent
import app.check.EventsBatch
import app.core.AppComponents
import app.network.model.InterceptedRequest
import app.storage.files.ErrorLogger
import app.storage.files.FileUtil
import app.storage.files.JsonUtil
import app.storage.files.Logger
import app.storage.files.RandomIds
import app.storage.files.SettingsStore
import app.upload.Uploader
import app.util.concurrent.ExecutorFactory
import com.smartlook.sdk.smartlook.analytics.event.annotations.EventTrackingMode
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewState
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewType
import com.smartlook.sdk.smartlook.util.annotations.LogAspect
import java.io.File
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class TrackingHandler {
    /**
     * Maps each id returned by startTimedCustomEvent to its start time and metadata. Entries leave
     * only through stop or cancel, and clearAllEvents does not touch them.
     */
    private val timedEvents: HashMap<String, TimedEvent> = HashMap()
    /**
     * Swapped for a fresh list on every drain, so a list already handed out is not modified here
     * again.
     */
    private var pendingEvents = ArrayList<Event>()
    private val pendingEventsLock = Any()

    private var sessionMetadata: JSONObject? = null
    private var userMetadata: JSONObject? = null
    /**
     * Cache of session and user metadata merged together. It is set to null whenever either part
     * is saved or cleared, so it is rebuilt on the next use.
     */
    private var combinedMetadata: JSONObject? = null

    /**
     * Set by flush when the session ends. While it is true and settings are initialized, canTrack
     * rejects every event.
     */
    private var sessionFinished: Boolean = false

    private var flushExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * Resolved lazily, so AppComponents is not queried until a member first needs the tracker or
     * the uploader.
     */
    private val settingsLazy = lazy { AppComponents.AppServices.activityTracker() }
    private val uploaderLazy = lazy { AppComponents.AppServices.uploader() }

    private val settings: ActivityTracker by settingsLazy

    private val uploader: Uploader by uploaderLazy

    class TimedEvent
    constructor(val eventName: String, val metadata: JSONObject?) {
        // Captured when the object is built, so the duration is measured from the start call.
        val startTimeMillis = System.currentTimeMillis()
    }

    fun startTimedCustomEvent(eventName: String, metadata: Bundle?): String? {
        return startTimedCustomEvent(eventName, JsonUtil.instance.fromBundle(metadata))
    }

    fun startTimedCustomEvent(eventName: String, metadata: JSONObject?): String? {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            "startTimedCustomEvent(): eventName=[$eventName] canTrack=[${canTrack(
                EventTrackingMode.NO_TRACKING
            )}]"
        )

        // The new id is the only handle for stopping or cancelling this timed event. When tracking
        // is not allowed, nothing is stored and null is returned.
        return if (canTrack(EventTrackingMode.FULL_TRACKING)) {
            val timedEventId = RandomIds.instance.newUuid()
            timedEvents[timedEventId] = TimedEvent(eventName, metadata)
            timedEventId
        } else {
            null
        }
    }

    fun startTimedCustomEvent(eventName: String) =
        startTimedCustomEvent(eventName, null as JSONObject?)

    fun stopTimedCustomEvent(eventName: String, metadata: Bundle?) {
        stopTimedCustomEvent(eventName, JsonUtil.instance.fromBundle(metadata))
    }

    fun stopTimedCustomEvent(eventName: String, metadata: JSONObject?) {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            "stopTimedCustomEvent(): eventId=[$eventName] canTrack=[${canTrack(
                EventTrackingMode.NO_TRACKING
            )}]"
        )

        // The string is looked up as a key of timedEvents, whose keys are the ids from
        // startTimedCustomEvent. An unknown key does nothing.
        if (canTrack(EventTrackingMode.FULL_TRACKING) && timedEvents.containsKey(eventName)) {
            // remove cannot return null here because containsKey was just checked on the same map.
            val timedEvent = timedEvents.remove(eventName)!!
            val mergedMetadata = JsonUtil.instance.mergeAll(
                listOf(timedEvent.metadata, metadata, getCombinedMetadata()),
                false
            )
            // A timed event started at 1000 ms and stopped at 4500 ms gets a duration of 3500.
            val durationMillis = System.currentTimeMillis() - timedEvent.startTimeMillis
            val timedEndEvent = TimedEndEvent(
                eventName = timedEvent.eventName,
                duration = durationMillis,
                metadata = mergedMetadata
            )
            addEvent(timedEndEvent)
        }
    }

    fun stopTimedCustomEvent(eventName: String) =
        stopTimedCustomEvent(eventName, null as JSONObject?)

    fun cancelTimedCustomEvent(timedEventId: String, reason: String, metadata: Bundle?) {
        cancelTimedCustomEvent(timedEventId, reason, JsonUtil.instance.fromBundle(metadata))
    }

    /**
     * Works like stopping, except that reason is stored on the TimedEndEvent, which is what sets a
     * cancelled event apart from a completed one.
     */
    fun cancelTimedCustomEvent(timedEventId: String, reason: String, metadata: JSONObject?) {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            "cancelTimedCustomEvent(): eventId=[$timedEventId]" +
                "canTrack=[${canTrack(EventTrackingMode.NO_TRACKING)}]"
        )
        if (canTrack(EventTrackingMode.FULL_TRACKING) && timedEvents.containsKey(timedEventId)) {
            val timedEvent = timedEvents.remove(timedEventId)!!
            val mergedMetadata = JsonUtil.instance.mergeAll(
                listOf(timedEvent.metadata, metadata, getCombinedMetadata()),
                false
            )
            val durationMillis = System.currentTimeMillis() - timedEvent.startTimeMillis
            val event = TimedEndEvent(
                eventName = timedEvent.eventName,
                duration = durationMillis,
                metadata = mergedMetadata,
                reason = reason
            )

            addEvent(event)
        }
    }

    fun cancelTimedCustomEvent(timedEventId: String, reason: String) = cancelTimedCustomEvent(
        timedEventId,
        reason,
        null as JSONObject?
    )

    /**
     * Drains memory into an events file, then loads the events stored in the session directory for
     * this record order, deletes that directory, and returns the stored events followed by the
     * drained ones, keeping only custom events.
     */
    fun getCustomEventsForSession(sessionKey: String, recordOrder: Int): ArrayList<Event> {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            "getWholeSessionEventsStack(): " +
                "sessionKey=[$sessionKey] " +
                "recordOrder=[$recordOrder]"
        )

        val events = drainPendingEvents()

        // createEventsFile saves the drained events, so they end up on disk as well as in the
        // returned list.
        val currentEventsFile = createEventsFile(events, sessionKey)

        val trackingSessionLocalFile =
            FileUtil.sessionDir(SETTINGS_KEY_USE_INTERNAL_STORAGE, false, sessionKey, recordOrder.toString())
        val eventsFromFolder = FileUtil.loadAnalyticsEvents(trackingSessionLocalFile)

        // The directory is removed after loading, so a second call with the same key and order
        // finds no stored events.
        FileUtil.deleteFile(trackingSessionLocalFile)

        eventsFromFolder.addAll(events)

        return ArrayList(eventsFromFolder.filter { event -> event.isCustomEvent() })
    }

    /**
     * Removes the analytics and session directories for the current session key and discards
     * pending events.
     */
    fun clearAllEvents() {
        val dataProcessId = settings.sessionKey()
        FileUtil.deleteFile(FileUtil.analyticsDir(SETTINGS_KEY_USE_INTERNAL_STORAGE, false, dataProcessId))
        FileUtil.deleteFile(FileUtil.sessionDir(SETTINGS_KEY_USE_INTERNAL_STORAGE, false, dataProcessId))
        pendingEvents = ArrayList()
    }

    fun trackRageClick(rageClickEvent: ActivityEvent) {
        // Because an IGNORE mode is passed here, the event is kept only when isFullTrackingAllowed
        // finds a matching bit in the stored tracking mode.
        if (canTrack(EventTrackingMode.IGNORE_RAGE_CLICKS)) {
            val rageClickEvent = RageClickEvent(
                rageClickEvent = rageClickEvent,
                metadata = getCombinedMetadata()
            )
            addEvent(rageClickEvent)
        }
    }

    fun trackUserInteraction(name: String, clickEvent: ClickEvent) {
        if (canTrack(EventTrackingMode.IGNORE_USER_INTERACTION)) {
            val selectorEvent = SelectorEvent(
                displayName = name,
                userInteractionEvent = clickEvent,
                metadata = getCombinedMetadata()
            )
            addEvent(selectorEvent)
        }
    }

    fun trackNavigationEvent(
        referringView: String,
        view: String,
        timestamp: Long,
        viewType: ViewType,
        viewState: ViewState,
        isViewStateTrackingEnabled: Boolean
    ) {
        // With view state tracking on, FULL_TRACKING makes isFullTrackingAllowed return true at
        // once, so only initialization, recording and the finished flag decide.
        val eventTrackingMode = if (isViewStateTrackingEnabled) {
            EventTrackingMode.FULL_TRACKING
        } else {
            EventTrackingMode.IGNORE_NAVIGATION_INTERACTION
        }

        if (canTrack(eventTrackingMode)) {
            val eventType = ScreenEvent2.viewStateToEventType(viewState)
            val screenEvent = ScreenEvent2(
                referringViewId = referringView,
                viewId = view,
                timestamp = timestamp,
                eventType = eventType,
                metadata = buildViewMetadata(viewType)
            )

            addEvent(screenEvent)
        }
    }

    /**
     * Places the view type JSON ahead of the shared metadata in the list given to mergeAll.
     */
    private fun buildViewMetadata(type: ViewType): JSONObject {
        val viewJson = ScreenEvent2.generateViewTypeJson(type)
        val metadata = listOf(viewJson, getCombinedMetadata())
        return JsonUtil.instance.mergeAll(metadata, false)
    }

    fun trackScreenEvent(name: String) {
        if (canTrack(EventTrackingMode.FULL_TRACKING)) {
            addEvent(ScreenEvent(name, getCombinedMetadata()))
        }
    }

    fun trackIdentifiedEvent(key: String, value: String, metadata: JSONObject?) {
        if (canTrack(EventTrackingMode.FULL_TRACKING)) {
            // Uses session and user metadata loaded directly rather than the cached combined
            // object.
            val merged = JsonUtil.instance.mergeAll(
                listOf(metadata, loadSessionMetadata(), loadUserMetadata()),
                false
            )
            addEvent(IdentifiedEvent(key, value, merged))
        }
    }

    fun trackEventRecord(eventRecord: InterceptedRequest) {
        if (canTrack(EventTrackingMode.FULL_TRACKING)) {
            // The request's own JSON comes first in the merge list, followed by session and user
            // metadata.
            val serialised = JsonUtil.instance.mergeAll(
                listOf(
                    eventRecord.toJson(),
                    loadSessionMetadata(),
                    loadUserMetadata()
                ),
                false
            )

            addEvent(
                RequestEvent(
                    eventRecord = eventRecord,
                    metadata = serialised
                )
            )
        }
    }

    fun cancelAllTimedEvents(reason: String) {
        Logger.debug(LogAspect.PRIVATE, TAG, "Canceling all timed events because of: $reason")

        // Loops over a copy of the keys because each cancel removes its entry from timedEvents
        // while the loop runs.
        for (timedEventId in ArrayList(timedEvents.keys)) {
            cancelTimedCustomEvent(timedEventId, reason)
        }
    }

    fun trackCustomEvent(eventName: String, metadata: Bundle) {
        trackCustomEvent(eventName, JsonUtil.instance.fromBundle(metadata))
    }

    fun trackCustomEvent(eventName: String, metadata: JSONObject?) {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            "track(): eventName=[$eventName] canTrack=[${canTrack(EventTrackingMode.NO_TRACKING)}]"
        )

        if (canTrack(EventTrackingMode.FULL_TRACKING)) {
            val merged = JsonUtil.instance.mergeAll(listOf(metadata, getCombinedMetadata()), false)
            addEvent(
                Event(
                    eventName = eventName,
                    metadata = merged
                )
            )
        }
    }


    fun trackCustomEvent(eventName: String) = trackCustomEvent(eventName, null as JSONObject?)

    @Suppress("MemberVisibilityCanBePrivate")
    fun updateMetadata(metadata: JSONObject?, shouldPersist: Boolean) {
        if (metadata != null) {
            // Works on the result of the JsonUtil copy rather than on the caller's object.
            val metadataCopy = JsonUtil.instance.copy(metadata)
            // Metadata to be persisted goes into user metadata, saved as globalImmutableProps.
            // Other metadata goes into session metadata, saved as globalProps. Either save resets
            // combinedMetadata.
            if (shouldPersist) {
                userMetadata =
                    JsonUtil.instance.merge(
                        loadUserMetadata(),
                        metadataCopy,
                        shouldPersist
                    )
                saveUserMetadata()
            } else {
                sessionMetadata =
                    JsonUtil.instance.merge(
                        loadSessionMetadata(),
                        metadataCopy,
                        shouldPersist
                    )
                saveSessionMetadata()
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun flush(
        isSessionFinished: Boolean,
        shouldFlushOnlyMemory: Boolean,
        userKey: String
    ) {
        Logger.debug(
            LogAspect.PRIVATE,
            TAG,
            String.format("Flushing events: isSessionFinished=[%b]", isSessionFinished)
        )

        // Shutting down the executor ends the periodic sendPendingEvents runs. While settings are
        // initialized, sessionFinished then makes canTrack refuse new events.
        if (isSessionFinished) {
            sessionFinished = true
            shutdownFlushExecutor()
        }

        // get pending events from memory
        val events = drainPendingEvents()

        // try persisting events
        persistEvents(events, userKey)



        // these are events from analytics folder, it can contain more timelines
        val timeline =
            FileUtil.analyticsDir(SETTINGS_KEY_USE_INTERNAL_STORAGE, true, settings.sessionKey()).listFiles()
        // Each entry in the session's analytics directory is treated as one timeline, and its name
        // is passed as the data process id.
        repeat(timeline?.size ?: 0) {
            // get events from analytics folder
            val analyticsFolderPath =
                FileUtil.analyticsDir(
                    SETTINGS_KEY_USE_INTERNAL_STORAGE,
                    true,
                    settings.sessionKey(),
                    timeline?.get(it)!!.name
                )
            val eventsFromFolder = FileUtil.loadAnalyticsEvents(analyticsFolderPath)

            // get cached events file
            val recordFolder = timeline[it].listFiles()

            val recordFiles = ArrayList<File>()
            recordFiles.addAll(recordFolder as Array<out File>)


            Logger.debug(
                LogAspect.PRIVATE,
                TAG,
                "flush(): just before loadAnalyticsEventsFromFolder: isSessionFinished=[$isSessionFinished]"
            )
            //file sending
            if (!shouldFlushOnlyMemory && eventsFromFolder.isNotEmpty()) {
                Logger.debug(
                    LogAspect.PRIVATE,
                    TAG,
                    String.format("flush(): analyticsFolderPath=[%s]", analyticsFolderPath.path)
                )
                ErrorLogger.instance.logFiles(
                    LogAspect.PRIVATE, TAG, recordFiles,
                    "flush(): cachedEventsFiles=[%s]"
                )

                // if there are some events from disk and they need to be sent
                if (settings.isTimelineReady(timeline[it].name) && settings.isRecording()) {
                    // Upload happens only when file sending is allowed, the folder held events,
                    // the timeline is ready and recording is on. The folder itself is sent as the
                    // session file only when the session has finished.
                    uploader.upload(
                        sessionFileToUpload = if (isSessionFinished) analyticsFolderPath else null,
                        eventsFilesToUpload = recordFiles.toTypedArray(),
                        eventsToBeSent = EventsBatch(eventsFromFolder),
                        backupEventsToOtherFolder = false,
                        dataProcessId = timeline[it].name,
                        userKey = settings.sessionKey()
                    )
                }
            }
        }
    }


    /**
     * Starts the periodic task only once: while an executor exists, the runnable from later calls
     * is dropped. After shutdownFlushExecutor, the next addEvent creates a new one whose first run
     * comes 20 s later.
     */
    private fun scheduleFlush(runnable: Runnable) {
        if (flushExecutor == null) {
            val executor = ExecutorFactory.newScheduledPool(2, "event")
            executor.scheduleAtFixedRate(
                runnable,
                flushIntervalMillis,
                flushIntervalMillis,
                TimeUnit.MILLISECONDS
            )

            flushExecutor = executor
        }
    }

    private fun shutdownFlushExecutor() {
        flushExecutor?.shutdown()
        flushExecutor = null
    }

    /**
     * Swaps the list under the lock, so events added concurrently land in the new list and no
     * event is returned twice.
     */
    private fun drainPendingEvents(): ArrayList<Event> {
        return synchronized(pendingEventsLock) {
            val events = ArrayList(pendingEvents)
            pendingEvents = ArrayList()
            events
        }
    }

    /**
     * The timer and overflow path. It returns early when nothing is pending or there is no
     * timeline. Otherwise it drains the events, writes an optional backup, writes the events file,
     * and uploads it when upload is enabled and recording is on.
     */
    private fun sendPendingEvents() {
        val userKey = ""
        val defaultTimeline = settings.timeline(userKey)

        if (pendingEvents.isEmpty() || defaultTimeline == null) {
            return
        }

        val events = drainPendingEvents()

        if (settings.shouldBackupEvents()) {
            createEventsBackupFile(events, defaultTimeline.dataProcessId())
        }

        // The file is written even when upload is off, which leaves the events on disk for a later
        // flush.
        val cachedEventsFile = createEventsFile(events, defaultTimeline.dataProcessId())
        if (settings.isUploadEnabled() && settings.isRecording()) {
            uploader.upload(
                sessionFileToUpload = cachedEventsFile,
                eventsFilesToUpload = null,
                eventsToBeSent = EventsBatch(events),
                backupEventsToOtherFolder = false,
                dataProcessId = settings.currentDataProcessId().toString(),
                userKey = settings.sessionKey()
            )
        }
    }


    private fun createEventsFile(
        events: ArrayList<Event>,
        userKey: String
    ): File {
        // The file location comes from the timeline that settings returns for the given key, using
        // its data process id and record order.
        val cachedEventsFile: File = FileUtil.instance.analyticsDataFile(
            SETTINGS_KEY_USE_INTERNAL_STORAGE,
            settings.timeline(userKey).dataProcessId(),
            settings.timeline(userKey).recordOrder()
        )
        FileUtil.instance.saveAnalyticsEvents(cachedEventsFile, events)

        return cachedEventsFile
    }

    private fun createEventsBackupFile(
        events: ArrayList<Event>,
        userKey: String
    ): File {
        val backupEventsFile = FileUtil.instance.sessionAnalyticsDataFile(
            SETTINGS_KEY_USE_INTERNAL_STORAGE,
            settings.timeline(userKey).dataProcessId(),
            settings.timeline(userKey).recordOrder()
        )
        FileUtil.instance.saveAnalyticsEvents(backupEventsFile, events)

        return backupEventsFile
    }

    /**
     * An empty list writes nothing. Otherwise the backup copy is written first when backups are
     * enabled, then the regular events file.
     */
    private fun persistEvents(events: ArrayList<Event>, userKey: String) {
        if (events.isNotEmpty()) {
            if (settings.shouldBackupEvents()) {
                createEventsBackupFile(events, userKey)
            }

            createEventsFile(events, userKey)
        }
    }

    private fun createFlushTask(): Runnable {
        return Runnable {
            sendPendingEvents()
        }
    }

    /**
     * Every call goes through scheduleFlush, which acts only when no executor is running. The
     * 101st pending event exceeds MAX_EVENTS_COUNT and triggers an immediate send.
     */
    private fun addEvent(event: Event) {
        synchronized(pendingEventsLock) { pendingEvents.add(event) }
        scheduleFlush(createFlushTask())

        if (pendingEvents.size > MAX_EVENTS_COUNT) {
            sendPendingEvents()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun removeMetadataKey(key: String) {
        // Loads both caches first, so a key held only in SettingsStore is removed as well. Each
        // save then writes the changed object back.
        loadSessionMetadata()
        loadUserMetadata()

        sessionMetadata?.let { metadata ->
            metadata.remove(key)
            saveSessionMetadata()
        }

        userMetadata?.let { metadata ->
            metadata.remove(key)
            saveUserMetadata()
        }
    }

    /**
     * Drops all cached metadata, so the next load reads whatever SettingsStore still holds after
     * clearGlobalProps.
     */
    fun clearMetadata() {
        userMetadata = null
        sessionMetadata = null
        combinedMetadata = null

        SettingsStore.instance.clearGlobalProps()
    }

    fun isFullTrackingAllowed(trackingMode: EventTrackingMode): Boolean {
        if (trackingMode == EventTrackingMode.FULL_TRACKING) return true

        // Takes the bits where this mode's code differs from the FULL_TRACKING code, and allows
        // the mode when any of those bits is also set in the stored tracking mode.
        val invertedBits =
            (EventTrackingMode.FULL_TRACKING.code.toInt() xor trackingMode.code.toInt()).toByte()
        return (invertedBits.toInt() and SettingsStore.eventTrackingMode().toInt()).toByte() > 0
    }

    private fun getCombinedMetadata(): JSONObject? {
        // Built from session metadata followed by user metadata, then reused until a save or
        // clearMetadata resets it.
        if (combinedMetadata == null) {
            combinedMetadata =
                JsonUtil.instance.mergeAll(listOf(loadSessionMetadata(), loadUserMetadata()), false)
        }

        return combinedMetadata
    }

    private fun loadSessionMetadata(): JSONObject? {
        if (sessionMetadata == null) {
            // A parse failure is logged and leaves the cache null, so the next call tries again.
            try {
                val sessionMetadataStr = SettingsStore.instance.globalProps
                if (sessionMetadataStr != null) {
                    sessionMetadata = JSONObject(sessionMetadataStr)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(LogAspect.PRIVATE, TAG, e)
            }
        }

        return sessionMetadata
    }

    /**
     * Follows the same lazy pattern as loadSessionMetadata, backed by globalImmutableProps.
     */
    private fun loadUserMetadata(): JSONObject? {
        if (userMetadata == null) {
            try {
                val userMetadataStr = SettingsStore.instance.globalImmutableProps
                if (userMetadataStr != null) {
                    userMetadata = JSONObject(userMetadataStr)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(LogAspect.PRIVATE, TAG, e)
            }
        }

        return userMetadata
    }

    private fun saveSessionMetadata() {
        combinedMetadata = null
        SettingsStore.instance.globalProps = sessionMetadata.toString()
    }

    private fun saveUserMetadata() {
        combinedMetadata = null
        SettingsStore.instance.globalImmutableProps = userMetadata.toString()
    }

    private fun canTrack(eventTrackingMode: EventTrackingMode): Boolean {
        // Before settings are initialized, every mode is accepted. After that, recording must be
        // on, the session must not be finished and the mode must be allowed.
        return !settings.isInitialized() ||
            (settings.isRecording() && !sessionFinished && isFullTrackingAllowed(eventTrackingMode))
    }

    /**
     * Lets tracking resume after a flush that finished the session.
     */
    fun resetSessionFinished() {
        sessionFinished = false
    }

    companion object {
        private const val TAG = "TrackingHandler"

        private const val SETTINGS_KEY_USE_INTERNAL_STORAGE = true

        /**
         * Pending count above which addEvent sends at once instead of waiting for the timer.
         */
        private const val MAX_EVENTS_COUNT = 100

        /**
         * 20000 ms, used as both the initial delay and the period of the send task.
         */
        private val flushIntervalMillis = TimeUnit.SECONDS.toMillis(20)

    }
}
