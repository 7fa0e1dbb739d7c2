/*
 * Runs the audio for one superset exercise as a service. The starting intent carries the exercise,
 * and getInitEvent builds the presenter and the state event. preStart asks the presenter to fetch
 * the audio until the state becomes ready. setupAudioPlayer then builds the player on the main
 * thread and reports success or failure, and onStart plays it. State and download progress go out
 * through sendOutput as reused event objects, which EventBusOutput receives on the main thread and
 * forwards to the client's AudioOutput. When playback completes, the service saves and stops.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.data.AudioCache;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.events.AudioStateEvent;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.events.ProgressEvent;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.events.SupersetAudioEvent;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.events.SupersetInitEvent;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.presentation.SupersetAudioExoServicePresenter;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.audio.AudioInput;
import com.allalio.goliazapp.audio.AudioOutput;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupersetAudioExoService extends ActivService<SupersetExo, AudioInput, AudioOutput> implements ISupersetAudioExoServiceListener {

    private static final String EXTRA_EXO = "EXTRA_EXO";

    /**
     * The exercise is stored as a parcelable extra under EXTRA_EXO, which getInitEvent reads back
     * when the service is initialised.
     */
    public static Intent getStartingIntent(Context context, SupersetExo supersetExo) {
        Intent intent = new Intent(context, SupersetAudioExoService.class);
        intent.putExtra(EXTRA_EXO, supersetExo);
        return intent;
    }

    /**
     * These events are created once and refilled through set before each send, so each send reuses
     * the same object instead of allocating a new one.
     */
    ProgressEvent progressEvent;
    AudioStateEvent audioStateEvent;
    SupersetAudioEvent audioEvent;
    SupersetExo exo;
    SupersetAudioExoServicePresenter presenter;

    @Override
    protected InitEvent<SupersetExo> getInitEvent(Intent intent) {
        // This must run before preStart, because preStart dereferences audioStateEvent and
        // presenter, which are only assigned here.
        exo = intent.getParcelableExtra(EXTRA_EXO);
        NetworkHelper networkHelper = new NetworkHelper(getApplicationContext());
        audioStateEvent = new AudioStateEvent();
        String dir = getApplicationContext().getFilesDir().getPath();
        AudioCache audioCache = new AudioCache(this);
        presenter = new SupersetAudioExoServicePresenter(exo, this, audioCache, networkHelper, dir);
        return new SupersetInitEvent(exo);
    }

    @Override
    protected EventBusOutput getOutputWrapper(AudioOutput audioOutput) {
        return new EventBusOutput(audioOutput);
    }


    @Override
    public void notifyAudioState(int state) {
        // The state is written into the shared audioStateEvent and then sent, so the binder's
        // getState reports the same value the output receives.
        sendOutput(audioStateEvent.set(state));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these fields lets the posted task in setupAudioPlayer see a null
        // audioStateEvent and skip building a player after the service is gone. audioEvent is
        // destroyed first so its player is released.
        if (progressEvent != null) progressEvent = null;
        if (audioStateEvent != null) audioStateEvent = null;
        if (audioEvent != null) {
            audioEvent.destroy();
            audioEvent = null;
        }
    }

    @Override
    protected void onStart(UpdateTimeListener updateTimeListener) {
        super.onStart(updateTimeListener);
        // audioEvent is assumed non-null here, and it is only ever assigned in setupAudioPlayer.
        audioEvent.play();
        notifyAudioState(AudioStateEvent.STATE_START);
    }


    // Fetches the audio first while it is missing; only starts once its state is 2.
    @Override
    protected boolean preStart(PendingIntent pendingIntent, ServiceNotification.View<AudioOutput> notificationView) {
        // Without an init event or exercise, the start is refused. In states other than none, fail
        // or ready, such as while a download runs, the method also returns false without asking
        // for another fetch, so repeated start requests do not start parallel downloads.
        if (getInitEvent() == null || getInitEvent().getValue() == null)
            return false;
        if (audioStateEvent.getState() == AudioStateEvent.STATE_NONE || audioStateEvent.getState() == AudioStateEvent.STATE_FAIL)
            presenter.getAudioFromServer();
        else if (audioStateEvent.getState() == AudioStateEvent.STATE_READY)
            return super.preStart(pendingIntent, notificationView);

        return false;
    }

    @Override
    public void setupAudioPlayer(int failedState, int successState, SPM.FileData file) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (audioStateEvent == null) return;
            // The completion listener is attached before the initialisation check, and this player
            // replaces any earlier audioEvent without destroying it.
            audioEvent = new SupersetAudioEvent(this, file.file);
            audioEvent.setCompletionListener(event -> onCompleteAudio());
            // If the player cannot be initialised, the file is deleted. The presenter's record of
            // it is cleared only when that delete succeeds, and failedState is sent so the next
            // preStart fetches the audio again.
            if (!audioEvent.isInitialized()) {
                if (file.file.delete()) {
                    presenter.clearAudioFile();
                }
                notifyAudioState(failedState);
                return;
            }
            notifyAudioState(successState);
        });
    }

    @Override
    public void startProgress() {
        // A fresh progress event is made for each download. updateProgress relies on this call
        // coming first, because before it progressEvent is still null.
        progressEvent = new ProgressEvent();
        notifyAudioState(AudioStateEvent.STATE_DOWNLOAD);
    }

    @Override
    public void updateProgress(int position, long duration) {
        sendOutput(progressEvent.set(position, duration));
    }

    public class LocalBinder extends Binder<EventBusOutput> implements AudioInput {

        @Override
        public void createNotification(PendingIntent pendingIntent, ServiceNotification.View<AudioOutput> view) {
            setNotification(pendingIntent, view);
        }

        @Override
        public void startService(Context context, Intent intent) {
            startForegroundService(context, intent);
        }

        @Override
        public void stopService(Context context, Intent intent) {
            stopForegroundService(context, intent);
        }

        @Override
        public float[] getProgress() {
            // Before any download has started, an empty array is returned instead of null.
            return progressEvent != null ? progressEvent.getProgress() : new float[]{};
        }

        @Override
        public int getFocusState() {
            // Focus state is always reported as 0 and finishing is never required by this binder.
            return 0;
        }

        @Override
        public boolean hasRequireFinish() {
            return false;
        }

        @Override
        public int getState() {
            // This reads the same shared event that notifyAudioState updates, so it fails once
            // onDestroy has nulled audioStateEvent.
            return audioStateEvent.getState();
        }

    }

    /**
     * Runs from the player's completion listener: the result is saved first, and then the base
     * stop runs.
     */
    private void onCompleteAudio() {
        save();
        super.stop();
    }

    /**
     * This input answers with zero or empty values, for use when no service is bound.
     */
    public static class DefaultInput extends ActivService.DefaultInput<AudioOutput> implements AudioInput {

        @Override
        public float[] getProgress() {
            return new float[0];
        }

        @Override
        public boolean hasRequireFinish() {
            return false;
        }

        @Override
        public int getFocusState() {
            return 0;
        }

        @Override
        public int getState() {
            return 0;
        }
    }

    /**
     * Wraps the client's AudioOutput. The subscriber methods turn bus events into calls on it, and
     * the interface methods pass straight through.
     */
    public class EventBusOutput extends ActivService<SupersetExo, AudioInput, AudioOutput>.EventBusOutput implements AudioOutput {
        AudioOutput output;

        public EventBusOutput(AudioOutput output) {
            super(output);
            this.output = output;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNoInternetEvent(AudioActivService.NoInternetEvent e) {
            noInternet();
        }

        @Override
        public void noInternet() {
            output.noInternet();
        }

        /**
         * Because this subscription is sticky, a subscriber registered after the last state was
         * posted stickily still receives that state.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onAudioStateEvent(AudioStateEvent e) {
            onStateChange(e.getState());
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            output.onAudioFocusChange(focusChange);
        }

        @Override
        public void onProgress(float percent, long millis) {
            output.onProgress(percent, millis);
        }

        @Override
        public void onStateChange(int state) {
            output.onStateChange(state);
        }

        @Override
        public void updateAudioUi(AudioInput input) {
            output.updateAudioUi(input);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onProgressEvent(ProgressEvent e) {
            // The event's current and max values are passed unchanged as the percent and millis
            // arguments of onProgress.
            onProgress(e.getCurrent(), e.getMax());
        }
    }

}
