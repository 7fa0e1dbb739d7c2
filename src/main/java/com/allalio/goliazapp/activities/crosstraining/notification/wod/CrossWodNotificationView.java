/*
 * Drives the ongoing notification for a workout of timed exercises and shows the current exercise
 * title, its elapsed time and its distance. Service callbacks arrive through the inner Output,
 * which stores each value in the outer fields and writes it to the RemoteViews. updateView replays
 * the distance, the time and the current exercise from those fields, then the finished state,
 * before the superclass continues.
 */
package com.allalio.goliazapp.activities.crosstraining.notification.wod;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossWodService;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.List;

public class CrossWodNotificationView extends ActivNotificationView<CrossWodService.Output> {

    /**
     * The per-exercise distance in meters, the elapsed seconds and the exercise index; time and
     * index stay zero until the first callbacks arrive.
     */
    private int distance, timeExo, index;
    private WorkoutExo exo;

    public CrossWodNotificationView(Context context, String contentTitle, WorkoutExo exo, int notificationId, int distance) {
        super(context, contentTitle, notificationId);
        this.distance = distance;
        this.exo = exo;
    }

    @Override
    public RemoteViews initRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.notification_cross_wod);
    }

    @Override
    public CrossWodService.Output initServiceOutput() {
        return new CrossWodNotificationView.Output();
    }

    @Override
    protected void updateView() {
        getOutput().onExoDistanceUpdate(distance);
        getOutput().onExoTimeUpdate(timeExo);
        // Runs after the distance update, which reads exo to decide visibility; here both calls
        // use the same stored exercise.
        getOutput().changeExo(index, exo);
        if (finished) {
            getOutput().finish(0, 0, null);
        }

        super.updateView();
    }

    private class Output extends ActivNotificationView.Output implements CrossWodService.Output {

        @Override
        public void finish(int reason, int activId, String md5) {
            // Finishing hides all three exercise texts.
            remoteViews().setViewVisibility(R.id.text_distance, View.INVISIBLE);
            remoteViews().setViewVisibility(R.id.text_time_exo, View.INVISIBLE);
            remoteViews().setViewVisibility(R.id.text_title_exo, View.INVISIBLE);
        }

        @Override
        public void noPermissions(List<String> permissions) {

        }

        /**
         * The overall distance is not displayed; only the per-exercise distance below is.
         */
        @Override
        public void onDistanceUpdate(int meters) {

        }

        @Override
        public void onExoDistanceUpdate(int meters) {
            distance = meters;
            // Hidden while the current exercise is a rest, and shown otherwise, including before
            // any exercise is set.
            remoteViews().setViewVisibility(R.id.text_distance, exo != null && exo.getExo().isRest() ? View.INVISIBLE : View.VISIBLE);
            remoteViews().setTextViewText(R.id.text_distance, Utilities.metersToCorrectFormat(meters));
        }

        @Override
        public void onExoTimeUpdate(int seconds) {
            timeExo = seconds;
            remoteViews().setTextViewText(R.id.text_time_exo, DateTimeUtils.getTimeFormatted(seconds));
        }

        @Override
        public void changeExo(int index, WorkoutExo e) {
            CrossWodNotificationView.this.index = index;
            CrossWodNotificationView.this.exo = e;
            // The title comes from the exercise's toString, so e must be non-null.
            remoteViews().setTextViewText(R.id.text_title_exo, e.toString());
        }

        @Override
        public void onSignalUpdate(boolean permissionGranted, boolean gps, float speedKm, float distanceKm) {

        }

        @Override
        public void onProviderStatus(String provider, boolean state) {

        }
    }
}
