/*
 * Lets the user log a cross-training session by hand. It reads an ICrosstrain from the launching
 * intent, collects its distance and duration through dialog fragments, and hands the filled object
 * to the save screen. Dialog results come back through the listener interfaces the activity
 * implements. Each result is written straight into mCrosstrain and shown in the matching text
 * view. If the incoming exercise already has a distance, that distance is fixed and only the
 * duration is asked for.
 */
package com.allalio.goliazapp.activities.logs.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.save.SaveActivityKt;
import com.allalio.goliazapp.utils.DateTimeUtils;
import com.allalio.goliazapp.utils.AllalioDialogs;
import com.allalio.goliazapp.utils.Utilities;

public class OldCrosstrainingLogActivity extends BaseActivity implements View.OnClickListener,
        TimeDialogFragment.IGetListener, TimeDialogFragment.ISetTimeListener,
        InputTextDialogFragment.IGetListener, InputTextDialogFragment.ISetValueListener {

    public static final String EXTRA_EXERCISE = "EXTRA_EXERCISE";

    private TextView mTextTitle;
    private LinearLayout mLinearDistance;
    private TextView mTextDistanceValue;
    private View mSeparatorView;
    private TextView mTextDurationValue;
    private LinearLayout mLinearDuration;
    private TextView mTextStart;

    private ICrosstrain mCrosstrain;
    /**
     * This is the distance preset on the incoming exercise. Any value above zero means the
     * distance row is hidden and cannot be edited.
     */
    private int mToComplete;

    public static Intent getStartIntent(Context context, ICrosstrain exercise) {
        Intent intent = new Intent(context, OldCrosstrainingLogActivity.class);
        intent.putExtra(EXTRA_EXERCISE, exercise);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crosstraining_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the extra put in by getStartIntent. The rest of the screen reads and writes
        // this object.
        mCrosstrain = getIntent().getParcelableExtra(EXTRA_EXERCISE);
        mToComplete = mCrosstrain.getDistance();

        setUI();
    }

    private void setUI() {
        setToolbarTitle(getString(R.string.activity_crosstraining_log_title));

        mTextTitle = findViewById(R.id.text_title);
        mLinearDistance = findViewById(R.id.linear_distance);
        mTextDistanceValue = findViewById(R.id.text_distance_value);
        mSeparatorView = findViewById(R.id.view_separator);
        mTextDurationValue = findViewById(R.id.text_duration_value);
        mLinearDuration = findViewById(R.id.linear_duration);
        mTextStart = findViewById(R.id.text_start);

        mTextTitle.setText(mCrosstrain.getName().toUpperCase());
        // With a preset distance such as 400, the row and its separator are hidden and get no
        // click listener, so the distance dialog can never open.
        if (mToComplete > 0) {
            mLinearDistance.setVisibility(View.GONE);
            mSeparatorView.setVisibility(View.GONE);
        } else {
            mLinearDistance.setOnClickListener(this);
        }
        mLinearDuration.setOnClickListener(this);
        mTextStart.setOnClickListener(this);

        // Resets the exercise's time to 0 and shows the formatted zero, so any time carried by the
        // incoming exercise is discarded.
        setDuration(null, 0);
    }

    private void onSaveClick() {
        // Both values must be at least 1. Example: distance 400 with time 0 shows the
        // fill-duration message. After 90 seconds are chosen, the save screen opens.
        if (mCrosstrain.getDistance() >= 1 && mCrosstrain.getTime() >= 1) {
            mCrosstrain.setManual(true);
            this.startActivity(SaveActivityKt.Companion.getStartingIntent(this, mCrosstrain));
        } else {
            int message = mToComplete > 0 ? R.string.activity_crosstraining_log_fill_duration
                    : R.string.activity_crosstraining_log_error_message;
            new AllalioDialogs.Builder(this)
                    .message(message)
                    .positiveText(R.string.ok_uppercase)
                    .build()
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. The distance branch only fires when that row got a listener
        // in setUI.
        if (v.getId() == mTextStart.getId()) {
            onSaveClick();
        } else if (v.getId() == mLinearDuration.getId()) {
            TimeDialogFragment.newInstance(3)
                    .show(getSupportFragmentManager(), "");
        } else if (v.getId() == mLinearDistance.getId()) {
            InputTextDialogFragment.newInstance(
                    8,
                    -1,
                    getString(R.string.activity_crosstraining_log_distance_label),
                    getString(R.string.distance_in_meters),
                    2)
                    .show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Both getters hand back this activity as the callback for time and number results.
     */
    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

    @Override
    public void setTime(String time, int secondsCount, int requestCode) {
        setDuration(time, secondsCount);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void setValue(Object object, int requestCode) {
        // Only Integer results are applied. Any other type leaves the distance and its label
        // unchanged.
        if (object instanceof Integer) {
            int value = (int) object;
            mCrosstrain.setDistance(value);
            mTextDistanceValue.setText(Utilities.metersToCrosstrainingFormat(value));
        }
    }

    public void setDuration(String time, int secondsCount) {
        // A null time, as passed from setUI, is shown as the formatted value of 0 seconds.
        if (time == null) {
            time = DateTimeUtils.getTimeFormatted(0);
        }
        mCrosstrain.setTime(secondsCount);
        mTextDurationValue.setText(time);
    }

}
