/*
 * Fills one activity row's views from an IActiv item and applies the row's fixed visibility
 * options. The constructor finds the child views once and sets their starting visibility from the
 * six flags. It also routes clicks on the time container through onClick to whatever listener
 * setOnClickListener installed. setItem then runs on each bind and resets the visibility of the
 * views it touches, so a recycled row does not keep the previous item's state.
 */
package com.allalio.goliazapp.act;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.history.HistoryPost;
import com.allalio.goliazapp.shared.DateTimeCommon;
import com.allalio.goliazapp.shared.utils.TimeSpan;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.Calendar;

public class ActViewAdapter implements View.OnClickListener {

    private final static String TAG = "ActViewAdapter";
    private final boolean mPbVisibility;
    private final boolean mTimeVisibility;
    private final boolean mTimeAgoVisibility;
    private final boolean mArrowVisibility;
    private final boolean mLineVisibility;
    private final boolean mUnderlineVisibility;

    private Context mContext;
    private TimeSpan mTimeAgo;
    private View.OnClickListener onClickListener;

    private View underlineView;
    private View lineView;
    private ImageView iconIv;
    private TextView titleTv;
    private ImageView raisedIv;
    private ImageView pbIv;
    private ViewGroup timeContainer;
    private FontTextView valueTv;
    private TextView timeAgoTv;
    private ImageView arrowIv;

    public ActViewAdapter(Context context, View view, boolean lineVisible, boolean pbVisibility, boolean timeVisibility,
                          boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
        mPbVisibility = pbVisibility;
        mTimeVisibility = timeVisibility;
        mArrowVisibility = arrowVisibility;
        mLineVisibility = lineVisible;
        mTimeAgoVisibility = timeAgoVisible;
        mUnderlineVisibility = underlineVisibility;

        // The underline and dot-line views may be absent from the layout and are null-checked. The
        // other views are used without a check, so any layout passed here must contain them.
        underlineView = view.findViewById(R.id.view_underline);
        lineView = view.findViewById(R.id.view_left_line_with_little_tiny_dot);
        iconIv = (ImageView) view.findViewById(R.id.image_icon);
        titleTv = (TextView) view.findViewById(R.id.text_title);
        raisedIv = (ImageView) view.findViewById(R.id.image_raised);
        pbIv = (ImageView) view.findViewById(R.id.image_pb);
        timeContainer = (ViewGroup) view.findViewById(R.id.container_time);
        valueTv = (FontTextView) view.findViewById(R.id.text_value);
        timeAgoTv = (TextView) view.findViewById(R.id.text_time_ago);
        arrowIv = (ImageView) view.findViewById(R.id.image_arrow);

        if (underlineView != null) {
            underlineView.setVisibility(mUnderlineVisibility ? View.VISIBLE : View.GONE);
        }

        if (lineView != null) {
            lineView.setVisibility(mLineVisibility ? View.VISIBLE : View.GONE);
        }

        pbIv.setVisibility(mPbVisibility ? View.VISIBLE : View.GONE);
        timeContainer.setVisibility(mTimeVisibility ? View.VISIBLE : View.GONE);
        arrowIv.setVisibility(mArrowVisibility ? View.VISIBLE : View.GONE);
        timeContainer.setOnClickListener(this);

        // Rows without an underline get a 14dip title.
        if (!mUnderlineVisibility) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        mContext = context;
        // One TimeSpan is kept per row and reused in setItem to format how long ago each item
        // happened.
        mTimeAgo = DateTimeCommon.getTimeAgo(context);
    }

    public ViewGroup getTimeContainer() {
        return timeContainer;
    }

    public TextView getValueTextView(){
        return valueTv;
    }

    @Override
    public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
    }

    /**
     * A null item only updates the stored context and leaves the views unchanged.
     */
    public void setItem(Context context, IActiv item) {
        mContext = context;
        if (item != null) {
            // A pb icon appears only when the flag is on and the item gives a non-zero resource,
            // and it also reveals the time container; otherwise both are hidden.
            if (mPbVisibility && item.getPbIcon() != 0) {
                pbIv.setImageResource(item.getPbIcon());
                pbIv.setVisibility(View.VISIBLE);
                timeContainer.setVisibility(View.VISIBLE);
                arrowIv.setVisibility(View.GONE);
            } else {
                arrowIv.setVisibility(View.VISIBLE);
                pbIv.setVisibility(View.GONE);
                timeContainer.setVisibility(View.GONE);
            }


            titleTv.setText(item.getName());

            if (mTimeVisibility) {
                // A non-null string value with pb enabled forces the time container visible even
                // when the item had no pb icon. Otherwise the value text is cleared, so a recycled
                // row shows nothing stale.
                if (mPbVisibility && item.getStringValue() != null){
                    valueTv.setText(item.getStringValue());
                    timeContainer.setVisibility(View.VISIBLE);
                    arrowIv.setVisibility(View.GONE);
                } else {
                    valueTv.setText("");
                }

                if (mTimeAgoVisibility) {
                    // A negative time means none: the text goes INVISIBLE and keeps its space,
                    // whereas a disabled time-ago flag uses GONE. The span is measured from the
                    // current clock time.
                    if (item.getTimeAgo() >= 0) {
                        timeAgoTv.setText(mTimeAgo.getSpanString(Calendar.getInstance().getTimeInMillis(), item.getTimeAgo()));
                        timeAgoTv.setVisibility(View.VISIBLE);
                    } else {
                        timeAgoTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    timeAgoTv.setVisibility(View.GONE);
                }
            }

            if (iconIv != null)
                iconIv.setVisibility(View.GONE);

            raisedIv.setVisibility(item.isThreeMoons() ? View.VISIBLE : View.GONE);

            if (item.isThreeMoons())
                raisedIv.setImageResource(R.drawable.ic_moons_24dp);

            // Both branches here set the arrow's visibility, so this block decides its final state
            // over the arrow changes made earlier in setItem.
            if (mArrowVisibility) {
                // When the arrow is hidden, HistoryPost rows collapse it with GONE, while other
                // rows keep its space with INVISIBLE.
                int emptyView = item instanceof HistoryPost ? View.GONE : View.INVISIBLE;
                arrowIv.setVisibility(item.showArrow() ? View.VISIBLE : emptyView);
                // Checked items show a green check instead of the right arrow.
                arrowIv.setImageResource(item.getChecked() ? R.drawable.ic_check_green_800_24dp : R.drawable.ic_keyboard_arrow_right_gray_24dp);
            } else {
                arrowIv.setVisibility(View.GONE);
            }
        }
    }

    public void setOnClickListener (View.OnClickListener listener) {
        onClickListener = listener;
    }

}
