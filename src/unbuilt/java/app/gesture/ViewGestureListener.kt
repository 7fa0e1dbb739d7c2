/*
 * Adapts detector callbacks into two outputs: move reports with touch coordinates, sent through
 * moveReporter, and gesture records, sent through gestureReporter. onDown captures the offset
 * between raw and view-local coordinates, which getTouches adds to every pointer so move reports
 * are in raw coordinates. Scroll moves are thinned by accumulated distance, and the last one is
 * flushed on gesture end. Rotation and pinch updates are sent only when their value changes
 * enough; each sequence shares one generated id, and onGestureEnd closes it with a final event and
 * clears that state.
 */
package app.gesture

import app.di.AppComponents
import app.storage.core.session.model.ActivityEvent
import app.storage.core.session.model.ClickEvent
import app.storage.core.session.model.GestureEvent
import app.storage.core.session.model.MotionEventWrapper
import app.storage.core.session.model.TouchPoint
import app.storage.core.session.model.TouchesEvent
import app.storage.core.session.model.VelocityEvent
import app.storage.core.session.model.ViewTarget
import app.storage.files.RandomIds
import app.storage.files.ScreenUtil
import app.view.ViewUtils
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference

/**
 * View 레벨 [TouchGestureDetector.SimpleGestureListener] 구현.
 *
 * 터치 시퀀스를 2가지 신호로 변환해 reporter 로 전달한다:
 *  - move: 스크롤/기타 이동 중 일정 거리마다
 *  - gesture: tap/long-press/fling/double-tap/rotate/pinch/multi-tap
 */
