/*
 * Collects per-frame render timings from window frame-metrics callbacks into shared counters and
 * reports them as averages plus a jank percentage. startTracking or startTrackingWindows registers
 * one shared listener per window on API 24 and above and records a per-window time. Each callback
 * adds one frame to the counters and refreshes that window's time. snapshotStats reads the
 * averages and then zeroes the counters, so each snapshot covers only the frames since the
 * previous snapshot or reset. stopTracking unregisters every tracked window and drops both maps,
 * while stopTrackingWindow unregisters a single window.
 */
package app.analytics.performance.frames

import app.ContextHolder
import app.storage.files.DeviceChecks
import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.FrameMetrics
import android.view.Window
import java.util.WeakHashMap

/**
 * Tracks frame rendering metrics using [android.view.FrameMetrics] (API 24+).
 *
 * Stats are reset after each snapshot.
 */
object FrameMetricsTracker {

    /**
     * Frames counted since the last reset; every average in getFrameStats divides by this value.
     */
    private var frameCount = 0
    private var jankCount = 0
    /**
     * Running sums in milliseconds, one per metric, all zeroed together by reset.
     */
    private var totalDuration = 0f
    private var layoutDuration = 0f
    private var drawDuration = 0f
    private var commandIssueDuration = 0f
    private var animationDuration = 0f

    /**
     * Weak keys let destroyed windows drop out without explicit removal. Both maps are null until
     * tracking starts and after stopTracking, and writes to them are then skipped.
     */
    private var windowStartTimes: WeakHashMap<Window, Long>? = null
    private var windowListeners: WeakHashMap<Window, Window.OnFrameMetricsAvailableListener>? = null

    /**
     * Stats are read before reset runs; reversing the two steps would return the emptied state.
     */
    @JvmStatic
    fun snapshotStats(): FrameStats {
        val stats = getFrameStats()
        reset()
        return stats
    }

    /**
     * Every window gets this same stateless instance, so the listener map holds one object under
     * many keys and the window argument is what tells the callbacks apart.
     */
    private object FrameMetricsListener : Window.OnFrameMetricsAvailableListener {
        override fun onFrameMetricsAvailable(window: Window, metrics: FrameMetrics, dropCount: Int) {
            // The metrics are copied before they are read.
            FrameMetricsTracker.accumulateFrame(FrameMetrics(metrics))
            // Moves the window's recorded time to the latest delivered frame. After stopTracking
            // the map is null, so this write is skipped.
            FrameMetricsTracker.markWindowStart(window)
        }
    }

    /**
     * getMetric reports nanoseconds, so multiplying by 1e-6 gives milliseconds, e.g. 18,200,000 ns
     * becomes 18.2 ms.
     */
    private fun FrameMetrics.getMetricMs(id: Int): Float =
        (getMetric(id) * 1e-6).toFloat()

    private fun accumulateFrame(frameMetrics: FrameMetrics) {
        frameCount++

        val frameDurationMs = frameMetrics.getMetricMs(FrameMetrics.TOTAL_DURATION)
        // The comparison is strict: an 18.2 ms frame counts as jank, but a frame of exactly 17 ms
        // does not.
        if (frameDurationMs > 17f) {
            jankCount++
        }

        totalDuration += frameDurationMs
        // The phase durations are kept as separate sums and are not derived from the total.
        layoutDuration += frameMetrics.getMetricMs(FrameMetrics.LAYOUT_MEASURE_DURATION)
        drawDuration += frameMetrics.getMetricMs(FrameMetrics.DRAW_DURATION)
        commandIssueDuration += frameMetrics.getMetricMs(FrameMetrics.COMMAND_ISSUE_DURATION)
        animationDuration += frameMetrics.getMetricMs(FrameMetrics.ANIMATION_DURATION)
    }

    private fun createListener(): Window.OnFrameMetricsAvailableListener = FrameMetricsListener

    /**
     * Callbacks are posted through a main-looper handler whatever thread calls this. The start
     * time is recorded first, so it stays recorded even if registration throws and the window
     * never enters the listener map.
     */
    private fun attachListener(window: Window) {
        val listener = createListener()
        markWindowStart(window)
        try {
            window.addOnFrameMetricsAvailableListener(listener, Handler(Looper.getMainLooper()))
            windowListeners?.put(window, listener)
        } catch (_: Exception) { }
    }

