/*
 * Runs a timed bodyweight workout as a bound foreground service, stepping through the workout's
 * exercises while keeping a per-exercise timer beside the overall one and driving pace beeps,
 * countdowns and audio cues. The starting intent carries the workout and its options, and
 * getInitEvent turns them into the WorkoutEvent that holds the current position and exercise.
 * onInit and onStart then build the timer and audio events around that WorkoutEvent. next and prev
 * ask the WorkoutEvent for a neighbouring exercise, and onMove then resets the timers, reloads the
 * exercise timer and reschedules beeps. Clients drive the service through Binder and hear back
 * through EventBusOutput, whose subscribers turn posted events into Output callbacks on the main
 * thread.
 */
package com.allalio.goliazapp.bodyweight.workouts.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.BeepEvent;
import com.allalio.goliazapp.base.microService.ChangeExoEvent;
import com.allalio.goliazapp.base.microService.FinishEvent;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.RestAudioEvent;
import com.allalio.goliazapp.base.microService.SaveEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.microService.StartEvent;
import com.allalio.goliazapp.base.microService.StopAudioEvent;
import com.allalio.goliazapp.base.microService.UpdateTimeEvent;
import com.allalio.goliazapp.base.microService.WorkoutTriggerEvent;
import com.allalio.goliazapp.bodyweight.workouts.events.WodSaveEvent;
import com.allalio.goliazapp.bodyweight.workouts.events.WorkoutEvent;
import com.allalio.goliazapp.bodyweight.workouts.events.WorkoutFinishEvent;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.Lists;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkoutService extends ActivService<Workout, WorkoutService.Input, WorkoutService.Output>{

    /**
     * Seconds before the end of a timed rest at which the countdown and rest audio are checked.
     */
    private static final int REST_TIME_OFFSET = 3;
    private static final int REST_AUDIO_RES = R.raw.sound_321go_accurate;

    protected static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";
    protected static final String EXTRA_PACE = "EXTRA_PACE";
    protected static final String EXTRA_RESET = "EXTRA_RESET";
    protected static final String EXTRA_PREV_POSITIONS = "EXTRA_PREV_POSITIONS";
    protected static final String EXTRA_CLEAR_POSITIONS = "EXTRA_CLEAR_POSITIONS";

    /**
     * Request code for the pending intent that toggles beeps, so it stays distinct from other
     * pending intents for this service.
     */
    private static final int RC_PI_CHANGE_BEEP = 10102;
    protected static final String EXTRA_BEEP = "EXTRA_BEEP";

    /**
     * Sent on every exercise change, and its time field is what the next and prev blocking checks
     * measure against.
     */
    protected ChangeExoEvent mChangeExoEvent;
    /**
     * Per-exercise timer; getExoTime reads it, so it must exist before any move, save or trigger
     * runs.
     */
    protected WorkoutTriggerEvent mExoTimeEvent;
    protected IOnTimeUpdate mTimeListener;
    protected IOnExoTimeUpdate exoTimeListener;
    protected BeepEvent mBeepEvent;
    protected StopAudioEvent mStopAudioEvent;
    protected TimeAudioEvent mTimeAudioEvent;
    protected RestAudioEvent restAudioEvent;
    protected WorkoutEvent mWorkoutEvent;

    /**
     * Chains to the four-argument overload with no previous positions, which in turn passes reset
     * false and no clear positions.
     */
    public static Intent getStartingIntent(Context context, Workout workout, boolean pace){
        return getStartingIntent(context, workout, pace, null);
    }
    public static Intent getStartingIntent(Context context, Workout workout, boolean pace, ArrayList<Integer> prevPositions, boolean reset, int... clearPositions) {
        Intent i = new Intent(context, WorkoutService.class);
        setExtras(i, workout, pace, prevPositions, reset, clearPositions);
        return i;
    }
    public static Intent getStartingIntent(Context context, Workout workout, boolean pace, ArrayList<Integer> prevPositions){
        return getStartingIntent(context, workout, pace, prevPositions, false);
    }
    /**
     * The intent carries only EXTRA_BEEP, which onStartCommand reads as a request to flip the beep
     * setting.
     */
    public static PendingIntent getUpdateBeepPendingIntent(Context context) {
        return PendingIntentHelper.Companion.getPendingService(context, new Intent(context, WorkoutService.class).putExtra(EXTRA_BEEP, true), RC_PI_CHANGE_BEEP);
    }

    /**
     * Beep state is set before the base preStart, so the first ChangeBeepEvent goes out ahead of
     * any notification or timer work.
     */
    private void preStart(int pid, boolean beepEnabled, PendingIntent stopPi, ServiceNotification.View<Output> view) {
        setBeepEnabled(beepEnabled);
        super.preStart(stopPi, view, pid);
    }

    /**
     * Stores the flag on the WorkoutEvent, recomputes whether the beep event may sound, and posts
     * changeBeepEvent, which reaches Output.onBeepUpdate through bC.
     */
    private void setBeepEnabled(boolean beepEnabled) {
        getWorkoutInitEvent().setBeepEnabled(beepEnabled);
        updateBeepEvent();
        sendOutput(getWorkoutInitEvent().changeBeepEvent);
    }
    private void setTransitionBlockTimeEnabled(boolean transitionBlockTimeEnabled) {
        getWorkoutInitEvent().setBlockEnabled(transitionBlockTimeEnabled);
    }

    /**
     * Value is in seconds; runBeep multiplies it by 1000 to get a delay in milliseconds.
     */
    protected int getNextTransitionTime() {
        return getWorkoutInitEvent().getNextTransitionTime();
    }

    /**
     * Beeps sound only if the current exercise is not muted and the user setting is on, so a muted
     * exercise stays silent even with beeps enabled. Without a pace there is no beep event, and
     * nothing happens.
     */
    protected void updateBeepEvent(){
        if (mBeepEvent == null) return;
        mBeepEvent.setEnabled(!getWorkoutInitEvent().exo.getMute() && getWorkoutInitEvent().isBeepEnabled());
    }
    /**
     * Clear positions are stored as an ArrayList so getInitEvent can read them back with
     * getIntegerArrayListExtra.
     */
    public static void setExtras(Intent i, Workout workout, boolean pace, ArrayList<Integer> prevPositions, boolean reset, int... clearPositions) {
        i.putExtra(EXTRA_WORKOUT, workout);
        i.putExtra(EXTRA_PACE, pace);
        i.putExtra(EXTRA_RESET, reset);
        i.putExtra(EXTRA_CLEAR_POSITIONS, Lists.asArrayList(clearPositions));
        i.putExtra(EXTRA_PREV_POSITIONS, prevPositions);
    }
    // Launches the countdown a few seconds before a timed rest ends
    protected Runnable getCdTrigger(){
        return () -> {
            Exercise exercise = getCurrentExo().getExo();
            // For a timed rest with a value of 30, the countdown is launched when the exercise
            // timer reads 27.
            if (exercise.isRest() && exercise.isTimeLimited() && getExoTime() == (exercise.getValue() - REST_TIME_OFFSET)){
                launchCd();
            }
        };
    }
    /**
     * Only timed exercises advance by themselves when this trigger fires; untimed ones wait for an
     * explicit next.
     */
    protected Runnable getZeroTrigger() {
        return () -> {
            if (getCurrentExo().getExo().isTimeLimited()) next();
        };
    }

    protected WorkoutEvent getWorkoutInitEvent(){
        return mWorkoutEvent;
    }

    /**
     * Builds the WorkoutEvent from the intent extras, with pace and reset defaulting to false. It
     * is kept in mWorkoutEvent, which nearly every other method reads through getWorkoutInitEvent.
     */
    @Override
    protected InitEvent<Workout> getInitEvent(Intent intent) {
        mWorkoutEvent = new WorkoutEvent((Workout) intent.getParcelableExtra(EXTRA_WORKOUT), intent.getBooleanExtra(EXTRA_PACE, false), intent.getBooleanExtra(EXTRA_RESET, false), intent.getIntegerArrayListExtra(EXTRA_PREV_POSITIONS), intent.getIntegerArrayListExtra(EXTRA_CLEAR_POSITIONS));
        return mWorkoutEvent;
    }

    /**
     * Calls the base finish directly, skipping this class's finish override, so no second stop
     * sound is scheduled.
     */
    protected void finishWorkout(){
        super.finish(true);
    }


    @Override
    protected void finish(boolean save) {
        playStopSound();
        super.finish(save);
    }

    protected int getExoTime() {
        return mExoTimeEvent.getTime();
    }

    public boolean hasPace(){
        return mWorkoutEvent.hasPace;
    }

    public WorkoutExo getCurrentExo(){
        return mWorkoutEvent.exo;
    }

    /**
     * Creates the beep, countdown, stop, time-audio and rest-audio events for the workout that
     * getInitEvent has already loaded.
     */
    @Override
    protected void onInit() {
        initBeepEvent();
        initCooldowndEvent();
        initStopEvent();
        initTimeAudioEvent();
        initRestAudioEvent();
    }

    /**
     * The countdown is enabled only when the workout has a pace and the current exercise has
     * beeps.
     */
    protected void initCooldowndEvent() {
        initCdEvent(REST_TIME_OFFSET, getWorkoutInitEvent().hasPace && getWorkoutInitEvent().exo.hasBeeps());
    }

    /**
     * Without a pace, mBeepEvent stays null, and updateBeepEvent, runBeep and the EXTRA_BEEP path
     * all check for that.
     */
    protected void initBeepEvent() {
        if (getWorkoutInitEvent().hasPace)
            mBeepEvent = new BeepEvent(this, true);
    }


    /**
     * The stop sound exists only when the last exercise is timed; playStopSound uses it only for a
     * timed current exercise.
     */
    protected void initStopEvent() {
        if (getWorkoutInitEvent().getLastExo().getExo().isTimeLimited())
            mStopAudioEvent = new StopAudioEvent(this);
    }
    protected void initTimeAudioEvent() {
        mTimeAudioEvent = new TimeAudioEvent(this);
    }
    protected void initRestAudioEvent() {
        restAudioEvent = new RestAudioEvent(this, REST_AUDIO_RES);
    }

    /**
     * The ChangeExoEvent is created first because initTriggerEvent registers it as a time
     * listener. The base receives a new UpdateTimeListener built with false, not the listener
     * passed in.
     */
    @Override
    protected void onStart(ActivService<Workout, Input, Output>.UpdateTimeListener listener) {
        mChangeExoEvent = new ChangeExoEvent();
        initTriggerEvent();
        runBeep(getWorkoutInitEvent());
        sendOutput(mChangeExoEvent.set(getWorkoutInitEvent().position, getWorkoutInitEvent().exo));
        super.onStart(new ActivService.UpdateTimeListener(false));
    }

    /**
     * The exercise timer gets the countdown and zero triggers plus the rest sound. Each of its
     * time updates posts itself, which reaches oete. It is registered with the start event
     * alongside the change event, then loaded with the first exercise's value and rest flag.
     */
    protected void initTriggerEvent() {
        mExoTimeEvent = new WorkoutTriggerEvent(this, this.getStartEvent(), null, getCdTrigger(), getZeroTrigger(), R.raw.rest);
        mExoTimeEvent.setUpdateTimeRunnable(() -> sendOutput(mExoTimeEvent));
        getStartEvent().addListeners(new StartEvent.ITimeEvent[]{mExoTimeEvent, mChangeExoEvent});
        mExoTimeEvent.next(getCurrentExo().getExo().getExoValue(), getCurrentExo().getExo().isRest());
    }

    /**
     * Refuses to stop before the last exercise, while a move is blocked, or while a time-special
     * exercise has run for less than its value.
     */
    @Override
    protected boolean stop() {
        if (!getWorkoutInitEvent().isLast()) return false;
        if (isNextBlocked()) return false;
        if (getCurrentExo().getExo().isTimeSpecial() && getCurrentExo().getExo().getTime() < getCurrentExo().getExo().getExoValue()) return false;
        int time = getUpdateTimeEvent().getTime();
        // Advances the WorkoutEvent once more so the last exercise's time is recorded before the
        // base stops.
        getWorkoutInitEvent().next(time, getExoTime());
        return super.stop();
    }

    /**
     * A null intent goes straight to the base. A beep-toggle intent flips the setting and then
     * also reaches the base, unless there is no beep event, in which case it returns
     * START_NOT_STICKY at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        if (intent.hasExtra(EXTRA_BEEP)) {
            if (mBeepEvent == null) return START_NOT_STICKY;
            setBeepEnabled(!getWorkoutInitEvent().isBeepEnabled());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts the new exercise, then resets the exercise timer: a rest gets its own reset, and other
     * exercises resume from the given time. The change timer is always reset, which restarts the
     * window that blocks further moves. Then the new exercise's value is loaded and beeps are
     * rescheduled.
     */
    protected void onMove(int time, WorkoutEvent event) {
        sendOutput(mChangeExoEvent.set(event.position, event.exo));
        if (getCurrentExo().getExo().isRest())
            getStartEvent().resetRestSecond(mExoTimeEvent);
        else
            getStartEvent().resetSecond(time, new StartEvent.ITimeEvent[]{mExoTimeEvent});
        getStartEvent().resetSecond(new StartEvent.ITimeEvent[]{mChangeExoEvent});
        mExoTimeEvent.next(getCurrentExo().getExo().getExoValue(), getCurrentExo().getExo().isRest());
        runBeep(event);
    }

    // The first exercise ticks at once; later ones wait for the transition (1s if none)
    protected void runBeep(WorkoutEvent event) {
        if (mBeepEvent == null) return;
        updateBeepEvent();
        long secToNextInterval = 0;
        if (event.position != 0) {
            // For example, a transition of 5 seconds gives a delay of 5000 ms, while a transition
            // of 0 gives the default of 1000 ms.
            long transitionTime = getNextTransitionTime() * 1000L;
            secToNextInterval = transitionTime != 0 ? transitionTime : 1000;
        }
        mBeepEvent.runPaceTick(event.exo.getExo().getPaceTick(), secToNextInterval);
    }

    /**
     * The cast holds because initSaveEvent always returns a WodSaveEvent.
     */
    @Override
    protected void onSave(SaveEvent event) {
        onSave((WodSaveEvent) event);
        super.onSave(event);
    }
    /**
     * Stores the running exercise time on the current exercise, and on the last exercise also
     * keeps it in the save event for initFinishEvent.
     */
    protected void onSave(WodSaveEvent event) {
        mWorkoutEvent.exo.getExo().setTime(getExoTime());
        if (getWorkoutInitEvent().isLast())
            event.setLastExoTime(getExoTime());
    }

    @Override
    protected SaveEvent initSaveEvent() {
        return new WodSaveEvent();
    }

    @Override
    protected FinishEvent initFinishEvent(int totalTime) {
        WodSaveEvent wodSaveEvent = (WodSaveEvent) getSaveEvent();
        // A saved last time of zero is treated as not saved, and the time already on the exercise
        // is kept.
        if (wodSaveEvent.getLastExoTime() != 0)
            mWorkoutEvent.getLastExo().getExo().setTime(wodSaveEvent.getLastExoTime());
        // As next does, a shortfall against the total goes onto the last exercise, so the times
        // recorded add up to the time run.
        Exercise last = mWorkoutEvent.getLastExo().getExo();
        last.setTime(last.getTime() + mWorkoutEvent.getDiffTimes(totalTime, mWorkoutEvent.getValue().getWorkoutExos()));
        return new WorkoutFinishEvent(mWorkoutEvent.getValue(), totalTime);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * Each event is released only if it was created, since several are built only for a pace or
     * for a timed last exercise.
     */
    @Override
    public void onDestroy() {
        if (mBeepEvent != null)
            mBeepEvent.destroy();
        if (mExoTimeEvent != null)
            mExoTimeEvent.destroy();
        if (mStopAudioEvent != null)
            mStopAudioEvent.destroy();
        if (mTimeListener != null)
            mTimeListener = null;
        if (mTimeAudioEvent != null) mTimeAudioEvent.destroy();
        if (restAudioEvent != null) restAudioEvent.destroy();
        super.onDestroy();
    }

    protected void next() {
        if (!hasStarted()) return;
        // A finished workout takes no more moves; each would add the last rest's time again.
        if (getStartEvent().hasStopped()) return;
        if (isNextBlocked()) return;
        getNextWorkoutAndMove();
    }

    /**
     * A null result means the end of the list: the workout stops when it cannot reset or when a
     * completed time-special exercise is running. Otherwise it starts over from resetWorkout.
     */
    protected void getNextWorkoutAndMove(){
        int time = getUpdateTimeEvent().getTime();
        WorkoutEvent nextWorkout = getWorkoutInitEvent().next(time, getExoTime());
        if (nextWorkout == null) {
            if (!getWorkoutInitEvent().canReset || getCurrentExo().getExo().isTimeSpecial() && getCurrentExo().getExo().isCompleted()){
                stop();
                return;
            }
            nextWorkout = getWorkoutInitEvent().resetWorkout();
        }
        // onMove is given the time stored on the exercise that getCurrentExo returns at this
        // point.
        onMove(getCurrentExo().getExo().getTime(), nextWorkout);
    }

    /**
     * Moves back unless the change timer still blocks it; a null result, as at the first exercise,
     * leaves everything as it was.
     */
    protected void prev(){
        if (!hasStarted()) return;
        if (getWorkoutInitEvent().isPrevBlocked(getChangeTime())) return;
        int exoTime = getExoTime();
        int time = getUpdateTimeEvent().getTime();
        WorkoutEvent prevWorkout = mWorkoutEvent.prev(time, exoTime);
        if (prevWorkout == null) return;
        onMove(getCurrentExo().getExo().getTime(), prevWorkout);
    }

    protected boolean isNextBlocked(){
        return getWorkoutInitEvent().isNextBlocked(getChangeTime());
    }

    private int getChangeTime() {
        return mChangeExoEvent.time;
    }

    protected void initExoTimeListener(IOnExoTimeUpdate listener){
        exoTimeListener = listener;
    }

    protected void initTimeListener(IOnTimeUpdate listener){
        mTimeListener = listener;
    }

    /**
     * For a rest with a value of 30, the rest audio plays when the reported time is 27.
     */
    protected void playRestAudioEvent(int time) {
        boolean isRest = getCurrentExo().getExo().isRest();
        int exoTime = getCurrentExo().getValue();
        if (isRest && time == exoTime - 3) {
            restAudioEvent.play();
        }
    }
    /**
     * A hold exercise plays the time sound once, when the timer reaches the exercise's value.
     */
    protected void playTimeAudioEvent(int time){
        int exoTime = getCurrentExo().getValue();
        if (getCurrentExo().isHold() && time == exoTime) {
            mTimeAudioEvent.play();
        }
    }
    /**
     * For a timed current exercise, the stop sound is posted to the main looper, and one second
     * later finishWorkout runs the base finish with save set to true. finish still calls the base
     * right after this method.
     */
    protected void playStopSound(){
        if (getCurrentExo().getExo().isTimeLimited()){
            new Handler(Looper.getMainLooper()).post(() -> mStopAudioEvent.play());
            new Handler(Looper.getMainLooper()).postDelayed(this::finishWorkout, 1000);
        }
    }

    /**
     * Listener set through initExoTimeListener and called from oete with the current exercise
     * time.
     */
    public interface IOnExoTimeUpdate {
        void onExoTimeUpdate(int currentTime);
    }

    public interface IOnTimeUpdate {
        void onTimeUpdate(int time);
    }

    /**
     * Operations that Binder exposes to bound clients, from starting with a beep setting to moving
     * between exercises and reading position, time and resets.
     */
    public interface Input extends ActivService.Input<Output> {
        void start(int pid, boolean beepEnabled, PendingIntent stopPi, ServiceNotification.View<Output> view);
        Workout getWorkout();
        boolean isBlocked();
        void next();
        void prev();
        WorkoutExo getCurrentExo();
        int getExoTime();
        int getExoPosition();
        void enableBeep(boolean enable);
        boolean isBeepEnabled();
        int getResets();
    }
    /**
     * Callbacks that EventBusOutput delivers, each driven by one of its subscribed event types.
     */
    public interface Output extends ActivService.Output {
        void changeExo(int position, WorkoutExo exo);
        void onBeepUpdate(boolean enable);
        void onExoTimerUpdate(int time);
        void onFinish(Workout workout, int finishTime);
    }
    /**
     * Client handle returned by onBind; each method delegates to the enclosing service, so the
     * calls act on its shared state.
     */
    public class Binder extends ActivService<Workout, Input, Output>.Binder<EventBusOutput> implements Input{
        @Override
        public void startService(Context context, Intent startingIntent) {
            // Both starting and stopping go through the foreground variants.
            startForegroundService(context, startingIntent);
        }

        @Override
        public void stopService(Context context, Intent stoppingIntent) {
            stopForegroundService(context, stoppingIntent);
        }

        @Override
        public void start(int pid, boolean beepEnabled, PendingIntent stopPi, ServiceNotification.View<Output> view) {
            preStart(pid, beepEnabled, stopPi, view);
        }

        @Override
        public void createNotification(PendingIntent stopPi, ServiceNotification.View<Output> view) {
            setNotification(stopPi, view);
        }

        @Override
        public int getResets() {
            return getWorkoutInitEvent().resets;
        }

        public void setTransitionBlockTimeEnabled(boolean transitionBlockTimeEnabled) {
            WorkoutService.this.setTransitionBlockTimeEnabled(transitionBlockTimeEnabled);
        }

        @Override
        public boolean isBlocked() {
            return isNextBlocked();
        }

        @Override
        public void next() {
            WorkoutService.this.next();
        }

        @Override
        public void prev() {
            WorkoutService.this.prev();
        }

        @Override
        public Workout getWorkout() {
            return getInitEvent().getValue();
        }

        /**
         * Before getInitEvent has run, position reads 0 and the current exercise reads null
         * instead of failing.
         */
        @Override
        public int getExoPosition() {
            return mWorkoutEvent == null ? 0 : mWorkoutEvent.position;
        }

        @Override
        public WorkoutExo getCurrentExo() {
            return mWorkoutEvent == null ? null : mWorkoutEvent.exo;
        }

        /**
         * Returns 0 until initTriggerEvent has created the exercise timer.
         */
        @Override
        public int getExoTime() {
            return mExoTimeEvent == null ? 0 : WorkoutService.this.getExoTime();
        }

        @Override
        public boolean isBeepEnabled() {
            return getWorkoutInitEvent().isBeepEnabled();
        }

        @Override
        public void enableBeep(boolean enable) {
            setBeepEnabled(enable);
        }
    }

    /**
     * Wraps each client Output in this service's EventBusOutput, so the workout-specific
     * subscribers below are the ones registered.
     */
    @Override
    public EventBusOutput getOutputWrapper(Output output) {
        return new EventBusOutput(output);
    }
    /**
     * Forwards each callback to the wrapped output. The subscribers are sticky and run on the main
     * thread, so a sticky event already posted of their type is delivered when they register.
     */
    public class EventBusOutput extends ActivService<Workout, Input, Output>.EventBusOutput implements Output {
        Output output;
        public EventBusOutput(Output output) {
            super(output);
            this.output = output;
        }
        @Override
        public void changeExo(int position, WorkoutExo workoutExo) {
            output.changeExo(position, workoutExo);
        }

        /**
         * Left empty; here the overall time is passed on by oete through super.ute, after the
         * exercise update.
         */
        @Override
        public void ute(UpdateTimeEvent updateTimeEvent) {
        }

        @Override
        public void onBeepUpdate(boolean enable) {
            output.onBeepUpdate(enable);
        }

        @Override
        public void onExoTimerUpdate(int time) {
            output.onExoTimerUpdate(time);
        }

        @Override
        public void onFinish(Workout workout, int totalTime) {
            output.onFinish(workout, totalTime);
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void cE(ChangeExoEvent changeExoEvent){
            changeExo(changeExoEvent.position, changeExoEvent.exo);
        }
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void fwe(WorkoutFinishEvent finishEvent) {
            onFinish(finishEvent.workout, finishEvent.getTime());
        }
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void bC(WorkoutEvent.ChangeBeepEvent changeBeepEvent) {
            onBeepUpdate(changeBeepEvent.beepEnabled);
        }
        /**
         * Each exercise timer tick updates the exercise timer display, checks the hold and rest
         * cues, informs both optional listeners, and then forwards the overall time event to the
         * base output.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void oete(WorkoutTriggerEvent workoutTriggerEvent) {
            onExoTimerUpdate(workoutTriggerEvent.getTime());
            playTimeAudioEvent(workoutTriggerEvent.getTime());
            playRestAudioEvent(workoutTriggerEvent.getTime());
            if (mTimeListener != null) mTimeListener.onTimeUpdate(getTime());
            if (exoTimeListener != null) {
                exoTimeListener.onExoTimeUpdate(getExoTime());
            }
            super.ute(getUpdateTimeEvent());
        }
    }

    /**
     * Does nothing and answers every query with zero, false or null, except isBeepEnabled, which
     * returns true.
     */
    public static class DefaultInput implements Input{
        @Override
        public void createNotification(PendingIntent stopPi, ServiceNotification.View<Output> view) {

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
        public void start(PendingIntent stopPi, ServiceNotification.View<Output> view) {

        }

        @Override
        public void startService(Context context, Intent startingIntent) {

        }

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void stopService(Context context, Intent stoppingIntent) {

        }

        @Override
        public void start(int pid, boolean beepEnabled, PendingIntent stopPi, ServiceNotification.View<Output> view) {

        }

        @Override
        public Workout getWorkout() {
            return null;
        }

        @Override
        public boolean isBlocked() {
            return false;
        }

        @Override
        public void next() {

        }

        @Override
        public void prev() {

        }

        @Override
        public WorkoutExo getCurrentExo() {
            return null;
        }

        @Override
        public int getExoTime() {
            return 0;
        }

        @Override
        public int getExoPosition() {
            return 0;
        }

        @Override
        public void enableBeep(boolean enable) {

        }

        @Override
        public boolean isBeepEnabled() {
            return true;
        }

        @Override
        public int getResets() {
            return 0;
        }
    }
}
