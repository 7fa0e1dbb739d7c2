/*
 * Drives the ongoing notification for a single cross-training exercise and shows the distance
 * covered. The inner Output receives service callbacks and writes them both into the RemoteViews
 * and back into the distance field. updateView replays the stored distance and the finished state
 * through that same Output before the superclass continues.
 */
package com.allalio.goliazapp.activities.crosstraining.notification.exo;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrosstrainingService;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.List;

public class CrossExoNotificationView extends ActivNotificationView<CrosstrainingService.Output> {

    /**
     * The last distance in meters; it starts from the constructor argument and each
     * onDistanceUpdate overwrites it.
     */
    private int distance;

    public CrossExoNotificationView(Context context, String contentTitle, int notificationId, int distance) {
        super(context, contentTitle, notificationId);
        this.distance = distance;
    }

    @Override
    public RemoteViews initRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.notification_cross_exo);
    }

    @Override
    public CrosstrainingService.Output initServiceOutput() {
        return new CrossExoNotificationView.Output();
    }

    @Override
    protected void updateView() {
        // Writes the stored distance into the remote views before the superclass runs, so they
        // carry the latest value.
        getOutput().onDistanceUpdate(distance);
        if (finished) {
            getOutput().finish(0, 0, null);
        }

        super.updateView();
    }

    private class Output extends ActivNotificationView.Output implements CrosstrainingService.Output {

        @Override
        public void finish(int reason, int activId, String md5) {
            // Only the distance text is hidden; the reason, activity id and md5 are ignored.
            remoteViews().setViewVisibility(R.id.text_distance, View.INVISIBLE);
        }

        @Override
        public void noPermissions(List<String> permissions) {

        }

        @Override
        public void onDistanceUpdate(int meters) {
            distance = meters;
            remoteViews().setTextViewText(R.id.text_distance, Utilities.metersToCorrectFormat(meters));

        }

        @Override
        public void onSignalUpdate(boolean permissionGranted, boolean gps, float speedKm, float distanceKm) {

        }

        @Override
        public void onProviderStatus(String provider, boolean state) {

        }
    }
}
