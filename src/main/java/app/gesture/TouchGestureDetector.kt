/*
 * Turns a stream of MotionEvents into tap, double-tap, long-press, scroll, fling, pinch, rotate
 * and multi-tap callbacks on a SimpleGestureListener. onTouchEvent is the only input path. It
 * updates shared state (the last down and up copies, the centroid anchors, the pointer ids and
 * flags) and schedules messages on a main-looper Handler. Those messages fire later for
 * show-press, long-press and pending-tap, and each new event can cancel them. The detector must
 * get every event of a touch stream in order, or cancel() must be called, because state from
 * ACTION_DOWN is read by later MOVE and UP events.
 */
package app.gesture

import app.storage.files.AppContext
import app.storage.files.BoundedLinkedList
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration

import com.allalio.goliazapp.R

/**
 * 제스처 구분기. 입력 [MotionEvent] 시퀀스를 해석해 gesture 콜백을 내보낸다.
 */
class TouchGestureDetector(val listener: SimpleGestureListener) {

    /**
     * Immutable coordinate pair; the component operators allow destructuring as val (x, y) =
     * point.
     */
    class FloatPoint(private val pointX: Float, private val pointY: Float) {

        constructor() : this(0.0f, 0.0f)

        constructor(other: FloatPoint) : this(other.pointX, other.pointY)

        operator fun component1(): Float {
            return pointX
        }

        operator fun component2(): Float {
            return pointY
        }

        fun getX(): Float {
            return pointX
        }

        fun getY(): Float {
            return pointY
        }

        /**
         * Ignores the receiver's values and returns a fresh point built from the arguments.
         */
        fun withCoordinates(x: Float, y: Float): FloatPoint {
            return FloatPoint(x, y)
        }

        /**
         * Uses compareTo on each axis so equals agrees with the Float.hashCode values combined in
         * hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FloatPoint) return false

            if (pointX.compareTo(other.pointX) != 0) return false
            return pointY.compareTo(other.pointY) == 0
        }

        override fun hashCode(): Int {
            var result = pointX.hashCode()
            result = 31 * result + pointY.hashCode()
            return result
        }

        override fun toString(): String {
            return StringBuilder("FloatPoint(").apply {
                append("x=").append(pointX)
                append(", ")
                append("y=").append(pointY)
                append(")")
            }.toString()
        }

        companion object {
            /**
             * An id not present in the event gives index -1, and the exception from reading it is
             * swallowed, so the caller gets null instead of a crash.
             */
            fun fromPointerId(event: MotionEvent, pointerId: Int): FloatPoint? {
                var point: FloatPoint? = null
                val pointerIndex = event.findPointerIndex(pointerId)

                try {
                    point = FloatPoint(event.getX(pointerIndex), event.getY(pointerIndex))
                } catch (ignored: Exception) {
                }

                return point
            }

