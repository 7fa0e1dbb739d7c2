// Stand-in for the range seek bar library, which no reachable registry serves: a horizontal bar with a left and a right thumb that bound a range of values.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The thumbs stay inside the range and at least minInterval apart. Dragging a thumb and setValue
 * report the new values; setRange moves the thumbs to the ends without a report.
 */
public class RangeSeekBar extends View {
    private float minProgress = 0;
    private float maxProgress = 100;
    private float minInterval = 0;
    private float leftValue = minProgress;
    private float rightValue = maxProgress;
    private OnRangeChangedListener listener;
    /** The thumb being dragged: null when none, else true for the left one. */
    private Boolean draggingLeft;

    private final float thumbRadius;
    private final int accentColor;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Unlike the library, which reads its own XML attributes and can show a single thumb, this
     * stub passes attrs only to View, so the range and interval come from setRange, the colour
     * from the theme's accent, and there are always two thumbs.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setStrokeWidth(3 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        TypedValue accent = new TypedValue();
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.DKGRAY;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max, float minInterval) {
        if (max <= min) throw new IllegalArgumentException("max must be greater than min");
        minProgress = min;
        maxProgress = max;
        this.minInterval = Math.min(Math.max(minInterval, 0), max - min);
        leftValue = min;
        rightValue = max;
        invalidate();
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setValue(float leftValue, float rightValue) {
        float left = Math.max(minProgress, Math.min(leftValue, maxProgress - minInterval));
        this.leftValue = left;
        this.rightValue = Math.min(maxProgress, Math.max(rightValue, left + minInterval));
        invalidate();
        notifyRangeChanged(false);
    }

    private void notifyRangeChanged(boolean isFromUser) {
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, isFromUser);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        return trackStart() + (value - minProgress) / (maxProgress - minProgress) * (trackEnd() - trackStart());
    }

    private float valueAt(float x) {
        float fraction = (x - trackStart()) / Math.max(1, trackEnd() - trackStart());
        return minProgress + Math.max(0, Math.min(1, fraction)) * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(thumbRadius * 2.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = xOf(leftValue);
        float right = xOf(rightValue);
        // A disabled bar is drawn grey.
        int color = isEnabled() ? accentColor : Color.GRAY;
        rangePaint.setColor(color);
        thumbPaint.setColor(color);
        canvas.drawLine(trackStart(), y, trackEnd(), y, trackPaint);
        canvas.drawLine(left, y, right, y, rangePaint);
        // The dragged thumb is drawn larger.
        canvas.drawCircle(left, y, Boolean.TRUE.equals(draggingLeft) ? thumbRadius * 1.3f : thumbRadius, thumbPaint);
        canvas.drawCircle(right, y, Boolean.FALSE.equals(draggingLeft) ? thumbRadius * 1.3f : thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(leftValue));
                float toRight = Math.abs(x - xOf(rightValue));
                // When the thumbs overlap, the one that can still move toward the touch is taken.
                draggingLeft = toLeft == toRight ? (x < xOf(leftValue) || rightValue >= maxProgress) : toLeft < toRight;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft != null) moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingLeft == null) return true;
                boolean wasLeft = draggingLeft;
                draggingLeft = null;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this, wasLeft);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueAt(x);
        if (draggingLeft) {
            value = Math.max(minProgress, Math.min(value, rightValue - minInterval));
            if (value == leftValue) return;
            leftValue = value;
        } else {
            value = Math.min(maxProgress, Math.max(value, leftValue + minInterval));
            if (value == rightValue) return;
            rightValue = value;
        }
        invalidate();
        notifyRangeChanged(true);
    }
}
