/*
 * Runs a crosstraining workout as an ordered list of exercises, one position at a time, and tells
 * clients about each change. init builds the round announcer, and onPreStart plays it before the
 * countdown. onStart creates the per-exercise timer, the rest trigger and the first
 * ChangeExoEvent, so it must run before any advance. Each advance goes through launchNext, which
 * posts a LaunchNextEvent that next handles on the main thread. next stamps the finished exercise
 * time, moves the cursor held in WorkoutEvent, and then arms a rest, sets a new distance limit, or
 * stops distance tracking after the last exercise. Output reaches clients through EventBusOutput,
 * and LocalBinder lets them query the current exercise, position, distance and time.
 */
package com.allalio.goliazapp.activities.crosstraining.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.AudioEvent;
import com.allalio.goliazapp.base.microService.ChangeExoEvent;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.StartEvent;
import com.allalio.goliazapp.base.microService.UpdateTimeEvent;
import com.allalio.goliazapp.base.microService.WorkoutTriggerEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainWodSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainWodSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.SignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.UpdateDistanceEvent;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrossWodService extends CrosstrainingService<Workout, CrossWodService.Output> {
    /**
     * Rest trigger, built in onStart with callbacks to pre-start, countdown and launchNext; next
     * feeds it a rest length, and resetSecond restarts its second count.
     */
    private WorkoutTriggerEvent mRestAudioEvent;
    /**
     * Announces the round before each start; it is built in init from getRounds, so init must run
     * before onPreStart.
     */
    private RoundAudioEvent mRoundAudioEvent;
    /**
     * Created once in onStart and reused for every exercise change; onNext needs it to be set
     * already.
     */
    private ChangeExoEvent mChangeExoEvent;
    /**
     * Time spent in the current exercise; null until onStart, which is why getExoTime guards it
     * and onNext reads it only after hasStarted.
     */
    private UpdateTimeEvent mExoUpdateTimeEvent;
    private static final int DELAY_NUMBER_MILLIS = 1500;

    public CrossWodService() {
    }

    /**
     * Init event that also holds the cursor into the workout's exercise list; this cursor is the
     * only position state, read by getCurrentPosition and through the binder.
     */
    private static class WorkoutEvent extends InitEvent<Workout> {
        private int position = 0;



        public WorkoutEvent(Workout value) {
            super(value);
        }

        /**
         * Returns null once i reaches the list size, so at the last exercise getNext yields null.
         */
        private WorkoutExo getExoAt(int i) {
            if (i >= getValue().getWorkoutExos().size()) {
                return null;
            } else {
                return getValue().getWorkoutExos().get(i);
            }
        }

        protected WorkoutExo getWorkoutExo() {
            return getExoAt(position);
        }

        private WorkoutExo getNext() {
            return getExoAt(position + 1);
        }

        /**
         * Stamps the elapsed time on the exercise being left, then advances, returning null once
         * the cursor passes the end. Example: with three exercises at position 2, exercise 2 gets
         * the time, position becomes 3 and null is returned; a further call then fails because
         * getWorkoutExo yields null.
         */
        public WorkoutEvent next(int time) {
            getWorkoutExo().getExo().setTime(time);
            position++;

            return position < getValue().getWorkoutExos().size() ? this : null;
        }
    }

    /**
     * The workout travels as the EXTRA_CT extra, and getInitEvent builds the WorkoutEvent from the
     * intent through getCt.
     */
    public static Intent getStartingIntent(Context context, Workout data) {
        Intent in = new Intent(context, CrossWodService.class);
        in.putExtra("EXTRA_CT", data);
        return in;
    }

    private WorkoutExo getCurrentExo() {
        return getWorkoutInitEvent().getWorkoutExo();
    }

    /**
     * Reports 0 until the init event exists.
     */
    private int getCurrentPosition() {
        return getInitEvent() != null ? getWorkoutInitEvent().position : 0;
    }

    /**
     * The cast holds because getDistanceEvent always builds a
     * CrosstrainWodSoundUpdateDistanceEvent; the result is truncated to whole units and is 0
     * before distance tracking exists.
     */
    private int getExoDistance() {
        return mDistanceEvent != null ? (int) ((CrosstrainWodSoundUpdateDistanceEvent) mDistanceEvent).getExoDistance() : 0;
    }

    private WorkoutExo getNextExo() {
        return getWorkoutInitEvent().getNext();
    }

    /**
     * Null until the init event exists.
     */
    private Workout getWorkout() {
        return getInitEvent() != null ? getInitEvent().getValue() : null;
    }

    private WorkoutEvent getWorkoutInitEvent() {
        return (WorkoutEvent) getInitEvent();
    }

    /**
     * Before the start the finished exercise is stamped 0, since the exercise timer may not exist
     * yet; a ChangeExoEvent goes out only when there is a next exercise.
     */
    private WorkoutEvent onNext() {
        WorkoutEvent next = getWorkoutInitEvent()
                .next(hasStarted() ? mExoUpdateTimeEvent.getTime() : 0);
        if (next == null) {
            return null;
        }
        sendOutput(mChangeExoEvent.set(next.position, next.getWorkoutExo()));

        return next;
    }

    /**
     * Before the start the meters sound announces the current exercise's value, and once started
     * it announces the upcoming one, staying silent at the last exercise.
     */
    private void runDistanceEvent() {
        if (hasStarted()) {
            WorkoutExo nextExo = getNextExo();
            if (nextExo != null) {
                mDistanceEvent.playMetersSound(nextExo.getValue());
            }
        } else {
            WorkoutExo currentExo = getCurrentExo();
            if (currentExo != null) {
                mDistanceEvent.playMetersSound(currentExo.getValue());
            }
        }
    }

    /**
     * Leaves a two-second gap between the round announcement's runnable and the countdown.
     */
    private void runPreStart() {
        new Handler().postDelayed(() -> {
            super.launchCd();
        }, 2000);
    }

    @Override
    protected void finish(int finishCount, List<LatLng> records) {
        new Handler().postDelayed(() -> {
            sendFinish();
        }, 500);

        mStopAudioEvent.play();

        super.finish(finishCount, records, false);
    }

    /**
     * Bridges bus events to the client Output; each plain method forwards its arguments unchanged.
     */
    public class EventBusOutput extends CrosstrainingService<Workout, CrossWodService.Output>.EventBusOutput implements Output {
        CrossWodService.Output output;

        public EventBusOutput(Output output) {
            super(output);
            this.output = output;
        }

        /**
         * Sticky, so a client that subscribes after a change still gets the latest exercise
         * change.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void cee(ChangeExoEvent event) {
            output.changeExo(event.position, event.exo);
        }

        @Override
        public void changeExo(int position, WorkoutExo exo) {
            output.changeExo(position, exo);
        }

        @Override
        public void finish(int rounds, int rest, String duration) {
            output.finish(rounds, rest, duration);
        }

        @Override
        public void noPermissions(List<String> noPermissions) {
            output.noPermissions(noPermissions);
        }

        @Override
        public void onDistanceUpdate(int distance) {
            output.onDistanceUpdate(distance);
        }

        @Override
        public void onExoDistanceUpdate(int distance) {
            output.onExoDistanceUpdate(distance);
        }

        @Override
        public void onExoTimeUpdate(int exoTime) {
            output.onExoTimeUpdate(exoTime);
        }

        @Override
        public void onProviderStatus(String status, boolean enabled) {
            output.onProviderStatus(status, enabled);
        }

        @Override
        public void onSignalUpdate(boolean signalEnabled, boolean barometerEnabled, float sensorLux, float detectedDistance) {
            output.onSignalUpdate(signalEnabled, barometerEnabled, sensorLux, detectedDistance);
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        @Override
        public void ute(UpdateTimeEvent event) {
            onExoTimeUpdate(event.getTime());
            super.ute(getUpdateTimeEvent());
        }

        @Override
        public void ud(UpdateDistanceEvent event) {
            onExoDistanceUpdate(getExoDistance());
            super.ud(event);
        }
    }

    /**
     * Empty marker posted through sendInput so that each advance runs inside next on the main
     * thread.
     */
    public static class LaunchNextEvent {
    }

    /**
     * Lets bound components query exercise state; each query delegates to the service.
     */
    public class LocalBinder extends CrosstrainingService<Workout, CrossWodService.Output>.LocalBinder<EventBusOutput> implements CrossWodService.Input {

        @Override
        public WorkoutExo getCurrentExo() {
            return CrossWodService.this.getCurrentExo();
        }

        @Override
        public int getExoDistance() {
            return CrossWodService.this.getExoDistance();
        }

        @Override
        public int getExoTime() {
            return CrossWodService.this.getExoTime();
        }

        @Override
        public int getPosition() {
            return CrossWodService.this.getCurrentPosition();
        }

        @Override
        public Workout getWorkout() {
            return CrossWodService.this.getWorkout();
        }

        @Override
        public void startService(Context mContext, Intent mService) {
            CrossWodService.this.startForegroundService(mContext, mService);
        }

        @Override
        public void stopService(Context mContext, Intent mService) {
            CrossWodService.this.stopForegroundService(mContext, mService);
        }
    }

    /**
     * Posting instead of calling onNext directly routes every advance, whether from the rest
     * trigger or the distance listener, through the main-thread subscriber.
     */
    public void launchNext() {
        sendInput(new LaunchNextEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void next(LaunchNextEvent event) {
        WorkoutEvent next = onNext();
        if (next == null) {
            mDistanceEvent.setLimit(-1);
            mDistanceEvent.stop();
        } else {
            if (next.getWorkoutExo().getExo().isRest()) {
                mRestAudioEvent.next(next.getWorkoutExo().getExo().getExoValue(), true);
            } else {
                mDistanceEvent.setLimit(getCurrentExo().getValue());
            }

            getStartEvent().resetSecond(new StartEvent.ITimeEvent[]{mRestAudioEvent, mExoUpdateTimeEvent});
        }
    }

    @Override
    protected CrossWodService.EventBusOutput getOutputWrapper(CrossWodService.Output output) {
        return new CrossWodService.EventBusOutput(output);
    }

    /**
     * Integer division: 5 exercises give 5/2+1 = 3 rounds, 4 exercises also give 3; the result is
     * 0 without a workout.
     */
    protected int getRounds() {
        Workout workout = getWorkout();
        return workout != null ? workout.getWorkoutExos().size() / 2 + 1 : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRoundAudioEvent != null) {
            mRoundAudioEvent.destroy();
        }
        if (mRestAudioEvent != null) {
            mRestAudioEvent.destroy();
        }
        if (mExoUpdateTimeEvent != null) {
            mChangeExoEvent = null;
        }
        if (mExoUpdateTimeEvent != null) {
            mExoUpdateTimeEvent = null;
        }
    }

    @Override
    public void init(InitEvent<Workout> initEvent) {
        super.init(initEvent);
        initStopAudioEvent();
        mRoundAudioEvent = new RoundAudioEvent(this, getRounds());
    }

    /**
     * Answers every query with null or zero.
     */
    public static class DefaultInput extends CrosstrainingService.DefaultInput<CrossWodService.Output> implements CrossWodService.Input {

        @Override
        public WorkoutExo getCurrentExo() {
            return null;
        }

        @Override
        public int getExoDistance() {
            return 0;
        }

        @Override
        public int getExoTime() {
            return 0;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public Workout getWorkout() {
            return null;
        }
    }

    /**
     * Adds exercise-level queries to the base input.
     */
    public interface Input extends CrosstrainingService.Input<CrossWodService.Output> {

        WorkoutExo getCurrentExo();
        int getExoDistance();
        int getExoTime();
        int getPosition();
        Workout getWorkout();
    }

    /**
     * Adds exercise change, exercise distance and exercise time callbacks to the base output.
     */
    public interface Output extends CrosstrainingService.Output {

        void changeExo(int position, WorkoutExo exo);
        void onExoDistanceUpdate(int exoDistance);
        void onExoTimeUpdate(int exoTime);

    }

    /**
     * Plays the round sound followed by a spoken number, resolved from raw resources s_1 to s_N,
     * or a final-round sound on the last round.
     */
    public static class RoundAudioEvent extends AudioEvent {
        int round = 0;
        int rounds;
        private ArrayList<Integer> sounds;
        AudioEvent numberAudioEvent;

        public RoundAudioEvent(Context context, int rounds) {
            super(context, R.raw.round);
            this.rounds = rounds;
            initSounds(context, rounds);
            numberAudioEvent = new AudioEvent(context, sounds.get(0));
        }

        @Override
        public void destroy() {
            super.destroy();
            numberAudioEvent.destroy();
        }

        /**
         * Resources are looked up by name through getIdentifier, which returns 0 when no raw
         * resource of that name exists.
         */
        protected void initSounds(Context context, int rounds) {
            sounds = new ArrayList<>(rounds);
            for (int i = 0; i < rounds; i++) {
                sounds.add(context.getResources().getIdentifier("s_" + (i + 1), "raw", context.getPackageName()));
            }
        }

        /**
         * With 3 rounds, rounds 0 and 1 are not final and round 2 is.
         */
        protected boolean isFinalRound() {
            return round >= rounds - 1;
        }

        /**
         * On a regular round it loads the number for the current round before incrementing, so the
         * first call loads s_1. On the final round it switches the main sound to round_final and
         * leaves round unchanged.
         */
        public void next(Context context) {
            if (isFinalRound()) {
                reset(context, R.raw.round_final);
            } else {
                numberAudioEvent.reset(context, sounds.get(round));
                round++;
            }
        }

        /**
         * Timeline: the main sound starts now, the number is loaded at 1 s, played at 2 s, and the
         * runnable runs at 4 s. On the final round the main sound is switched before super.play,
         * so round_final plays in place of the round sound and no number follows.
         */
        public void play(Context context, Runnable runnable) {
            new Handler().postDelayed(runnable, 4000);

            if (!isFinalRound()) {
                new Handler().postDelayed(()->numberAudioEvent.play(), 2000);
                new Handler().postDelayed(() -> next(context), 1000);
            } else {
                next(context);
            }

            super.play();
        }
    }

    @Override
    public void onPreStart(ActivService.PreStartEvent event) {
        mRoundAudioEvent.play(this, () -> {
            runDistanceEvent();
            if (hasStarted()) {
                return;
            }
            runPreStart();
        });
    }

    @Override
    protected void onStart(ActivService.UpdateTimeListener updateTimeListener) {
        // The timer sends itself as output on each tick, so exercise time reaches ute as an
        // UpdateTimeEvent.
        mExoUpdateTimeEvent = new UpdateTimeEvent(time -> sendOutput(mExoUpdateTimeEvent));

        mRestAudioEvent = new WorkoutTriggerEvent(this, getStartEvent(),
                () -> launchPreStart(),
                () -> super.launchCd(),
                () -> launchNext(), R.raw.rest);

        getStartEvent().addListeners(new StartEvent.ITimeEvent[]{mExoUpdateTimeEvent});

        sendOutput((mChangeExoEvent = new ChangeExoEvent()).set(getWorkoutInitEvent().position, getWorkoutInitEvent().getWorkoutExo()));

        super.onStart(new ActivService.UpdateTimeListener(false));
    }

    /**
     * The anonymous listener drops the permission, location, provider, sound and start callbacks.
     * Only completion, which finishes the workout, and distance updates get through, and next is
     * inherited to advance the workout. The initial limit is the current exercise's value.
     */
    @Override
    protected CrosstrainSoundUpdateDistanceEvent getDistanceEvent(CrosstrainSoundUpdateDistanceEvent.IListener iListener,  Location location) {
        return new CrosstrainWodSoundUpdateDistanceEvent(this, new UpdateDistanceListener(iListener) {
            @Override
            public void noPermissions(List<String> permissions) {
            }

            @Override
            public void onComplete(int finishCount, List<LatLng> records) {
                finish(finishCount, records);
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onProviderStatus(String provider, boolean stats) {
            }

            @Override
            public void onSoundPlayed(int code) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void updateDistance(int distance) {
                iListener.updateDistance(distance);
            }
        }, location,  getCurrentExo().getValue());
    }

    @Override
    protected CrosstrainSignalLocationEvent getSignalEvent(SignalLocationEvent.ISignalLocationEventListener listener) {
        return new CrosstrainWodSignalLocationEvent(listener);
    }

    /**
     * Returns 0 before onStart and after onDestroy.
     */
    public int getExoTime() {
        return mExoUpdateTimeEvent !=null ? mExoUpdateTimeEvent.getTime() : 0;
    }

    @Override
    protected InitEvent<Workout> getInitEvent(Intent extra) {
        return new WorkoutEvent(getCt(extra));
    }

    /**
     * Forwards each distance callback to the wrapped listener, except next, which advances the
     * workout instead.
     */
    private class UpdateDistanceListener implements CrosstrainWodSoundUpdateDistanceEvent.IListener {
        private final CrosstrainSoundUpdateDistanceEvent.IListener listener;

        public UpdateDistanceListener(CrosstrainSoundUpdateDistanceEvent.IListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDistance(int distance) {
            listener.updateDistance(distance);
        }

        // Sound callback
        public void onSoundPlayed(int code) {
            listener.onSoundPlayed(code);
        }

        @Override
        public void noPermissions(List<String> permissions) {
            listener.noPermissions(permissions);
        }

        @Override
        public void onProviderStatus(String provider, boolean stats) {
            listener.onProviderStatus(provider, stats);
        }

        @Override
        public void onComplete(int finishCount, List<LatLng> records) {
            listener.onComplete(finishCount, records);
        }

        @Override
        public void next() {
            launchNext();
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStart() {
            listener.onStart();
        }
    }
}
