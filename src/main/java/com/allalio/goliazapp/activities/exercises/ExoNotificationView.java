/*
 * Builds the exercise notification's remote views, adds a beep button that fires the service's
 * change-beep pending intent, and supplies an Output that turns service callbacks into view
 * updates. The beep state is kept on the outer view, so each updateView replays it into the output
 * before the base class redraws. When a time limit is set, the time shown counts down as the limit
 * minus the elapsed time.
 */
package com.allalio.goliazapp.activities.exercises;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivNotificationView;

public class ExoNotificationView extends ActivNotificationView<ExoService.Output> {

    private final boolean hasPace;
    private boolean beepEnabled;
    private final int timeLimit;

    public ExoNotificationView(Context context, String name, int pi, boolean hasPace, boolean beepEnabled, int timeLimit) {
        super(context, name, pi);
        this.hasPace = hasPace;
        this.beepEnabled = beepEnabled;
        this.timeLimit = timeLimit;
    }

    @Override
    public RemoteViews initRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_exo);

        remoteViews.setOnClickPendingIntent(R.id.image_beep, ExoService.getChangeBeepPendingIntent(context));

        return remoteViews;
    }

    @Override
    public ExoService.Output initServiceOutput() {
        return new Output();
    }

    @Override
    protected void updateView() {
        // The stored beep state is pushed into the output before the base refresh, so the beep
        // icon matches the last known state whenever the views are rebuilt.
        getOutput().beepChanged(beepEnabled);
        super.updateView();
    }

    //------------------------------------------------------------------------------------------------------------------------------------//
    //                                                              OUTPUT                                                                //
    //------------------------------------------------------------------------------------------------------------------------------------//

    public class Output extends ActivNotificationView<ExoService.Output>.Output implements ExoService.Output {
        @Override
        public void beepChanged(boolean enabled) {
            // The outer field is updated first so that a later updateView replays this value.
            ExoNotificationView.this.beepEnabled = enabled;
            // Without pace there is nothing to beep, so the button is hidden instead of showing an
            // on or off icon.
            if (!hasPace) {
                remoteViews().setViewVisibility(R.id.image_beep, View.INVISIBLE);
            } else {
                remoteViews().setImageViewResource(R.id.image_beep,
                        enabled ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_off_white_24dp);
            }
        }

        @Override
        public void onTimeUpdate(int time) {
            // Negative times are dropped and leave the display unchanged.
            if (time < 0) {
                return;
            }
            if (timeLimit <= 0) {
                super.onTimeUpdate(time);
                return;
            }

            // Countdown display: with timeLimit 60 and time 15 the view gets 45, while the elapsed
            // 15 is kept in the outer time field.
            super.onTimeUpdate(timeLimit - time);

            ExoNotificationView.this.time = time;
        }
    }
}
