/*
 * Draws an activity timer notification for a running service, using a custom RemoteViews layout.
 * The current time value and the finished flag are shared between the outer view and its inner
 * Output. Output updates them as the service reports progress, and updateView replays them onto
 * the remote views.
 */
package com.allalio.goliazapp.act;

import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public abstract class ActivNotificationView<OUTPUT extends ActivService.Output> extends ServiceNotification.View<OUTPUT> {

    private String title;
    private final String finishedString;

    protected boolean finished;
    protected int time;

    public ActivNotificationView(Context context, String title, int countDown) {
        this.title = title;
        this.time = countDown;
        finishedString = context.getString(R.string.service_notification_finished);
    }

    @Override
    public RemoteViews initRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.notification_activ);
    }

    @Override
    public NotificationCompat.Builder setNotificationInfo(Context context, NotificationCompat.Builder builder) {
        // Notification channels exist only from Android O, so the channel id is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("allalioNotificationChannelActivity");
        }
        return builder
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_moons_24dp)
                .setColor(ContextCompat.getColor(context, R.color.green));
    }

    @Override
    protected void updateView() {
        remoteViews().setImageViewResource(R.id.image, R.drawable.ic_moons_24dp);
        remoteViews().setTextViewText(R.id.text_title, title);

        // The time goes through getOutput() before finish, so once the view is finished the
        // finished text overwrites the formatted time.
        getOutput().onTimeUpdate(time);

        if (finished) {
            getOutput().finish(time);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Start and countdown events are ignored; only time updates and finish change the
     * notification.
     */
    public class Output implements ActivService.Output {

        protected Output() {
        }

        @Override
        public void onPreStart() {

        }

        @Override
        public void onCountDown(int time) {

        }

        @Override
        public void onTimeUpdate(int time) {
            // Stores the time on the outer view, so a later updateView redraws the same value.
            ActivNotificationView.this.time = time;
            remoteViews().setTextViewText(R.id.text_time, DateTimeUtils.getTimeFormatted(time));
        }

        @Override
        public void finish(int time) {
            finished = true;
            remoteViews().setTextViewText(R.id.text_time, finishedString);
        }
    }
}
