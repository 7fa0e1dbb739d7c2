/*
 * Builds and refreshes the notification content for a running workout from the notification_wod
 * layout, with a click on the beep icon sending WorkoutService's update-beep pending intent. The
 * inner Output receives updates about the current exercise, its timer, the beep setting and
 * finishing. It stores the index, exercise, time and beep flag in the outer fields and writes them
 * into the remote views. updateView replays that stored state through Output before the base
 * refresh, so a rebuilt view shows current values.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivNotificationView;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public class WorkoutNotificationView extends ActivNotificationView<WorkoutService.Output> {

    protected int index;
    protected int timeExo;
    protected WorkoutExo exo;
    private boolean beepEnabled;

    private final boolean hasPace;
    private boolean isStrength = false;

    public WorkoutNotificationView(Context context, String activityName, int type, WorkoutExo exo,
                                   boolean hasPace, boolean beepEnabled) {
        super(context, activityName, type);
        this.exo = exo;
        this.hasPace = hasPace;
        this.beepEnabled = beepEnabled;
    }

    /**
     * Same as the other constructor, plus isStrength, which makes hold exercises show a countdown
     * instead of elapsed time.
     */
    public WorkoutNotificationView(Context context, String activityName, int type, WorkoutExo exo,
                                   boolean hasPace, boolean beepEnabled, boolean isStrength) {
        super(context, activityName, type);
        this.exo = exo;
        this.hasPace = hasPace;
        this.beepEnabled = beepEnabled;
        this.isStrength = isStrength;
    }

    @Override
    public RemoteViews initRemoteViews(Context context) {
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.notification_wod);
        customView.setOnClickPendingIntent(R.id.image_beep,
                WorkoutService.getUpdateBeepPendingIntent(context));
        return customView;
    }

    @Override
    public WorkoutService.Output initServiceOutput() {
        // Output is an inner class, so every update it receives is stored in this view's fields
        // and can be replayed later.
        return new Output();
    }

    @Override
    protected void updateView() {
        // Replays the stored state onto the remote views; onFinish comes last so that its hiding
        // of both texts is not undone by the updates before it.
        getOutput().onExoTimerUpdate(timeExo);
        getOutput().changeExo(index, exo);
        getOutput().onBeepUpdate(beepEnabled);
        if (finished) {
            getOutput().onFinish(null, 0);
        }
        super.updateView();
    }

    public class Output extends ActivNotificationView.Output implements WorkoutService.Output {


        @Override
        public void changeExo(int index, WorkoutExo exo) {
            WorkoutNotificationView.this.index = index;
            WorkoutNotificationView.this.exo = exo;
            remoteViews().setTextViewText(R.id.text_title_exo, exo.toString());
        }

        @Override
        public void onBeepUpdate(boolean enabled) {
            beepEnabled = enabled;
            // Without pace the beep icon is hidden, but the enabled flag is still stored for later
            // replays.
            if (!hasPace) {
                remoteViews().setViewVisibility(R.id.image_beep, View.INVISIBLE);
            } else {
                remoteViews().setImageViewResource(R.id.image_beep,
                        enabled ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_off_white_24dp);
            }
        }

        @Override
        public void onExoTimerUpdate(int value) {
            timeExo = value;
            String timeExoText = DateTimeUtils.getTimeFormatted(value);
            if (exo != null) {
                // Rests, routines and strength holds show the remaining time instead of the elapsed time
                if (exo.getExo().isRest() || (isStrength && exo.isHold()) || exo.getExo().isRoutine()) {
                    // Worked example: with a value of 90 and 30 elapsed it shows 60; with 100
                    // elapsed the result of -10 is clamped to 0.
                    int countdown = exo.getValue() - value;
                    countdown = countdown < 0 ? 0 : countdown;
                    timeExoText = DateTimeUtils.getTimeFormatted(countdown);
                }
            }
            remoteViews().setTextViewText(R.id.text_time_exo, timeExoText);

        }

        @Override
        public void onFinish(Workout workout, int pointsForAchievement) {
            // The workout and points arguments are not used; finishing only hides the exercise
            // title and time.
            remoteViews().setViewVisibility(R.id.text_time_exo, View.INVISIBLE);
            remoteViews().setViewVisibility(R.id.text_title_exo, View.INVISIBLE);
        }
    }
}
