/*
 * Builds an ongoing notification whose custom content comes from a subclass of the nested abstract
 * View, which owns the output object and the RemoteViews. The constructor has the view create its
 * output and build and fill its RemoteViews. getNotification rebuilds them, lets the subclass add
 * details to the builder, and only then marks the view ready. After that, each call to
 * View.remoteViews() marks an update as pending, and updateNotificationIfRemoteViewsCalled turns
 * that mark into one call on the registered IUpdateNotification listener.
 */
package com.allalio.goliazapp.base.microService;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class ServiceNotification<OUTPUT> {

    private Notification notification;
    private View<OUTPUT> view;
    private PendingIntent pendingIntent;


    public ServiceNotification(Context context, PendingIntent pendingIntent, View<OUTPUT> view) {
        this.pendingIntent = pendingIntent;
        this.view = view;
        view.init(context);
    }

    public Notification getNotification(Context context) {
        // The builder is tied to the notification channel id "1", and the notification is ongoing,
        // so users cannot swipe it away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setContentIntent(pendingIntent())
                .setOngoing(true)
                .setCustomContentView(view.getRemoteViewsForNotification(context));

        notification = view.setNotificationInfo(context, builder).build();
        // Ready is set only after the build, so remoteViews() calls made while constructing and
        // building do not raise the pending-update flag.
        view.setReady(true);

        return notification;
    }

    public OUTPUT getServiceOutput() {
        return view.getOutput();
    }

    public View<OUTPUT> getView() {
        return view;
    }

    public PendingIntent pendingIntent() {
        return pendingIntent;
    }

    public RemoteViews remoteViews() {
        return view.remoteViews();
    }

    public View<OUTPUT> setListener(ServiceNotification.View.IUpdateNotification listener) {
        return view.setListener(listener);
    }

    public static abstract class View<OUTPUT> {

        protected OUTPUT output;
        protected RemoteViews remoteViews;
        private IUpdateNotification listener;
        private boolean ready;
        private boolean mToUpdate;

        /**
         * Creates the output before building the views, so updateView already runs with output
         * set.
         */
        private void init(Context context) {
            getOutput();
            getRemoteViewsForNotification(context);
        }

        private RemoteViews initViews(Context context) {
            remoteViews = initRemoteViews(context);
            return remoteViews;
        }

        private void update() {
            updateView();
            if (listener != null) {
                listener.updateNotification();
            }
        }

        /**
         * The flag is cleared even with no listener, so a pending request is dropped rather than
         * kept for later.
         */
        private void updateNotification() {
            if (listener != null) {
                listener.updateNotification();
            }

            mToUpdate = false;
        }

        /**
         * Created once on first use and then reused until setOutput replaces it; if
         * initServiceOutput returns null, the next call tries again.
         */
        public final OUTPUT getOutput() {
            if (output == null) {
                output = initServiceOutput();
            }

            return output;
        }

        /**
         * Each call replaces remoteViews with a fresh instance from initRemoteViews and fills it
         * through updateView; it runs once from init and again on every getNotification.
         */
        final RemoteViews getRemoteViewsForNotification(Context context) {
            initViews(context);
            updateView();
            return remoteViews;
        }

        public abstract RemoteViews initRemoteViews(Context context);

        public abstract OUTPUT initServiceOutput();

        /**
         * Once the view is ready, handing out the RemoteViews is taken to mean the caller may
         * change them, so the notification is flagged for a repost.
         */
        public RemoteViews remoteViews() {
            if (ready) {
                mToUpdate = true;
            }
            return remoteViews;
        }

        public View<OUTPUT> setListener(ServiceNotification.View.IUpdateNotification listener) {
            this.listener = listener;
            return this;
        }

        public abstract NotificationCompat.Builder setNotificationInfo(Context context, NotificationCompat.Builder builder);

        public OUTPUT setOutput(OUTPUT output) {
            this.output = output;
            return output;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        /**
         * Does nothing unless remoteViews() was called after the view became ready and since the
         * last repost.
         */
        public void updateNotificationIfRemoteViewsCalled() {
            if (mToUpdate) {
                updateNotification();
            }
        }

        protected abstract void updateView();

        public interface IUpdateNotification {
            public void updateNotification();
        }
    }
}