class ViewGestureListener(
    private val targetView: WeakReference<View?>?,
    private val moveReporter: GestureReporting.MoveReporter,
    private val gestureReporter: GestureReporting.GestureReporter
) : TouchGestureDetector.SimpleGestureListener() {

    companion object {
        /**
         * Minimum accumulated scroll distance between move reports, scaled by screen density; at
         * density 3 it is 0.21 px.
         */
        private val moveThreshold: Float = ScreenUtil.DensityProvider.density() * 0.07f
    }

    private var scrollOffsetX = 0f
    private var scrollOffsetY = 0f

    private var lastMoveEvent: MotionEvent? = null
    /**
     * Sum of scroll step lengths since the last reported move; reset on each down and after each
     * report.
     */
    private var accumulatedScroll = 0.0

    private var rotationId: String? = null
    private var rotationStartPoint: TouchGestureDetector.FloatPoint? = null
    private var rotationAngle: Float? = null
    private var lastRotationAngle: Float? = null

    private var pinchId: String? = null
    private var pinchStartPoint: TouchGestureDetector.FloatPoint? = null
    private var pinchSpan: Float? = null
    private var lastPinchSpan: Float? = null

    private val activityTracker by lazy { AppComponents.AppServices.activityTracker() }

    /**
     * Each confirmed tap yields a move report of the pointers plus a click record, whose value may
     * be null when buildClickEvent cannot resolve it.
     */
    override fun onSingleTapConfirmed(event: MotionEvent) {
        val touchesEvent = TouchesEvent(getTouches(event))
        val location = Point(event.x.toInt(), event.y.toInt())
        moveReporter.report("tap", touchesEvent)
        gestureReporter.report(buildClickEvent(location))
    }

    /**
     * singleTap 확정 좌표로 클릭된 view 를 식별해 ClickEvent 를 만든다.
     * screen 이름은 현재 activity 로부터 해석한다.
     * view 를 식별할 수 없거나 screen 을 알 수 없으면 null 을 반환한다.
     */
    private fun buildClickEvent(location: Point): ClickEvent? {
        val view = targetView?.get() ?: return null
        val hit = ViewUtils.hitTest(view, location.x, location.y) ?: return null

        val screenName = try {
            // Any failure while reading the current activity is treated the same as no activity,
            // and no click record is built.
            activityTracker.currentActivity()?.let { it::class.java.simpleName }
        } catch (_: Exception) {
            null
        } ?: return null

        // Duration is fixed at -1 for clicks.
        return ClickEvent(
            viewId = ViewUtils.viewId(hit),
            viewPath = ViewUtils.viewPath(hit),
            screenName = screenName,
            viewType = hit.javaClass.simpleName,
            type = "click",
            timestamp = System.currentTimeMillis(),
            duration = -1
        )
    }

    /**
     * A multi-tap is recorded only as the current activity's class name with a timestamp; the tap
     * events themselves are not used.
     */
    override fun onMultiTap(actions: List<MotionEvent>) {
        try {
            activityTracker.currentActivity()?.let {
                gestureReporter.report(
                    ActivityEvent(it::class.java.simpleName, System.currentTimeMillis())
                )
            }
        } catch (_: Exception) {
        }
    }

    override fun onScroll(event: MotionEvent, distanceX: Float, distanceY: Float) {
        // 임계 거리마다 move 신호를 보낸다
        accumulatedScroll += Math.hypot(distanceX.toDouble(), distanceY.toDouble())
        // The first scroll of a gesture is always reported; later ones are reported only once the
        // summed step length reaches moveThreshold.
        if (lastMoveEvent == null) {
            moveReporter.report("move", TouchesEvent(getTouches(event)))
        } else if (accumulatedScroll >= moveThreshold) {
            moveReporter.report("move", TouchesEvent(getTouches(event)))
            accumulatedScroll = 0.0
        }
        // Kept so onGestureEnd can report the final position of the scroll.
        lastMoveEvent = event
    }

    /**
     * angle is in degrees and is sent in radians. It is reported on the first call
     * and when it moves at least 10 from the last reported value: 15 to 24 is skipped, 15 to 26 is
     * sent. One rotationId covers the updates and the final event.
     */
    override fun onRotate(event: MotionEvent, center: TouchGestureDetector.FloatPoint, angle: Float) {
        rotationStartPoint = center
        rotationAngle = angle
        // With no previously reported angle, the difference is taken from 0, but the null check
        // below reports regardless.
        val diff = Math.abs((lastRotationAngle?.toDouble() ?: 0.0) - angle.toDouble())
        if (rotationAngle == null || lastRotationAngle == null || diff >= 10.0) {
            lastRotationAngle = angle
            if (rotationId == null) {
                // The id is created on the first reported update and reused until onGestureEnd
                // clears it.
                rotationId = RandomIds.newSessionUuid()
            }
            gestureReporter.report(
                GestureEvent.rotation(
                    rotationId!!, false,
                    hitTestTarget(center.getX(), center.getY()),
                    MotionEventWrapper(center), getPointerIds(event),
                    Math.toRadians(angle.toDouble()).toFloat()
                )
            )
        }
    }

    override fun onDown(event: MotionEvent) {
        // Each gesture starts with a fresh scroll accumulator and rotation baseline.
        accumulatedScroll = 0.0
        lastRotationAngle = null
        val firstTouch = event.getX(0)
        // Offset from view-local to raw coordinates for the first pointer; for example, rawX 500
        // and x 20 give 480, which getTouches adds to every pointer.
        scrollOffsetX = event.rawX - firstTouch
        val firstTouchY = event.getY(0)
        scrollOffsetY = event.rawY - firstTouchY
    }

    override fun onDoubleTap(event: MotionEvent) {
        gestureReporter.report(
            GestureEvent.doubleTap(hitTestTarget(event.x, event.y), MotionEventWrapper(event), emptyList())
        )
    }

    override fun onLongPress(event: MotionEvent) {
        gestureReporter.report(
            GestureEvent.longPress(hitTestTarget(event.x, event.y), MotionEventWrapper(event), emptyList())
        )
    }

    override fun onFling(event: MotionEvent, velocityX: Float, velocityY: Float) {
        // Speed is the vector length of the two axis velocities: 300 and 400 give 500. The event
        // is the detector's copy of the original down.
        gestureReporter.report(
            GestureEvent.fling(
                hitTestTarget(event.x, event.y), MotionEventWrapper(event), emptyList(),
                Math.hypot(velocityX.toDouble(), velocityY.toDouble()).toFloat(),
                VelocityEvent(velocityX, velocityY)
            )
        )
    }

    override fun onPinch(event: MotionEvent, center: TouchGestureDetector.FloatPoint, scale: Float) {
        pinchStartPoint = center
        pinchSpan = scale
        // Same throttle as rotation, in scale units: with 1.0 last reported, 1.2 is skipped and
        // 1.3 is sent.
        val diff = Math.abs((lastPinchSpan?.toDouble() ?: 0.0) - scale.toDouble())
        if (pinchSpan == null || lastPinchSpan == null || diff >= 0.25) {
            lastPinchSpan = scale
            if (pinchId == null) {
                pinchId = RandomIds.newSessionUuid()
            }
            gestureReporter.report(
                GestureEvent.pinch(
                    pinchId!!, false,
                    hitTestTarget(center.getX(), center.getY()),
                    MotionEventWrapper(center), getPointerIds(event), scale
                )
            )
        }
    }

    /**
     * Order on release: the held scroll position is flushed, then open rotation and pinch
     * sequences are closed with their last values, marked true where updates were false and sent
     * with no pointer ids.
     */
    override fun onGestureEnd(event: MotionEvent) {
        val moveEvent = lastMoveEvent
        if (moveEvent != null) {
            moveReporter.report("move", TouchesEvent(getTouches(moveEvent)))
            lastMoveEvent = null
        }
        val rotation = rotationAngle
        val rotationStart = rotationStartPoint
        if (rotation != null && rotationStart != null && rotationId != null) {
            gestureReporter.report(
                GestureEvent.rotation(
                    rotationId!!, true,
                    hitTestTarget(rotationStart.getX(), rotationStart.getY()),
                    MotionEventWrapper(rotationStart), emptyList(),
                    Math.toRadians(rotation.toDouble()).toFloat()
                )
            )
            rotationId = null
            rotationStartPoint = null
            rotationAngle = null
            lastRotationAngle = null
        }
        val pinch = pinchSpan
        val pinchStart = pinchStartPoint
        if (pinch != null && pinchStart != null && pinchId != null) {
            gestureReporter.report(
                GestureEvent.pinch(
                    pinchId!!, true,
                    hitTestTarget(pinchStart.getX(), pinchStart.getY()),
                    MotionEventWrapper(pinchStart), emptyList(),
                    pinch
                )
            )
            pinchId = null
            pinchStartPoint = null
            pinchSpan = null
            lastPinchSpan = null
        }
    }

    /**
     * Every change in finger count produces a move report so the pointer set stays current.
     */
    override fun onSecondaryPointerUp(event: MotionEvent) {
        moveReporter.report("move", TouchesEvent(getTouches(event)))
    }

    override fun onSecondaryPointerDown(event: MotionEvent) {
        moveReporter.report("move", TouchesEvent(getTouches(event)))
    }

    /**
     * Falls back to an empty ViewTarget when the view is gone or nothing is under the point.
     */
    private fun hitTestTarget(x: Float, y: Float): ViewTarget {
        val view = ViewUtils.hitTest(targetView?.get(), x.toInt(), y.toInt())
        return view?.let { ViewUtils.viewTarget(it) } ?: ViewTarget()
    }

    private fun getPointerIndices(event: MotionEvent): IntRange {
        return 0 until event.pointerCount
    }

    /**
     * Coordinates are shifted by the offsets from onDown and truncated to int, one entry per
     * pointer, in index order.
     */
    private fun getTouches(event: MotionEvent): List<TouchPoint> {
        val result = ArrayList<TouchPoint>()
        for (i in getPointerIndices(event)) {
            val pointerId = event.getPointerId(i)
            result.add(
                TouchPoint(
                    (event.getX(i) + scrollOffsetX).toInt(),
                    (event.getY(i) + scrollOffsetY).toInt(),
                    pointerId
                )
            )
        }
        return result
    }

    /**
     * Pointer ids as strings, in index order.
     */
    private fun getPointerIds(event: MotionEvent): List<String> {
        val result = ArrayList<String>()
        for (i in getPointerIndices(event)) {
            result.add(event.getPointerId(i).toString())
        }
        return result
    }
}
