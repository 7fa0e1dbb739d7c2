/*
 * Runs one exercise session on top of the shared crosstraining activity base. The exercise's
 * stored value decides the mode: a positive value starts the tracked service, makes cantQuit true
 * and shows the target in the meters-complete views. A value of zero hides those views and starts
 * the free service. The base class drives the lifecycle through initUi, initServiceIntent and
 * getNotificationView, while the log menu action and onFinishAndSend write a distance onto the
 * exercise.
 */
package com.allalio.goliazapp.crosstrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.notification.exo.CrossExoNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoFreeService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoTrackService;
import com.allalio.goliazapp.activities.crosstraining.service.CrosstrainingService;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontTextView;

@Deprecated
public class BaseCrosstrainingExoActivity extends BaseCrosstrainingActivity<Exercise, CrossExoService.Input, CrosstrainingService.Output> {


    private FontTextView mMetersCompleteTv;
    private FontTextView mMetersCompleteValueTv;
    private int value;

    /**
     * Stores the target value on the exercise it is given: 0 means a free session with no target,
     * and any positive value means a tracked target.
     */
    public static Intent getStartIntent(Context context, Exercise exercise, int value) {
        Intent intent = new Intent(context, BaseCrosstrainingExoActivity.class);
        intent.putExtra("EXTRA_CROSSTRAIN", exercise);
        exercise.setValue(value);
        return intent;
    }

    /**
     * True only for a tracked session, meaning a positive target value; a free session returns
     * false.
     */
    @Override
    protected boolean cantQuit() {
        return mCrossTrain.getValue() > 0;
    }

    @Override
    protected CrossExoService.Input getDefaultInput() {
        return new CrossExoService.DefaultInput();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crosstraining_exo;
    }

    @Override
    protected ServiceNotification.View<CrosstrainingService.Output> getNotificationView() {
        return new CrossExoNotificationView(this, mCrossTrain.getName(), getInput().getTime(), getInput().getDistance());
    }

    @Override
    protected int getQuitMessage() {
        return R.string.activity_cross_free_message_give_up_exo;
    }

    @Override
    protected CrosstrainingService.Output initOutput() {
        return new ServiceOutput();
    }

    @Override
    protected Intent initServiceIntent() {
        // Uses the same positive-value test as cantQuit and initUi, so the chosen service and the
        // visible target views match.
        if (mCrossTrain.getValue() > 0) return CrossExoTrackService.getStartingIntent(this, mCrossTrain);
        else return CrossExoFreeService.getStartingIntent(this, mCrossTrain);
    }

    @Override
    protected void initUi() {
        super.initUi();

        mMetersCompleteTv = findViewById(R.id.text_meters_complete);
        mMetersCompleteValueTv = findViewById(R.id.text_meters_complete_value);

        // A zero target hides both labels but keeps their space (INVISIBLE rather than GONE);
        // otherwise the target is formatted with metersToK.
        if (mCrossTrain.getValue() == 0) {
            mMetersCompleteTv.setVisibility(View.INVISIBLE);
            mMetersCompleteValueTv.setVisibility(View.INVISIBLE);
        } else mMetersCompleteValueTv.setText(Utilities.metersToK(this.mCrossTrain.getValue()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onFinishAndSend(int distance, int time, String hashId) {
        // Keeps a distance that is already stored on the exercise, such as one set by the log
        // action, and fills it from the service only while it is still 0 or below.
        if (mCrossTrain.getDistance() > 0) return;

        mCrossTrain.setDistance(distance);

    }

    @Override
    protected void onServiceConnection() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The log action records the full target value as the covered distance before the base
        // class handles the item.
        if (item.getItemId() == R.id.action_log) mCrossTrain.setDistance(mCrossTrain.getValue());


        return super.onOptionsItemSelected(item);

    }
}