            /**
             * No guard: the index must be in 0 until pointerCount.
             */
            fun fromPointerIndex(event: MotionEvent, pointerIndex: Int): FloatPoint {
                return FloatPoint(event.getX(pointerIndex), event.getY(pointerIndex))
            }
        }
    }

    /**
     * Every callback defaults to a no-op, so a subclass overrides only the signals it needs.
     */
    abstract class SimpleGestureListener {
        open fun onSingleTapPending(event: MotionEvent) {}
        open fun onSingleTapConfirmed(event: MotionEvent) {}
        open fun onDoubleTap(event: MotionEvent) {}
        open fun onDown(event: MotionEvent) {}
        open fun onGestureEnd(event: MotionEvent) {}
        open fun onScroll(event: MotionEvent, distanceX: Float, distanceY: Float) {}
        open fun onLongPress(event: MotionEvent) {}
        open fun onShowPress(event: MotionEvent) {}
        open fun onFling(downEvent: MotionEvent, velocityX: Float, velocityY: Float) {}
        open fun onDoubleTapDrag(event: MotionEvent) {}
        open fun onPinch(event: MotionEvent, center: FloatPoint, scale: Float) {}
        open fun onSecondaryPointerDown(event: MotionEvent) {}
        open fun onSecondaryPointerUp(event: MotionEvent) {}
        open fun onMultiTap(actions: List<MotionEvent>) {}
        open fun onRotate(event: MotionEvent, center: FloatPoint, angle: Float) {}
    }

    /**
     * Runs on the main looper, so timed callbacks arrive on the UI thread; each branch reads
     * lastDown, which ACTION_DOWN sets before any of these messages is scheduled.
     */
    inner class TapHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(message: Message) {
            when (message.what) {
                SHOW_PRESS -> {
                    listener.onShowPress(lastDown!!)
                    return
                }
                LONG_PRESS -> {
                    dispatchLongPress()
                    return
                }
                TAP_PENDING -> {
                    // The double-tap window ran out while the finger is still down, so the pending
                    // tap is only flagged here and reported from the ACTION_UP branch.
                    if (touchActive) {
                        singleTapPending = true
                        return
                    }
                    listener.onSingleTapPending(lastDown!!)
                    return
                }
                else -> throw RuntimeException("Unknown message $message")
            }
        }
    }

    /**
     * Slops are stored squared so later checks compare squared integer distances without a square
     * root; for example, a slop of 8 px is stored as 64.
     */
    private fun loadConfiguration(context: Context) {
        val configuration = ViewConfiguration.get(context)
        val touchSlop = configuration.scaledTouchSlop
        val scaledTouchSlop = configuration.scaledTouchSlop
        val doubleTapSlop = configuration.scaledDoubleTapSlop
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        touchSlopSquared = touchSlop * touchSlop
        moveSlopSquared = scaledTouchSlop * scaledTouchSlop
        doubleTapSlopSquared = doubleTapSlop * doubleTapSlop
        minPinchSpan = context.resources.getDimensionPixelSize(R.dimen.minimum_pinch_span)
    }

    /**
     * Holds copies of the last few up events for multi-tap detection, with capacity 4 as given to
     * the list.
     */
    private val tapHistory = BoundedLinkedList<MotionEvent>(4)

    private var touchSlopSquared = 0
    private var moveSlopSquared = 0
    private var doubleTapSlopSquared = 0
    private var minFlingVelocity = 0
    private var maxFlingVelocity = 0

    private var rotationThresholdDegrees = 10
    private var minPinchSpan = 0

    private var lastDown: MotionEvent? = null
    private var lastPreviousUp: MotionEvent? = null
    private var doubleTapMode = false
    private var isScrolling = false
    private var slopExceeded = false

    /**
     * Centroid at the last reported movement; scroll deltas are measured from it and it moves
     * forward whenever a scroll is reported.
     */
    private var currentCenterPoint = FloatPoint()
    /**
     * Anchor centroid for the slop test and the center passed to onPinch and onRotate; reset on
     * every down and pointer change.
     */
    private var startCenterPoint = FloatPoint()

    private var primaryPointerId = MotionEvent.INVALID_POINTER_ID
    private var startPrimaryPoint: FloatPoint? = null

    private var secondaryPointerId = MotionEvent.INVALID_POINTER_ID
    private var startSecondaryPoint: FloatPoint? = null

    private var startPinchSpan = 0f

    private var velocityTracker: VelocityTracker? = null

    private val longPressHandler: Handler = TapHandler()

    /**
     * True between ACTION_DOWN and ACTION_UP; TAP_PENDING reads it to decide whether to report now
     * or defer to the up.
     */
    private var touchActive = false
    private var singleTapPending = false
    private var longPressed = false
    private var cancelled = false
    private var doubleTapCandidate = false
    private var rotationStarted = false
    private var pinchStarted = false

    init {
        // Configuration comes from AppContext.get(), so that context must be available before a
        // detector is constructed.
        loadConfiguration(AppContext.get())
    }

    /**
     * Euclidean distance; for example, (0,0) to (30,40) gives 50.
     */
    private fun distance(a: FloatPoint, b: FloatPoint): Float {
        val dy = Math.abs(b.getY() - a.getY())
        return Math.hypot(dy.toDouble(), Math.abs(b.getX() - a.getX()).toDouble()).toFloat()
    }

    /**
     * Averages every pointer except the one being lifted on ACTION_POINTER_UP, so the centroid
     * already reflects the fingers that stay. Example: pointers at (0,0) and (100,50) give (50,25)
     * on a move, but (0,0) when pointer index 1 is lifting.
     */
    private fun computeCentroid(action: Int, pointerCount: Int, event: MotionEvent): FloatPoint {
        var sumX = 0.0f
        var sumY = 0.0f
        val maskedAction = action and MotionEvent.ACTION_MASK
        val actionIndex = if (maskedAction == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1

        for (i in 0 until pointerCount) {
            if (actionIndex != i) {
                sumX += event.getX(i)
                sumY += event.getY(i)
            }
        }

        val total = if (maskedAction == MotionEvent.ACTION_POINTER_UP) pointerCount - 1 else pointerCount
        return FloatPoint(sumX / total.toFloat(), sumY / total.toFloat())
    }

    /**
     * Velocities are per second (units 1000 ms), capped at maxFlingVelocity. If any remaining
     * pointer moves against the lifting one (negative dot product), the tracker is cleared so a
     * later fling is not computed from mixed directions. Example: lifting (200,0) and other
     * (-100,0) gives -20000, which clears the tracker.
     */
    private fun clearOpposingVelocity(event: MotionEvent, pointerCount: Int) {
        velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
        val velocityTracker = velocityTracker!!
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)
        val velocityX = velocityTracker.getXVelocity(pointerId)
        val velocityY = velocityTracker.getYVelocity(pointerId)

        for (i in 0 until pointerCount) {
            if (i != pointerIndex) {
                val otherId = event.getPointerId(i)
                if (velocityTracker.getXVelocity(otherId) * velocityX + velocityTracker.getYVelocity(otherId) * velocityY < 0.0f) {
                    velocityTracker.clear()
                    return
                }
            }
        }
    }

    /**
     * Requires the previous gesture to have stayed within move slop (doubleTapCandidate) and the
     * gap from the previous up to this down to be between DOUBLE_TAP_MIN_TIME and
     * DOUBLE_TAP_TIMEOUT inclusive.
     */
    private fun isDoubleTap(current: MotionEvent, previousUp: MotionEvent, tap: MotionEvent): Boolean {
        if (!doubleTapCandidate) {
            return false
        }

        var result = false
        val timeDiff = tap.eventTime - previousUp.eventTime
        if (timeDiff <= DOUBLE_TAP_TIMEOUT && timeDiff >= DOUBLE_TAP_MIN_TIME) {
            // Positions are truncated to int before squaring. Example: slop 100 gives radius
            // 10000, and a delta of (60,70) gives 3600+4900=8500, which counts as a double tap.
            val deltaX = current.getX().toInt() - tap.getX().toInt()
            val deltaY = current.getY().toInt() - tap.getY().toInt()
            // flag 8: generated gesture, no slop allowed
            val radiusSquared = if (current.flags and 8 != 0) 0 else doubleTapSlopSquared
            result = deltaX * deltaX + deltaY * deltaY < radiusSquared
        }

        return result
    }

    /**
     * Returns the absolute direction in degrees of the line from end to start, kept within
     * -180..180. Example: start (0,0) and end (100,0) give atan2(0,-100) = 180.
     */
    private fun angleBetween(start: FloatPoint, end: FloatPoint): Float {
        var angle = Math.toDegrees(Math.atan2((start.getY() - end.getY()).toDouble(), (start.getX() - end.getX()).toDouble()).toFloat().toDouble()).toFloat() % 360.0f
        if (angle < -180.0f) {
            angle += 360.0f
        }
        if (angle > 180.0f) {
            angle -= 360.0f
        }
        return angle
    }

    private fun handlePinch(event: MotionEvent) {
        // Only handles exactly two pointers, and only after ACTION_DOWN and ACTION_POINTER_DOWN
        // recorded both start points.
        if (event.pointerCount == 2 && startPrimaryPoint != null && startSecondaryPoint != null) {
            val startPoint = FloatPoint.fromPointerIndex(event, 0)
            val endPoint = FloatPoint.fromPointerIndex(event, 1)
            val pinchSpan = distance(startPoint, endPoint)
            // Once the span first reaches minPinchSpan, pinchStarted keeps reporting even if it
            // shrinks below it. Scale is relative to the span at the second finger's down: 200 px
            // growing to 300 px reports 1.5.
            if (pinchStarted || pinchSpan >= minPinchSpan) {
                pinchStarted = true
                listener.onPinch(event, startCenterPoint, pinchSpan / startPinchSpan)
            }
        }
    }

    /**
     * Full reset used by ACTION_CANCEL and cancel(): drops all timers and releases the velocity
     * tracker; lastDown, lastPreviousUp and tapHistory are kept.
     */
    private fun resetState() {
        longPressHandler.removeMessages(SHOW_PRESS)
        longPressHandler.removeMessages(LONG_PRESS)
        longPressHandler.removeMessages(TAP_PENDING)
        primaryPointerId = MotionEvent.INVALID_POINTER_ID
        secondaryPointerId = MotionEvent.INVALID_POINTER_ID

        velocityTracker?.recycle()
        velocityTracker = null

        cancelled = false
        touchActive = false
        singleTapPending = false
        doubleTapCandidate = false
        longPressed = false
        isScrolling = false
        doubleTapMode = false
        slopExceeded = false
        rotationStarted = false
        pinchStarted = false
    }

    private fun addTapHistory(tap: MotionEvent) {
        // Stores its own copy, so the caller's event can be recycled independently.
        tapHistory.add(MotionEvent.obtain(tap))
        if (tapHistory.size < 4) {
            return
        }

        // Fires when the oldest and newest stored taps lie within MULTI_TAP_SPAN milliseconds;
        // clearing afterwards makes the next multi-tap need a fresh set of taps.
        val span = tapHistory.peekLast().eventTime - tapHistory.peekFirst().eventTime
        if (span < MULTI_TAP_SPAN) {
            listener.onMultiTap(tapHistory.toList())
            tapHistory.clear()
        }
    }

    /**
     * Used when a second finger lands: drops timers and the flags of single-finger gestures.
     * Setting isScrolling false sends later moves into the pinch, rotate and scroll branch.
     */
    private fun cancelPendingActions() {
        longPressHandler.removeMessages(SHOW_PRESS)
        longPressHandler.removeMessages(LONG_PRESS)
        longPressHandler.removeMessages(TAP_PENDING)
        doubleTapMode = false
        singleTapPending = false
        doubleTapCandidate = false
        longPressed = false
        isScrolling = false
        slopExceeded = false
        cancelled = false
    }

    private fun handleRotation(event: MotionEvent) {
        // Needs both pointer ids; fromPointerId returns null if a pointer is no longer in this
        // event, and then nothing is reported.
        if (primaryPointerId != MotionEvent.INVALID_POINTER_ID && secondaryPointerId != MotionEvent.INVALID_POINTER_ID) {
            val primaryPoint = FloatPoint.fromPointerId(event, primaryPointerId)
            if (primaryPoint != null) {
                val secondaryPoint = FloatPoint.fromPointerId(event, secondaryPointerId)
                if (secondaryPoint != null) {
                    val angle = angleBetween(primaryPoint, secondaryPoint)
                    // Compares the absolute line angle, not a change from the start, against
                    // rotationThresholdDegrees; after the first report rotationStarted keeps
                    // reports flowing.
                    if (rotationStarted || Math.abs(angle) >= rotationThresholdDegrees) {
                        rotationStarted = true
                        listener.onRotate(event, startCenterPoint, angle)
                    }
                }
            }
        }
    }

    private fun getActionPointerId(event: MotionEvent): Int {
        return event.getPointerId(event.actionIndex)
    }

    private fun dispatchLongPress() {
        // A long press rules out a pending single tap for this gesture, and longPressed makes
        // later moves and the up skip tap and scroll handling.
        longPressHandler.removeMessages(TAP_PENDING)
        singleTapPending = false
        longPressed = true
        listener.onLongPress(lastDown!!)
    }

    fun onTouchEvent(event: MotionEvent) {
        val action = event.action
        // The tracker is created lazily on the first event of a stream and released on ACTION_UP
        // or reset, so each gesture measures velocity from fresh samples.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }

        velocityTracker!!.addMovement(event)
        val pointerCount = event.pointerCount
        // flag 8: generated gesture, no slop allowed
        val ignoreCentroid = event.flags and 8 != 0
        val currentPoint = computeCentroid(action, pointerCount, event)

        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // A TAP_PENDING message still queued means the previous up came within the
                // double-tap timeout, which is the only case where a double tap is tested.
                val alreadyPending = longPressHandler.hasMessages(TAP_PENDING)
                if (alreadyPending) {
                    longPressHandler.removeMessages(TAP_PENDING)
                }

                val currentDown = lastDown
                val previousUp = lastPreviousUp
                if (currentDown != null && previousUp != null && alreadyPending && isDoubleTap(currentDown, previousUp, event)) {
                    doubleTapMode = true
                    listener.onDoubleTap(currentDown)
                    listener.onDoubleTapDrag(event)
                } else {
                    // Starts the window during which a following down may form a double tap; if it
                    // expires, TAP_PENDING reports the single tap.
                    longPressHandler.sendEmptyMessageDelayed(TAP_PENDING, DOUBLE_TAP_TIMEOUT.toLong())
                }

                currentCenterPoint = FloatPoint(currentPoint)
                startCenterPoint = FloatPoint(currentCenterPoint)
                primaryPointerId = getActionPointerId(event)
                startPrimaryPoint = FloatPoint.fromPointerId(event, primaryPointerId)

                // lastDown is an owned copy; the previous one is recycled before being replaced,
                // so listeners must not keep it past the next down.
                lastDown?.recycle()
                lastDown = MotionEvent.obtain(event)
                // isScrolling true here means the touch has not yet left the touch slop; the first
                // move beyond it clears the flag.
                isScrolling = true
                doubleTapCandidate = true
                touchActive = true
                longPressed = false
                singleTapPending = false

                longPressHandler.removeMessages(LONG_PRESS)
                // Times are absolute uptimes from the down, so delays in delivering this event do
                // not extend the long-press or show-press timeouts.
                longPressHandler.sendEmptyMessageAtTime(LONG_PRESS, lastDown!!.downTime + LONG_PRESS_TIMEOUT.toLong())
                longPressHandler.sendEmptyMessageAtTime(SHOW_PRESS, lastDown!!.downTime + TAP_TIMEOUT.toLong())
                listener.onDown(event)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Resetting both anchors to the new centroid keeps the added finger from showing
                // up as a jump in scroll deltas.
                currentCenterPoint = FloatPoint(currentPoint)
                startCenterPoint = FloatPoint(currentCenterPoint)
                // The second finger's start data, including the start span for pinch scale, is
                // recorded only when it makes the pointer count exactly two.
                if (event.pointerCount == 2) {
                    secondaryPointerId = getActionPointerId(event)
                    startSecondaryPoint = FloatPoint.fromPointerId(event, secondaryPointerId)
                    val firstPoint = FloatPoint.fromPointerIndex(event, 0)
                    val secondPoint = FloatPoint.fromPointerIndex(event, 1)
                    startPinchSpan = distance(firstPoint, secondPoint)
                }
                cancelPendingActions()
                listener.onSecondaryPointerDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (longPressed || cancelled) {
                    return
                }

                // Deltas are previous minus current, so moving the centroid from (100,100) to
                // (90,100) reports distanceX 10.
                val deltaX = currentCenterPoint.getX() - currentPoint.getX()
                val deltaY = currentCenterPoint.getY() - currentPoint.getY()
                if (doubleTapMode) {
                    listener.onDoubleTapDrag(event)
                } else if (isScrolling) {
                    // Slop test uses truncated integer displacement from the down anchor. Example:
                    // slop 8 (64 squared) and a move of (6,6) gives 72, which starts scrolling and
                    // cancels all tap and press timers.
                    val moveDeltaX = (currentPoint.getX() - startCenterPoint.getX()).toInt()
                    val moveDeltaY = (currentPoint.getY() - startCenterPoint.getY()).toInt()
                    val distSquared = moveDeltaX * moveDeltaX + moveDeltaY * moveDeltaY
                    if (distSquared > (if (ignoreCentroid) 0 else touchSlopSquared)) {
                        listener.onScroll(event, deltaX, deltaY)
                        currentCenterPoint = FloatPoint(currentPoint)
                        isScrolling = false
                        longPressHandler.removeMessages(TAP_PENDING)
                        longPressHandler.removeMessages(SHOW_PRESS)
                        longPressHandler.removeMessages(LONG_PRESS)
                    }
                    // Leaving the move slop stops the next down from counting as a double tap.
                    if (distSquared > (if (ignoreCentroid) 0 else moveSlopSquared)) {
                        doubleTapCandidate = false
                    }
                } else if (Math.abs(deltaX) >= 1.0f || Math.abs(deltaY) >= 1.0f) {
                    currentCenterPoint = FloatPoint(currentPoint)
                    handleRotation(event)
                    handlePinch(event)
                    listener.onScroll(event, deltaX, deltaY)
                }
            }

            MotionEvent.ACTION_UP -> {
                touchActive = false
                val tap = MotionEvent.obtain(event)
                // Branches are exclusive: a double-tap drag end, then a long press, then a gesture
                // that left slop (fling check), and finally a tap within slop.
                if (doubleTapMode) {
                    listener.onDoubleTapDrag(event)
                } else if (longPressed) {
                    longPressHandler.removeMessages(TAP_PENDING)
                    longPressed = false
                } else if (!isScrolling || slopExceeded) {
                    if (!slopExceeded) {
                        val tracker = velocityTracker!!
                        // Velocity is read for the pointer at index 0 in pixels per second. A
                        // fling needs either axis above minFlingVelocity and is reported with the
                        // original down event.
                        val pointerId = event.getPointerId(0)
                        tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                        val velocityY = tracker.getYVelocity(pointerId)
                        val velocityX = tracker.getXVelocity(pointerId)
                        if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
                            listener.onFling(lastDown!!, velocityX, velocityY)
                        }
                    }
                } else {
                    listener.onSingleTapConfirmed(event)
                    // TAP_PENDING already fired while the finger was down, so the deferred
                    // pending-tap callback goes out now with the up event.
                    if (singleTapPending) {
                        listener.onSingleTapPending(event)
                    }
                }

                addTapHistory(tap)
                lastPreviousUp?.recycle()
                // tap becomes the owned reference for the next double-tap test; the old one is
                // recycled first.
                lastPreviousUp = tap

                velocityTracker?.recycle()
                velocityTracker = null
                primaryPointerId = MotionEvent.INVALID_POINTER_ID
                doubleTapMode = false
                singleTapPending = false
                slopExceeded = false
                // TAP_PENDING is intentionally left queued here so the next ACTION_DOWN can detect
                // a double tap within the timeout.
                longPressHandler.removeMessages(SHOW_PRESS)
                longPressHandler.removeMessages(LONG_PRESS)
                startPrimaryPoint = null
                listener.onGestureEnd(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                resetState()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // The centroid excludes the lifting pointer, so the anchors move to the remaining
                // fingers.
                currentCenterPoint = FloatPoint(currentPoint)
                startCenterPoint = FloatPoint(currentCenterPoint)
                clearOpposingVelocity(event, pointerCount)
                // A count of two here means one finger will remain, so the second-pointer data and
                // the pinch and rotate latches are cleared.
                if (event.pointerCount == 2) {
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID
                    startSecondaryPoint = null
                    rotationStarted = false
                    pinchStarted = false
                }
                listener.onSecondaryPointerUp(event)
            }
        }
    }

    /**
     * Public entry for callers that stop feeding events mid-gesture; same effect as ACTION_CANCEL.
     */
    fun cancel() {
        resetState()
    }

    companion object {
        private const val SHOW_PRESS = 1
        private const val LONG_PRESS = 2
        private const val TAP_PENDING = 3

        /**
         * Platform timeouts in milliseconds, read once when the class is first used.
         */
        private val LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout()
        private val TAP_TIMEOUT = ViewConfiguration.getTapTimeout()
        private val DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout()

        /**
         * Lower bound in milliseconds between the previous up and the next down for a double tap.
         */
        private const val DOUBLE_TAP_MIN_TIME = 40
        private val MULTI_TAP_SPAN = if (!"".isBlank()) 1250 else 750
    }
}
