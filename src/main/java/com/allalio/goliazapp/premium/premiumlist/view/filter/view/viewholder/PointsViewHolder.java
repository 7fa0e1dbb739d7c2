/*
 * Controls a two-thumb points range bar with a text label at each end. User drags arrive in
 * onRangeChanged, which updates both labels and forwards the raw values to a listener.
 * setBaseRange stores bounds that reset restores later. setRange only changes the bar's limits,
 * while setRangeValue moves the thumbs within those limits. Calls that would give an empty or
 * inverted range are ignored instead of applied.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.Locale;

public class PointsViewHolder implements OnRangeChangedListener {
    @BindView(R.id.left_range_tv)
    FontTextView leftRangeTv;
    @BindView(R.id.range_bar)
    RangeSeekBar rangeBar;
    @BindView(R.id.right_range_tv)
    FontTextView rightRangeTv;
    private IPointsRangeListener listener;
    /**
     * The limits from the last setBaseRange call, reapplied by reset. Both stay 0 until it is
     * called.
     */
    private int baseMin, baseMax;

    public PointsViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
        initUi();
    }

    /**
     * Formats with the default locale, so the digits may be shown in the user's numeral system.
     */
    private String getFormatedString(int points) {return String.format(Locale.getDefault(), "%d", points);
    }

    private void initUi() {
        //setup range listener
        if (rangeBar != null) rangeBar.setOnRangeChangedListener(this);
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // The casts truncate toward zero for the labels only. For example, a left value of 12.7 is
        // shown as "12".
        int leftPoints = (int) leftValue;
        int rightPoints = (int) rightValue;

        String leftText = getFormatedString(leftPoints);
        String rightText = getFormatedString(rightPoints);
        leftRangeTv.setText(leftText);
        rightRangeTv.setText(rightText);

        // Without a listener, the labels are still updated, a stack trace is printed, and the
        // method returns without forwarding.
        try {
            if (listener == null) throw new Exception("Listener must be implemented by a subscriber");
        } catch (Exception e) {e.printStackTrace(); return;}
        // The untruncated float values are forwarded, so the listener may see 12.7 while the label
        // shows 12.
        listener.onRangeChanged(leftValue, rightValue);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    public void removePointsListener() {listener = null;}

    /**
     * Before setBaseRange has run, both bounds are 0, so setRange rejects them and reset changes
     * nothing.
     */
    public void reset() {
        setRange(baseMin, baseMax);
    }

    /**
     * Remembers the bounds for reset before applying them, even if setRange later rejects them.
     */
    public void setBaseRange(int min, int max) {
        baseMin = min;
        baseMax = max;
        setRange(min, max);
    }

    public PointsViewHolder setPointsListener(IPointsRangeListener listener) {
        this.listener = listener;
        return this;
    }

    public void setRange(int min, int max) {
        // Equal or inverted bounds are ignored. For example, setRange(5, 5) leaves both the labels
        // and the bar unchanged.
        if (max <= min) return;

        //only a range with min < max is applied
        String leftText = getFormatedString(min);
        String rightText = getFormatedString(max);

        leftRangeTv.setText(leftText);
        rightRangeTv.setText(rightText);
        rangeBar.setRange(min, max, 10);
    }

    public void setRangeValue(int min, int max) {
        // to be sure that the value which is to be set on the lower and upper side are within the specified range
        float upperRange = rangeBar.getMaxProgress();
        float lowerRange = rangeBar.getMinProgress();
        // Thumb positions must be ordered and inside the bar's current limits. With limits 0 to
        // 100, setRangeValue(20, 80) is applied, while (80, 20), (-5, 50) and (10, 120) are all
        // ignored.
        if (max <= min || min < lowerRange || max > upperRange) return;
        rangeBar.setValue(min, max);
    }

    public interface IPointsRangeListener {
        void onRangeChanged(float leftValue, float rightValue);
    }
}
