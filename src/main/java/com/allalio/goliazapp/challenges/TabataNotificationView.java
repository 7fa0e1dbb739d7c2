/*
 * Formats the two clocks of a workout notification for a tabata session, through the service
 * output returned by initServiceOutput. onExoTimerUpdate shows the time left in the current
 * exercise. onTimeUpdate shows the time left in the whole tabata, or elapsed time when no positive
 * total was given. Each handler stores the raw elapsed value in the view's field before writing
 * the formatted text.
 */
package com.allalio.goliazapp.challenges;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public class TabataNotificationView extends WorkoutNotificationView{

    /**
     * Total tabata length. Zero or less turns the overall clock into a plain elapsed-time display.
     */
    private int mTabataTime;

    public TabataNotificationView(Context ctx, String className, int position, WorkoutExo exo, boolean keepScreenOn,
                                       boolean showVideoOnNotification, int tabataTime) {
        super(ctx, className, position, exo, keepScreenOn, showVideoOnNotification);
        this.mTabataTime = tabataTime;
    }

    @Override
    public WorkoutService.Output initServiceOutput() {
        return new TabataNotificationView.Output();
    }

    public class Output extends WorkoutNotificationView.Output {

        @Override
        public void onExoTimerUpdate(int time) {
            timeExo = time;

            int exoTime = exo.getValue();
            // Counts down: an exercise value of 20 with 5 elapsed shows 15.
            int clock = exoTime - time;

            remoteViews().setTextViewText(R.id.text_time_exo, DateTimeUtils.getTimeFormatted(clock));
        }

        @Override
        public void onTimeUpdate(int time) {
            TabataNotificationView.this.time = time;

            int clock = time;
            if(mTabataTime > 0) {
                clock = mTabataTime - time;
            }

            remoteViews().setTextViewText(R.id.text_time, DateTimeUtils.getTimeFormatted(clock));
        }
    }

}
