package com.allalio.goliazapp.base;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A service driven by events. Inputs are posted to the bus the service listens on; outputs are
 * posted sticky, so an output that binds late still gets the last event of each type. A bound
 * screen and the ongoing notification each receive the outputs through an EventBusOutput.
 */
public abstract class EventBusService<T, INPUT extends EventBusService.Input<OUTPUT>, OUTPUT extends EventBusService.Output> extends Service {

    private static final int NOTIFICATION_ID = 1;

    private InitEvent<T> mInitEvent;
    private ServiceNotification<OUTPUT> mNotification;
    private EventBusService.EventBusOutput mNotificationOutput;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        unregister(mNotificationOutput);
        EventBus.getDefault().unregister(this);
        // The outputs of this run must not reach the outputs of the next one.
        EventBus.getDefault().removeAllStickyEvents();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Only the first intent initializes the service; later ones are commands to it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && mInitEvent == null) {
            sendInput(getInitEvent(intent));
        }
        return START_NOT_STICKY;
    }

    protected abstract InitEvent<T> getInitEvent(Intent intent);

    public InitEvent<T> getInitEvent() {
        return mInitEvent;
    }

    /**
     * Called once, when the first intent's InitEvent arrives.
     */
    protected void onInit() {
    }

    protected abstract EventBusService.EventBusOutput getOutputWrapper(OUTPUT output);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void init(InitEvent<T> event) {
        if (mInitEvent != null || event.isInitialized()) return;
        mInitEvent = event;
        event.init();
        onInit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNotification(ServiceNotification notification) {
        unregister(mNotificationOutput);
        mNotification = notification;
        mNotification.setListener(this::updateNotification);
        mNotificationOutput = getOutputWrapper(mNotification.getServiceOutput());
        EventBus.getDefault().register(mNotificationOutput);
    }

    protected void sendInput(Object event) {
        EventBus.getDefault().post(event);
    }

    protected void sendOutput(Object event) {
        if (event != null) EventBus.getDefault().postSticky(event);
    }

    protected void removeOutput(Object event) {
        if (event != null) EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The notification of the running service; its view gets the outputs like a bound screen.
     */
    protected void setNotification(PendingIntent intent, ServiceNotification.View<OUTPUT> view) {
        sendInput(new ServiceNotification<>(this, intent, view));
    }

    protected void startForeground() {
        if (mNotification == null) return;
        startForeground(NOTIFICATION_ID, mNotification.getNotification(this));
    }

    protected void updateNotification() {
        if (mNotification == null) return;
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, mNotification.getNotification(this));
    }

    public void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    public void stopForegroundService(Context context, Intent intent) {
        stopForeground(true);
        context.stopService(intent);
    }

    private static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public interface Input<OUTPUT extends Output> {
    }

    public interface Output {
    }

    /**
     * What a bound screen holds: bind gives the service the screen's output, unbind takes it back.
     */
    public abstract class Binder<E extends EventBusService.EventBusOutput> extends android.os.Binder implements Input<OUTPUT> {
        private E mOutput;

        @SuppressWarnings("unchecked")
        public void bind(OUTPUT output) {
            unregister(mOutput);
            mOutput = (E) getOutputWrapper(output);
            EventBus.getDefault().register(mOutput);
            onBind();
        }

        public void unbind(Context context, ServiceConnection connection) {
            unregister(mOutput);
            mOutput = null;
            context.unbindService(connection);
        }

        protected void onBind() {
        }
    }

    /**
     * Hands the service's outputs to one output object.
     */
    public class EventBusOutput<O extends Output> implements Output {
        private final O mOutput;

        public EventBusOutput(O output) {
            mOutput = output;
        }

        public O getOutput() {
            return mOutput;
        }

        /**
         * Runs after every other handler of an event; the notification's output then shows what
         * the handlers changed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MIN_VALUE)
        public void onCheck(Object event) {
            if (mNotification != null && mNotification.getServiceOutput() == mOutput) {
                mNotification.getView().updateNotificationIfRemoteViewsCalled();
            }
        }
    }
}
