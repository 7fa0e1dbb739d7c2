/*
 * Runs an exercise as a service on top of ActivService. The starting intent carries the exercise
 * and a pace flag, and these become an ExoInitEvent. On init, a beep event is created when pace is
 * on and a stop sound when the exercise is time limited ("reverse"). Clients reach the service
 * through LocalBinder as Input and receive beep state through an EventBus output wrapper.
 * Notification taps come back as intents carrying EXTRA_BEEP, which toggle the beeps. Reverse
 * exercises stop themselves once the limit is reached, then play the stop sound and send finish
 * after a short delay.
 */
package com.allalio.goliazapp.activities.exercises;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.microService.AudioEvent;
import com.allalio.goliazapp.base.microService.BeepEvent;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.microService.StopAudioEvent;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExoService extends ActivService<Exercise, ExoService.Input, ExoService.Output> {

	public static final boolean DEBUG = false;

	/**
	 * Request code for the beep-toggle pending intent built in getChangeBeepPendingIntent.
	 */
	private static final int RC_PI_CHANGE_BEEP = 10102;

	private static final String	EXTRA_BEEP = "EXTRA_BEEP";
	private static final String	EXTRA_EXO = "EXTRA_EXO";
	private static final String	EXTRA_PACE = "EXTRA_PACE";

	/**
	 * Delay in milliseconds, used by postDelayed, between playing the stop sound and sending
	 * finish.
	 */
	protected static final int STOP_DELAY = 500;

	/**
	 * Stays null when the exercise has no pace, so every use checks for null first.
	 */
	private BeepEvent mBeepEvent;
	/**
	 * Created only for time-limited exercises, which is the only path in finish that plays it.
	 */
	private AudioEvent mStopEvent;

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                             INTERFACES                                                             //
	//------------------------------------------------------------------------------------------------------------------------------------//

	public interface Input extends ActivService.Input<Output> {
		boolean isBeepEnabled();
		void setBeepEnabled(boolean enabled);
		void startTimer(int timeout, boolean recordFinishTime, PendingIntent restartPi, ServiceNotification.View<Output> notif);
	}

	public interface Output extends ActivService.Output {
		void beepChanged(boolean enabled);
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                                INIT                                                                //
	//------------------------------------------------------------------------------------------------------------------------------------//

	public static PendingIntent getChangeBeepPendingIntent(Context context) {
		// onStartCommand checks only whether EXTRA_BEEP is present, not its value, so any intent
		// built here toggles the beeps.
		return PendingIntentHelper.Companion.getPendingService(context,
				new Intent(context, ExoService.class).putExtra(EXTRA_BEEP, true), RC_PI_CHANGE_BEEP);
	}

	/**
	 * The extras put here are read back by getInitEvent(Intent).
	 */
	public static Intent getStartingIntent(Context context, Exercise exo, boolean hasPace) {
		Intent intent = new Intent(context, ExoService.class);
		intent.putExtra(EXTRA_EXO, exo);
		intent.putExtra(EXTRA_PACE, hasPace);

		return intent;
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                                BEEP                                                                //
	//------------------------------------------------------------------------------------------------------------------------------------//

	private void startBeeps() {
		if (mBeepEvent == null) {
			return;
		}

		// Does nothing for exercises without pace, because mBeepEvent was never created.
		mBeepEvent.runPaceTick(getInitEvent().getValue().getPaceTick(), 0);
	}

	@Override
	protected void finish(boolean success) {
		// For time-limited runs, the stop sound plays, finish is sent 500 ms later on the main
		// thread, and super.finish always receives false whatever success was.
		if (getInitEvent().isReverse()) {
			mStopEvent.play();
			new Handler(Looper.getMainLooper()).postDelayed(this::sendFinish, STOP_DELAY);
			super.finish(false);
			return;
		}

		super.finish(success);
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                                INIT                                                                //
	//------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public ExoInitEvent getInitEvent() {
		// Relies on getInitEvent(Intent) below building an ExoInitEvent.
		return (ExoInitEvent) super.getInitEvent();
	}

	@Override
	protected InitEvent<Exercise> getInitEvent(Intent intent) {
		// A missing EXTRA_PACE defaults to false, which leaves the exercise without beeps.
		return new ExoInitEvent(intent.getParcelableExtra(EXTRA_EXO), intent.getBooleanExtra(EXTRA_PACE, false));
	}

	@Override
	protected EventBusOutput getOutputWrapper(Output output) {
		return new EventBusOutput(output);
	}

	public boolean hasPace() {
		return getInitEvent().hasPace();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		// Either event may be absent, depending on pace and time limit, hence the null checks.
		if (mBeepEvent != null) {
			mBeepEvent.destroy();
		}

		if (mStopEvent != null) {
			mStopEvent.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onInit() {
		super.onInit();

		// ExoInitEvent.hasPace needs both the intent flag and the exercise's own pace.
		if (hasPace()) {
			mBeepEvent = new BeepEvent(getApplicationContext(), true);
		}

		if (getInitEvent().isReverse()) {
			mStopEvent = new StopAudioEvent(this);
		}

		initCdEvent(3, hasPace());
	}

	@Override
	protected void onStart(UpdateTimeListener listener) {
		startBeeps();

		// For time-limited runs the caller's listener is replaced, not wrapped. With a limit of
		// 30, stop is requested once the time reaches 30 or more.
		super.onStart(getInitEvent().isReverse() ? new UpdateTimeListener() {
			@Override
			protected void onUpdate(int time) {
				if (time >= getInitEvent().timeLimit) {
					stop();
				}
			}
		} : listener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent goes straight to the base class, skipping the beep check.
		if (intent == null) {
			return super.onStartCommand(null, flags, startId);
		}

		// A beep tap with no beep event ends here with START_NOT_STICKY, and the base class is
		// never called. Otherwise the toggle result is sent out and handling continues in the base
		// class.
		if (intent.hasExtra(EXTRA_BEEP)) {
			if (mBeepEvent == null) {
				return START_NOT_STICKY;
			}

			sendOutput(mBeepEvent.toggle());
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected boolean stop() {
		// The saved time wins when a save exists. A time of 0 or 1 refuses to stop and returns
		// false.
		int time = hasSave() ? getSaveEvent().getTime() : getTime();

		if (time < 2)
		{
			return false;
		}

		return super.stop();
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                          DEFAULT INTERFACE                                                         //
	//------------------------------------------------------------------------------------------------------------------------------------//

	public static class DefaultInput implements Input {

		/**
		 * Every DefaultInput method returns 0 or false, or does nothing.
		 */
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
		public boolean isBeepEnabled() {
			return false;
		}

		@Override
		public void save() {

		}

		@Override
		public void setBeepEnabled(boolean enabled) {

		}

		@Override
		public void start(PendingIntent intent, ServiceNotification.View<Output> notif) {
		}

		@Override
		public void startService(Context context, Intent intent) {

		}

		@Override
		public void startTimer(int timeout, boolean recordFinishTime, PendingIntent restartPi, ServiceNotification.View<Output> notif) {
		}

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void stopService(Context context, Intent intent) {

		}

		@Override
		public void createNotification(PendingIntent intent, ServiceNotification.View<Output> myView) {

		}
	}

	//------------------------------------------------------------------------------------------------------------------------------------//
	//                                                            EVENT BUS                                                               //
	//------------------------------------------------------------------------------------------------------------------------------------//

	public class EventBusOutput extends ActivService<Exercise, Input, Output>.EventBusOutput implements Output {

		public EventBusOutput(Output output) {
			super(output);
		}

		/**
		 * With sticky delivery, the most recent BeepEvent is also delivered as soon as this output
		 * registers, on the main thread.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
		public void onBeepEvent(BeepEvent beep) {
			beepChanged(beep.isEnabled());
		}

		@Override
		public void beepChanged(boolean enabled) {
		}
	}

	public class ExoInitEvent extends InitEvent<Exercise> {

		/**
		 * timeLimit stays 0 unless the exercise is time limited, in which case it takes the
		 * exercise's value.
		 */
		boolean hasPace;
		int timeLimit;

		private ExoInitEvent(Exercise initData, boolean hasPace) {
			super(initData);

			this.hasPace = hasPace;
			if (initData.isTimeLimited()){
				timeLimit = initData.getValue();
			}
		}

		public boolean hasPace() {
			// Pace needs both the flag from the starting intent and the exercise's own pace.
			return hasPace && getValue().hasPace();
		}

		public boolean isReverse(){
			return timeLimit > 0;
		}
	}

	public class LocalBinder extends Binder<EventBusOutput> implements Input {

		@Override
		public void createNotification(PendingIntent intent, ServiceNotification.View<Output> notif) {
			ExoService.this.setNotification(intent, notif);
		}

		@Override
		public boolean isBeepEnabled() {
			// Reports enabled when there is no beep event at all.
			return mBeepEvent == null || mBeepEvent.isEnabled();
		}

		@Override
		public void setBeepEnabled(boolean enabled) {
			if (mBeepEvent == null) {
				return;
			}

			mBeepEvent.setEnabled(enabled);
			// The changed event itself is sent so that clients see the new state.
			ExoService.this.sendOutput(mBeepEvent);
		}

		@Override
		public void startService(Context context, Intent intent) {
			ExoService.this.startForegroundService(context, intent);
		}

		@Override
		public void startTimer(int timeout, boolean recordFinishTime, PendingIntent restartPi, ServiceNotification.View<Output> notif) {
			// The recordFinishTime flag sets the beep state before the timer is pre-started.
			setBeepEnabled(recordFinishTime);
			ExoService.this.preStart(restartPi, notif, timeout);
		}

		@Override
		public void stopService(Context context, Intent intent) {
			ExoService.this.stopForegroundService(context, intent);
		}
	}
}