    private fun markWindowStart(window: Window) {
        windowStartTimes?.put(window, System.currentTimeMillis())
    }

    /**
     * Counters are left untouched. With zero frames the divisor is 0f, so every ratio is NaN. For
     * 120 frames, 6 of them jank, and 1800 ms in total, the result is 5.0 percent jank and a 15 ms
     * average.
     */
    fun getFrameStats(): FrameStats {
        val fc = frameCount
        val jc = jankCount
        val count = fc.toFloat()

        return FrameStats(
            fc,
            jc,
            100f * (jc / count),
            totalDuration / count,
            layoutDuration / count,
            drawDuration / count,
            commandIssueDuration / count,
            animationDuration / count
        )
    }

    /**
     * Returns without doing anything below API 24 or when the device check fails. Callbacks go to
     * a Handler built on the calling thread's looper.
     */
    fun startTracking(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        if (!DeviceChecks.FrameMetricsSupport.isSupported(ContextHolder.getContext())) return

        // Existing maps are kept, so windows tracked before stay recorded.
        if (windowListeners == null) windowListeners = WeakHashMap()
        if (windowStartTimes == null) windowStartTimes = WeakHashMap()
        // A window that already has a listener is skipped, so repeated calls never register twice.
        if (windowListeners?.get(activity.window) != null) return

        val listener = createListener()
        markWindowStart(activity.window)

        try {
            activity.window.addOnFrameMetricsAvailableListener(listener, Handler())
            windowListeners?.put(activity.window, listener)
        } catch (_: Exception) { }
    }

    /**
     * Attaches frame metric listeners to all windows in [contexts]
     * that don't already have listeners. Safe to call repeatedly.
     */
    fun startTrackingWindows(contexts: List<Any>) {
        // Unlike startTracking, this path does not consult DeviceChecks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        if (windowListeners == null) windowListeners = WeakHashMap()
        if (windowStartTimes == null) windowStartTimes = WeakHashMap()

        // Entries that are not Windows are ignored, as are windows already present in the listener
        // map.
        contexts.filterIsInstance<Window>()
            .filter { windowListeners?.get(it) == null }
            .forEach { attachListener(it) }
    }

    /**
     * Only the counters are cleared; the listeners and both maps stay in place, so tracking
     * continues.
     */
    fun reset() {
        frameCount = 0
        jankCount = 0
        totalDuration = 0f
        layoutDuration = 0f
        drawDuration = 0f
        commandIssueDuration = 0f
        animationDuration = 0f
    }

    /**
     * The counters are not reset here. Frames already accumulated remain until the next snapshot
     * or reset.
     */
    fun stopTracking(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        if (!DeviceChecks.FrameMetricsSupport.isSupported(ContextHolder.getContext())) return

        // If this window was never tracked, the listener is null and only the other windows get
        // unregistered.
        val listener = windowListeners?.get(activity.window)
        if (listener != null) {
            try {
                activity.window.removeOnFrameMetricsAvailableListener(listener)
            } catch (_: Exception) { }
        }

        // Listeners on windows other than this activity's are removed before the maps are
        // cleared.
        windowListeners?.forEach { (window, otherListener) ->
            if (window !== activity.window) {
                try {
                    window.removeOnFrameMetricsAvailableListener(otherListener)
                } catch (_: Exception) { }
            }
        }
        // Setting the maps to null makes getWindowStartTime return null, and the next start call
        // creates fresh maps.
        windowListeners = null
        windowStartTimes = null
    }

    /**
     * Removes a frame metrics listener from the given window.
     */
    fun stopTrackingWindow(window: Window) {
        // Only the listener entry is removed, so getWindowStartTime still returns this window's
        // last recorded time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        windowListeners?.remove(window)?.let {
            try {
                window.removeOnFrameMetricsAvailableListener(it)
            } catch (_: Exception) { }
        }
    }

    /**
     * Returns the time last recorded for the given window, or null.
     */
    fun getWindowStartTime(window: Window?): Long? =
        window?.let { windowStartTimes?.get(it) }
}
