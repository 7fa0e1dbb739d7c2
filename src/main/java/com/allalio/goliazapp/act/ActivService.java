/*
 * Runs a timed activity as a bound service in stages: preStart publishes a PreStartEvent,
 * onPreStart answers it through launchCd, an optional countdown runs in startCd, and start then
 * begins timing with a fresh UpdateTimeEvent and moves the service to the foreground. While timing
 * runs, UpdateTimeListener pushes each time update out as an output event. The sticky subscribers
 * in EventBusOutput forward pre-start, countdown, time and finish events to the bound OUTPUT.
 * Stopping saves the elapsed time once into a SaveEvent, stops the StartEvent and publishes a
 * FinishEvent carrying the saved time. A partial wake lock is held from onCreate until onDestroy.
 */
package com.allalio.goliazapp.act;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.allalio.goliazapp.base.EventBusService;
import com.allalio.goliazapp.base.microService.CountdownEvent;
import com.allalio.goliazapp.base.microService.ExoCountdownEvent;
import com.allalio.goliazapp.base.microService.FinishEvent;
import com.allalio.goliazapp.base.microService.SaveEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.microService.StartEvent;
import com.allalio.goliazapp.base.microService.UpdateTimeEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ActivService<T, INPUT extends ActivService.Input<OUTPUT>, OUTPUT extends ActivService.Output> extends EventBusService<T, INPUT, OUTPUT> {
    /**
     * Each event field stays null until its stage is reached, and null checks on these fields act
     * as the state flags, as in hasPreStarted and checkFinish.
     */
    private FinishEvent mFinishEvent;
    private SaveEvent mSaveEvent;
    private StartEvent mStartEvent;
    private UpdateTimeEvent mUpdateTimeEvent;
    private PreStartEvent mPreStartEvent;

    protected CountdownEvent mCdEvent;
    protected IOnAudioTimeUpdate audioTimeUpdateListener;

    private PowerManager.WakeLock wakeLock;

    /**
     * True once getFinishEvent has created a FinishEvent, which stop uses to refuse a second
     * finish.
     */
    protected boolean checkFinish() {
        return mFinishEvent != null;
    }

    /**
     * Saves at most once: returns false when a SaveEvent already exists, otherwise calls save and
     * returns true even if save did nothing because timing never started.
     */
    protected boolean checkSave() {
        if (mSaveEvent != null) return false;
        save();
        return true;
    }

    protected void finish(boolean sendFinish) {
        onFinish(sendFinish);
    }

    public CountdownEvent getCdEvent() {
        return mCdEvent;
    }

    /**
     * Created lazily, so time is used only on the first call; later calls return the same event
     * whatever time is passed.
     */
    protected FinishEvent getFinishEvent(int time) {
        return mFinishEvent == null ? mFinishEvent = initFinishEvent(time) : mFinishEvent;
    }

    protected SaveEvent getSaveEvent() {
        return mSaveEvent != null ? mSaveEvent : (mSaveEvent = initSaveEvent());
    }

    protected final StartEvent getStartEvent() {
        return mStartEvent;
    }

    /**
     * Zero before start, since the update event is only created in onStart.
     */
    public int getTime() {
        return mUpdateTimeEvent != null ? mUpdateTimeEvent.getTime() : 0;
    }

    protected final UpdateTimeEvent getUpdateTimeEvent() {
        return mUpdateTimeEvent;
    }

    /**
     * Replaces the current update event on every call; a null listener becomes a default, enabled
     * UpdateTimeListener.
     */
    protected UpdateTimeEvent getUpdateTimeEvent(UpdateTimeListener listener) {
        if (listener == null) listener = new UpdateTimeListener();
        return mUpdateTimeEvent = new UpdateTimeEvent(listener);
    }

    public boolean hasPreStarted() {
        return mPreStartEvent != null;
    }

    protected boolean hasSave() {
        return mSaveEvent != null;
    }

    public boolean hasStarted() {
        return mStartEvent != null && mStartEvent.hasStarted();
    }

    /**
     * Creates the countdown only once; later calls keep the existing event and ignore time and
     * countUp.
     */
    protected void initCdEvent(int time, boolean countUp) {
        if (mCdEvent != null) return;
        mCdEvent = new ExoCountdownEvent(this, countUp, time);
    }

    protected FinishEvent initFinishEvent(int time) {
        return new FinishEvent(time);
    }

    protected void initIOnAudioTimeUpdate(IOnAudioTimeUpdate listener) {
        this.audioTimeUpdateListener = listener;
    }

    protected SaveEvent initSaveEvent() {
        return new SaveEvent();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off; it is acquired with a
     * ten-hour timeout and released in onDestroy.
     */
    public void initWakeLock() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (pm != null)
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AllalioApp::ServiceWakelockTag");

        if (wakeLock != null)
            wakeLock.acquire(TimeUnit.HOURS.toMillis(10));
    }

    /**
     * Without a countdown event, timing starts directly; otherwise a LaunchCoolDownEvent is sent,
     * the type that startCd subscribes to.
     */
    protected void launchCd() {
        if (getCdEvent() == null) {
            launchStart();
        } else {
            LaunchCoolDownEvent ev = new LaunchCoolDownEvent();
            sendInput(ev);
        }
    }

    protected void launchPreStart() {
        sendOutput(mPreStartEvent);
    }

    /**
     * If timing has already started, the existing StartEvent is resent, and start rejects it
     * because it has started, so a repeat launch does not reset timing.
     */
    protected final void launchStart() {
        sendInput(hasStarted() ? mStartEvent : new StartEvent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWakeLock();
    }

    @Override
    public void onDestroy() {
        // Tears down the countdown and start events so their timers end with the service, then
        // releases the wake lock taken in onCreate.
        if (mCdEvent != null) mCdEvent.destroy();
        if (mStartEvent != null) mStartEvent.destroy();
        if (audioTimeUpdateListener != null) audioTimeUpdateListener = null;
        if (wakeLock != null) wakeLock.release();

        super.onDestroy();
    }

    /**
     * Order matters: the time is saved before the start event stops, and the FinishEvent is built
     * from that saved time. Needs a StartEvent, which stop checks first. Once the event has
     * stopped, a second call returns early, so no second FinishEvent is sent.
     */
    protected void onFinish(boolean sendFinish) {
        checkSave();

        if (getStartEvent().hasStopped()) return;

        getStartEvent().stop();
        getFinishEvent(getSaveEvent().getTime());
        if (sendFinish) sendFinish();
    }

    /**
     * Subscriber for the PreStartEvent published by preStart; it moves on to the countdown, or
     * straight to start when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreStart(PreStartEvent event) {
        launchCd();
    }

    /**
     * Copies the current elapsed time from the update event; save calls this only after timing has
     * started, so the update event exists by then.
     */
    protected void onSave(SaveEvent event) {
        event.set(getUpdateTimeEvent().getTime());
    }

    /**
     * The first updateTime call publishes an initial time right away instead of waiting for the
     * first tick.
     */
    protected void onStart(UpdateTimeListener cdListener) {
        getStartEvent().start(getUpdateTimeEvent(cdListener));
        getUpdateTimeEvent().updateTime();
        startForeground();
    }

    /**
     * Returns false on repeat calls, so the notification is set and the pre-start published only
     * once.
     */
    protected boolean preStart(PendingIntent intent, ServiceNotification.View<OUTPUT> view) {
        if (mPreStartEvent != null) return false;

        mPreStartEvent = new PreStartEvent();
        setNotification(intent, view);
        launchPreStart();
        return true;
    }

    /**
     * The countdown time is applied before pre-start; this overload returns true even when
     * preStart refuses a repeat call.
     */
    protected boolean preStart(PendingIntent intent, ServiceNotification.View<OUTPUT> view, int cdTime) {
        setCdTime(cdTime);
        preStart(intent, view);
        return true;
    }

    /**
     * Does nothing before start; otherwise it reuses or creates the single SaveEvent and fills it
     * through onSave.
     */
    protected void save() {
        if (!hasStarted()) return;

        SaveEvent event = getSaveEvent();
        onSave(event);
    }

    protected void sendFinish() {
        sendOutput(mFinishEvent);
    }

    protected void sendUpdateTimeEvent() {
        sendOutput(mUpdateTimeEvent);
    }

    /**
     * Ignored when no countdown event exists, so initCdEvent must run first for the time to take
     * effect.
     */
    public void setCdTime(int time) {
        if (getCdEvent() == null) return;
        getCdEvent().setCountdown(time);
    }

    /**
     * Rejects a null event, or any event arriving while a StartEvent is already running; otherwise
     * it stores the event and begins timing with the default listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public boolean start(StartEvent event) {
        if ((mStartEvent != null && mStartEvent.hasStarted()) || event == null)
            return false;

        mStartEvent = event;
        onStart(null);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCd(LaunchCoolDownEvent event) {
        if (event == null) return;

        // Publish each tick; start the activity once the countdown reaches zero
        mCdEvent.start(cd -> {
            // Negative values are skipped, and every value from zero up is published. Only zero
            // launches start, after that last tick is sent: a callback with 2 only publishes,
            // while one with 0 publishes and then starts.
            if (cd < 0) return;
            sendOutput(mCdEvent);
            if (cd > 0) return;
            launchStart();
        });
    }

    /**
     * Returns false before any start event exists or after finish has run, so this path sends a
     * FinishEvent at most once.
     */
    protected boolean stop() {
        if (getStartEvent() == null) return false;
        if (checkFinish()) return false;

        finish(true);
        return true;
    }

    @Override
    protected void updateNotification() {
        // Notification updates are suppressed until timing has started.
        if (!hasStarted()) return;
        super.updateNotification();
    }

    public interface IOnAudioTimeUpdate {
        void onAudioTimeUpdate(int time);
    }

    public interface Input<OUTPUT extends Output> extends EventBusService.Input<OUTPUT> {
        void createNotification(PendingIntent intent, ServiceNotification.View<OUTPUT> view);

        int getTime();

        boolean hasPreStarted();

        boolean hasStarted();

        void save();

        void start(PendingIntent intent, ServiceNotification.View<OUTPUT> view);

        void startService(Context c, Intent i);

        boolean stop();

        void stopService(Context c, Intent i);
    }

    public interface Output extends EventBusService.Output {
        void finish(int time);

        void onCountDown(int countdown);

        void onPreStart();

        void onTimeUpdate(int time);
    }

    /**
     * Binder.start goes through preStart, so clients pass the pre-start and countdown stages
     * instead of starting timing directly.
     */
    public abstract class Binder<E extends EventBusOutput> extends EventBusService<T, Input<OUTPUT>, OUTPUT>.Binder<E> implements Input<OUTPUT> {
        @Override
        public int getTime() {
            return ActivService.this.getTime();
        }

        @Override
        public boolean hasPreStarted() {
            return ActivService.this.hasPreStarted();
        }

        @Override
        public boolean hasStarted() {
            return ActivService.this.hasStarted();
        }

        @Override
        protected void onBind() {
            ActivService.this.checkFinish();
        }

        @Override
        public void save() {
            ActivService.this.save();
        }

        @Override
        public void start(PendingIntent intent, ServiceNotification.View<OUTPUT> view) {
            ActivService.this.preStart(intent, view);
        }

        @Override
        public boolean stop() {
            return ActivService.this.stop();
        }
    }

    /**
     * Forwards bus events to the bound OUTPUT on the main thread; the subscriptions are sticky, so
     * on registering it can also receive the latest sticky-posted event of each type.
     */
    public class EventBusOutput extends EventBusService<T, Input<OUTPUT>, OUTPUT>.EventBusOutput<OUTPUT> implements Output {
        public EventBusOutput(OUTPUT output) {
            super(output);
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void fe(FinishEvent event) {
            finish(event.getTime());
        }

        @Override
        public void finish(int time) {
            getOutput().finish(time);
        }

        @Override
        public void onCountDown(int countdown) {
            getOutput().onCountDown(countdown);
        }

        @Override
        public void onPreStart() {
            getOutput().onPreStart();
        }

        @Override
        public void onTimeUpdate(int time) {
            getOutput().onTimeUpdate(time);
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void pse(PreStartEvent event) {
            onPreStart();
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void scd(CountdownEvent event) {
            onCountDown(event.getCountdown());
        }

        /**
         * Time updates also reach the audio listener when one is set; onDestroy clears that
         * listener.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void ute(UpdateTimeEvent event){
            onTimeUpdate(event.getTime());
            if (audioTimeUpdateListener != null) audioTimeUpdateListener.onAudioTimeUpdate(event.getTime());
        }
    }

    /**
     * An Input that does nothing: getTime reports 0, and hasPreStarted, hasStarted and stop all
     * return false.
     */
    public static class DefaultInput<Output extends ActivService.Output> implements Input<Output> {
        @Override
        public void createNotification(PendingIntent intent, ServiceNotification.View<Output> view) {

        }

        @Override
        public int getTime() {
            return 0;
        }

        @Override
        public boolean hasPreStarted() {
            return false;
        }

        @Override
        public boolean hasStarted() {
            return false;
        }

        @Override
        public void save() {

        }

        @Override
        public void start(PendingIntent intent, ServiceNotification.View<Output> view) {

        }

        @Override
        public void startService(Context c, Intent i) {

        }

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void stopService(Context c, Intent i) {

        }
    }

    public class LaunchCoolDownEvent {
    }

    public class PreStartEvent {
    }

    /**
     * Bridges UpdateTimeEvent ticks to the bus; a disabled listener drops ticks entirely, so
     * neither onUpdate runs nor an output event is sent.
     */
    public class UpdateTimeListener implements UpdateTimeEvent.IOnTimeUpdate {
        boolean enabled;

        public UpdateTimeListener() {
            this.enabled = true;
        }

        public UpdateTimeListener(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Hook for subclasses, run before the update event is published.
         */
        protected void onUpdate(int time) {
        }

        @Override
        public final void update(int time) {
            if (!enabled) return;
            onUpdate(time);
            sendUpdateTimeEvent();
        }
    }
}
