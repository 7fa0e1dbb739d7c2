/*
 * Plays one audio track in a service, downloading it to local storage first when no stored copy
 * exists. getInitEvent(Intent) reads the starting intent's extras into an AudioInitEvent and some
 * fields. onInit then requests audio focus and checks storage, leaving the state at NONE, FAIL or
 * READY. preStart lets playback begin only from READY; from NONE or FAIL it starts a download,
 * whose listener reports progress and runs setupAudio again when the download finishes. State,
 * focus and progress values are stored in reused event objects and posted with sendOutput;
 * EventBusOutput receives them on the main thread and passes them to the client's AudioOutput.
 */
package com.allalio.goliazapp.audio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.handlers.FileDownloadTask;
import com.allalio.goliazapp.base.microService.AudioEvent;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.challenges.model.FileInfo;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioActivService extends ActivService<String,AudioInput,AudioOutput> implements AudioManager.OnAudioFocusChangeListener, ActivService.IOnAudioTimeUpdate
{
    /**
     * Limit on callTime, which rises by one per onAudioTimeUpdate while the phone is off-hook.
     * Once callTime reaches it, restoreAudioFocus no longer resumes focus and checkIfIsInCall
     * reports STATE_AUDIO_FOCUS_EXCEEDED.
     */
    private static final int EXTRA_MAX_SECS_AUDIO_FOCUS_ALLOWED = 30;

    /**
     * Neutral AudioInput: a zero progress pair, focus and state 0 (STATE_NONE), and no required
     * finish.
     */
    public static class DefaultInput extends ActivService.DefaultInput<AudioOutput> implements AudioInput
    {
        @Override
        public float[] getProgress()
        {
            return new float[2];
        }

        @Override
        public int getFocusState()
        {
            return 0;
        }

        @Override
        public int getState()
        {
            return 0;
        }

        @Override
        public boolean hasRequireFinish()
        {
            return false;
        }

    }


    //EVENTS
    public static class StateEvent {
        int state;
        /**
         * One instance is reused for every state change, and set returns it so it can go straight
         * into sendOutput. The last value sent is also what getState reports.
         */
        public StateEvent set( int state){
            this.state = state;
            return this;
        }
    }
    /**
     * Holds either a raw AudioManager focus code or one of the STATE_AUDIO_FOCUS_* values, since
     * both pass through sendFocusState; whichever was sent last wins.
     */
    public static class AudioFocusStateEvent {
        int state;
        public AudioFocusStateEvent set( int state){
            this.state = state;
            return this;
        }
    }
    public static class ProgressEvent{
        private float current;
        private long max;

        /**
         * Private, so only this service fills in the download progress that getProgress later
         * reads back.
         */
        private ProgressEvent set(float current, long max) {
            this.current = current;
            this.max = max;
            return this;
        }
    }
    /**
     * Posted when getAudioFromServer finds no network, so no download is started.
     */
    public static class NoInternetEvent{

    }
    /**
     * The value is the audio name from EXTRA_AUDIO. isReq makes stop() refuse to stop before the
     * full audio time has elapsed.
     */
    public static class AudioInitEvent extends InitEvent<String>{

        final boolean isReq;

        public AudioInitEvent(String value, boolean isReq) {
            super(value);
            this.isReq = isReq;
        }
    }

    //STATES
    public static final int STATE_FAIL = -1;
    /**
     * Values held in mStateEvent. The STATE_AUDIO_FOCUS_* values are sent through the focus event
     * instead.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOAD = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_START = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_MULTIPLE_AUDIO = 5;
    public static final int STATE_AUDIO_FOCUS_LOST = 6;
    public static final int STATE_AUDIO_FOCUS_EXCEEDED = 7;
    public static final int STATE_AUDIO_FOCUS_GAIN = 8;

    //Intent extras
    private static final String EXTRA_AUDIO_ID = "EXTRA_AUDIO_ID";
    /**
     * getStartingIntent writes these keys and getInitEvent(Intent) reads them back, so each pair
     * must stay matched.
     */
    private static final String EXTRA_AUDIO = "EXTRA_AUDIO";
    private static final String EXTRA_AUDIO_FILE = "EXTRA_AUDIO_FILE";
    private static final String EXTRA_REQUIRED_FINISH_AUDIO = "EXTRA_REQUIRED_FINISH_AUDIO";
    private static final String EXTRA_CHALLENGE_AUDIO_ID = "EXTRA_CHALLENGE_AUDIO_ID";
    private static final String EXTRA_AUDIO_CACHE = "EXTRA_AUDIO_CACHE";

    //Media
    private SPM.FileData mAudioFile;
    /**
     * Kept so that onDestroy can cancel a download that has not finished.
     */
    private FileDownloadTask mDownloadTask;
    /**
     * Created by setupAudioPlayer only after a stored file is found, so it can be null before
     * then, hence the null checks.
     */
    private AudioEvent mAudioPlayer;
    /**
     * From the intent; getTime() bounds both the playback length in onStart and the
     * required-finish check in stop.
     */
    private FileInfo mAudioInfo;
    private AudioManager mAudioManager;

    //challenge
    private int challengeId;
    /**
     * With challengeId above zero (the default is -1), the cached reference goes to the challenge
     * audio cache. Otherwise this names the cache used.
     */
    private String audioCache;

    //Events
    private StateEvent mStateEvent;
    private AudioFocusStateEvent mFocusEvent;
    private ProgressEvent mProgressEvent;
    private int mAudioId;

    public static Intent getStartingIntent(Context ctx, String audioTag, FileInfo audioInfo, int audioId, boolean isAudioRequired, String audioCache) {
        // Passes -1 as the challenge id, so saveReferenceToCache takes the plain audio cache path.
        return getStartingIntent(ctx,audioTag,audioInfo,audioId,isAudioRequired,-1,audioCache);

    }

    public static Intent getStartingIntent(Context ctx, String audioTag, FileInfo audioInfo, int audioId, boolean isAudioRequired, int challengeAudioId, String audioCache) {
        Intent i = new Intent(ctx, AudioActivService.class);
        i.putExtra(EXTRA_AUDIO_ID, audioId);
        i.putExtra(EXTRA_AUDIO, audioTag);
        i.putExtra(EXTRA_AUDIO_FILE, audioInfo);
        i.putExtra(EXTRA_REQUIRED_FINISH_AUDIO, isAudioRequired);
        i.putExtra(EXTRA_CHALLENGE_AUDIO_ID, challengeAudioId);
        i.putExtra(EXTRA_AUDIO_CACHE, audioCache);
        return i;
    }


    public class EventBusOutput extends ActivService<String, AudioInput, AudioOutput>.EventBusOutput implements AudioOutput {

        AudioOutput output;

        public EventBusOutput(AudioOutput output) {
            super(output);
            this.output = output;
        }

        @Override
        public void updateAudioUi(AudioInput input) {
            output.updateAudioUi(input);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void af(AudioFocusStateEvent event) {
            onAudioFocusChange(event.state);
        }

        @Override
        public void onAudioFocusChange(int audioFocusState) {
            output.onAudioFocusChange(audioFocusState);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void ni(NoInternetEvent event) {
            noInternet();
        }

        @Override
        public void noInternet() {
            output.noInternet();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void ocs(StateEvent event) {
            onStateChange(event.state);
        }

        @Override
        public void onStateChange(int state) {
            output.onStateChange(state);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void op(ProgressEvent event) {
            onProgress(event.current, event.max);
        }

        @Override
        public void onProgress(float current, long max) {
            output.onProgress(current, max);
        }
    }


    /**
     * The AudioInput handed to bound clients; each getter reads the service's current fields on
     * every call.
     */
    public class LocalBinder extends ActivService<String, AudioInput, AudioOutput>.Binder<AudioActivService.EventBusOutput> implements AudioInput {

        @Override
        public void createNotification(PendingIntent pendingIntent, ServiceNotification.View<AudioOutput> view) {
            setNotification(pendingIntent, view);
        }

        @Override
        public void startService(Context ctx, Intent intent) {
            startForegroundService(ctx, intent);
        }

        @Override
        public void stopService(Context ctx, Intent intent) {
            stopForegroundService(ctx, intent);
        }

        @Override
        public int getFocusState() {
            return getAudioFocusState();
        }

        @Override
        public float[] getProgress() {
            return AudioActivService.this.getProgress();
        }

        @Override
        public boolean hasRequireFinish() {
            return isReq();
        }

        @Override
        public int getState() {
            return AudioActivService.this.getState();
        }
    }

    /**
     * The raw focus code goes to the outputs first. Gain codes unmute and may re-request focus;
     * loss codes only mute, and then STATE_AUDIO_FOCUS_LOST replaces the code, so after a
     * transient loss the focus state reads 6. Other codes are only forwarded.
     */
    @Override
    public void onAudioFocusChange(int audioFocusState) {
        sendFocusState(audioFocusState);
        switch (audioFocusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                restoreAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                loseAudioFocus();
                break;

        }
    }


    @Override
    protected AudioActivService.EventBusOutput getOutputWrapper(AudioOutput output) {
        return new EventBusOutput(output);
    }


    /**
     * Order matters: requestAudioFocus runs while mFocusEvent is still null, so getAudioFocusState
     * returns -1 and a real request is made. mStateEvent must exist before setupAudio sends a
     * state.
     */
    @Override
    protected void onInit() {
        initAudioManager();
        mStateEvent = new StateEvent();
        mFocusEvent = new AudioFocusStateEvent();
        setupAudio();
    }

    @Override
    public void onAudioTimeUpdate(int audioTime) {
        // Each time tick checks whether a phone call is in progress.
        checkIfIsInCall();
    }


    private void initAudioManager() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
    }

    private boolean isReq() {
        return getAudioInitEvent().isReq;
    }

    /**
     * The player is muted through setMuteVolume instead of being stopped.
     */
    private void loseAudioFocus() {
        if (mAudioPlayer != null)
            mAudioPlayer.setMuteVolume();
        sendFocusState(STATE_AUDIO_FOCUS_LOST);
    }

    /**
     * If the recorded focus state is already AUDIOFOCUS_GAIN, this only unmutes. Otherwise it
     * requests focus with focusRequest on O and later, or with the stream-based overload on older
     * versions. Neither call's return value is read.
     */
    private void requestAudioFocus() {
        if (getAudioFocusState() == AudioManager.AUDIOFOCUS_GAIN) {
            setUnMute();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mAudioManager.requestAudioFocus(focusRequest);
            }else{
                mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Built when the service is constructed on Android O and later, the only versions that use it.
     */
    AudioAttributes audioAttrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

    /**
     * Field initializers run in declaration order, so audioAttrs exists here. Below O this is
     * null, and requestAudioFocus never uses it there.
     */
    AudioFocusRequest focusRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttrs)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(this)
            .build() : null;

    /**
     * Ignored until playback has started. It always unmutes, but once callTime has reached the
     * limit it returns there, keeping callTime so the exceeded state keeps being sent. Under the
     * limit, callTime resets to -1, state 8 is recorded, and because 8 is not AUDIOFOCUS_GAIN,
     * requestAudioFocus makes a new request.
     */
    private void restoreAudioFocus() {
        if (!hasStarted()) return;
        setUnMute();
        if (callTime >= EXTRA_MAX_SECS_AUDIO_FOCUS_ALLOWED) return;
        callTime = -1;
        sendFocusState(STATE_AUDIO_FOCUS_GAIN);
        requestAudioFocus();
    }

    private void sendChangeState(int state) {
        // The shared event is overwritten on each send, so it always holds the latest state.
        sendOutput(mStateEvent.set(state));
    }

    private void sendFocusState(int state) {
        sendOutput(mFocusEvent.set(state));
    }

    private void setUnMute() {
        if (mAudioPlayer != null)
            mAudioPlayer.setUnMuteVolume();
    }

    /**
     * Returns [current, max] from the last download progress, or two zeros before any download has
     * started.
     */
    private float[] getProgress() {
        float[] progress = new float[2];
        if (mProgressEvent == null) return progress;
        progress[0] = mProgressEvent.current;
        progress[1] = mProgressEvent.max;
        return progress;
    }


    /**
     * NONE means there is no stored file and a download is needed. FAIL means the stored file
     * could not be opened. Runs from onInit and again after a download completes.
     */
    private void setupAudio() {
        if (!hasAudioInStorage()) {
            sendChangeState(STATE_NONE);
            return;
        }
        if (!setupAudioPlayer()) {
            sendChangeState(STATE_FAIL);
            return;
        }
        sendChangeState(STATE_READY);
    }

    public int getAudioFocusState() {
        // -1 until onInit creates the focus event.
        if (mFocusEvent == null) return -1;
        return mFocusEvent.state;
    }

    public int getState() {
        // Throws NullPointerException if called before onInit creates mStateEvent.
        return mStateEvent.state;
    }

    /**
     * Calls super.stop directly, which skips this class's stop override and its required-finish
     * check. It is reached both from player completion and from the time listener in onStart.
     */
    public void onCompleteAudio() {
        save();
        super.stop();
    }


    private boolean setupAudioPlayer() {
        // The player gets the stored file together with its cipher, key and IV from SPM.FileData.
        mAudioPlayer = new AudioEvent(this, mAudioFile.file, mAudioFile.cipher, mAudioFile.secretKeySpec, mAudioFile.ivParameterSpec);
        mAudioPlayer.setCompletionListener(mediaPlayer -> onCompleteAudio());
        // A player that fails to initialize has its file deleted, so the next hasAudioInStorage
        // returns false and preStart downloads again. mAudioFile is cleared only if the delete
        // succeeded.
        if (!mAudioPlayer.isInitialized()) {
            if (mAudioFile.file.delete())
                mAudioFile = null;
            return false;
        }
        return true;
    }

    /**
     * Uses its own listener in place of the one passed in. mAudioPlayer must exist here, which
     * preStart ensures by passing control to the base class only in READY.
     */
    @Override
    protected void onStart(UpdateTimeListener timeListener) {
        requestAudioFocus();
        mAudioPlayer.play();
        super.onStart(new UpdateTimeListener() {
            @Override
            protected void onUpdate(int totalTimeStarted) {
                if (mAudioInfo!= null) {
                    // totalTimeStarted is in seconds (AudioView multiplies it by 1000). With
                    // getTime() 90, playback completes on the update where it reaches 90.
                    if (totalTimeStarted >= mAudioInfo.getTime()) {
                        onCompleteAudio();
                    }
                }
            }
        });
        sendChangeState(STATE_START);
    }

    /**
     * -1 means no call time has been counted; restoreAudioFocus resets it under the limit.
     */
    private int callTime = -1;

    /**
     * The first off-hook tick moves callTime from -1 to 0, so the limit of 30 is reached on the
     * 31st. Ending the call does not lower callTime, and once at the limit, every tick sends
     * EXCEEDED again.
     */
    public void checkIfIsInCall() {
        if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            callTime++;
        }
        if (callTime >= EXTRA_MAX_SECS_AUDIO_FOCUS_ALLOWED) {
            sendFocusState(STATE_AUDIO_FOCUS_EXCEEDED);
        }

    }


    private FileDownloadTask.IListener getDownloadListener() {
        return new FileDownloadTask.IListener() {
            @Override
            public void onStartDownload() {
                // A fresh progress event is created before DOWNLOAD is announced, so a UI that
                // reads getProgress on that state sees zeros. onProgress depends on this having
                // run first.
                mProgressEvent = new ProgressEvent();
                sendChangeState(STATE_DOWNLOAD);
            }


            private void saveReferenceToCache() {
                MediaCache cache = new MediaCache(getApplicationContext());
                if (challengeId > 0) {
                    // The challenge entry stores both the challenge id and the audio id under a
                    // fixed preference key.
                    cache.saveChallengeAudioReferenceToCache(challengeId, mAudioId, getInitEvent().getValue(), "PREFERENCE_CACHED_CHALLENGE_AUDIOS");

                } else {
                    cache.saveAudioReferenceToCache(mAudioId, getInitEvent().getValue(), audioCache);
                }
            }

            @Override
            public void onComplete(File file, OutputStream stream) {
                // A null stream reports FAIL; the next preStart then starts a new download.
                if (stream == null) {
                    sendChangeState(STATE_FAIL);
                    return;
                }
                try {
                    // Flushing and closing before setupAudio lets the player read a complete file.
                    // A close error deletes the incomplete file and reports failure.
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    new MediaCache(getApplicationContext()).deleteAudioInStorage(getInitEvent().getValue());
                    sendChangeState(STATE_FAIL);
                    return;
                }
                // The reference is recorded first, then setupAudio opens the file and sends NONE,
                // FAIL or READY.
                saveReferenceToCache();
                setupAudio();
            }

            @Override
            public void onProgress(float played, long max) {
                sendOutput(mProgressEvent.set(played, max));
            }
        };
    }


    @Override
    protected boolean stop() {
        // Example: with isReq true, 40 seconds elapsed and an audio of 90, this returns false and
        // playback continues. A non-required audio always reaches super.stop. mAudioInfo must be
        // non-null here.
        if (getTime() < mAudioInfo.getTime())
            if (getAudioInitEvent().isReq) return false;
        return super.stop();
    }

    @Override
    protected boolean preStart(PendingIntent pendingIntent, ServiceNotification.View<AudioOutput> view) {
        // A missing or empty audio name reports STATE_MULTIPLE_AUDIO and blocks the start.
        if (getInitEvent() == null || getInitEvent().getValue() == null || getInitEvent().getValue().isEmpty()) {
            sendChangeState(STATE_MULTIPLE_AUDIO);
            return false;
        }
        // Only READY passes to the base class. DOWNLOAD waits for the running download, FAIL and
        // NONE start one, and every other state, including START, declines.
        switch (mStateEvent.state) {
            case STATE_DOWNLOAD:
                return false;
            case STATE_READY:
                return super.preStart(pendingIntent, view);
            case STATE_FAIL:
            case STATE_NONE:
                getAudioFromServer();
                return false;
            default:
                return false;
        }
    }

    public void getAudioFromServer() {
        NetworkHelper networkHelper = new NetworkHelper(this);
        if (!networkHelper.isNetworkAvailable()) {
            sendOutput(new NoInternetEvent());
            return;
        }
        // The stream goes to the download task and is closed in the listener's onComplete. A null
        // stream sends -1, which is STATE_FAIL.
        OutputStream stream = SPM.getOutputStreamFromStorage(this, getInitEvent().getValue());
        if (stream == null) {
            sendChangeState(-1);
            return;
        }
        String audioUrl = SPM.getCompleteServerVideoUrl(getInitEvent().getValue());
        mDownloadTask = new FileDownloadTask(getDownloadListener());
        mDownloadTask.execute(audioUrl, stream);
    }


    public boolean hasAudioInStorage() {
        MediaCache cache = new MediaCache(getApplicationContext());
        // Sets mAudioFile as a side effect; setupAudioPlayer depends on it, which is why
        // setupAudio calls this first.
        mAudioFile = cache.getFileFromStorage(getInitEvent().getValue());
        return mAudioFile != null && mAudioFile.exists();
    }

    protected AudioInitEvent getAudioInitEvent() {
        return (AudioInitEvent) getInitEvent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service so that the base class's time updates reach onAudioTimeUpdate.
        initIOnAudioTimeUpdate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        if (mAudioPlayer != null)
            mAudioPlayer.destroy();
        if (mDownloadTask != null) {
            // Only an unfinished download is cancelled, with interruption allowed.
            if (mDownloadTask.getStatus() != AsyncTask.Status.FINISHED)
                mDownloadTask.cancel(true);
        }

        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    protected InitEvent<String> getInitEvent(Intent intent) {
        // Fills mAudioInfo, mAudioId, challengeId and audioCache as side effects. Missing ids
        // default to -1 and isReq to false; the name may be null, which preStart checks.
        String name = intent.getStringExtra(EXTRA_AUDIO);
        mAudioInfo = intent.getParcelableExtra(EXTRA_AUDIO_FILE);
        mAudioId = intent.getIntExtra(EXTRA_AUDIO_ID, -1);
        boolean isReq = intent.getBooleanExtra(EXTRA_REQUIRED_FINISH_AUDIO, false);
        challengeId = intent.getIntExtra(EXTRA_CHALLENGE_AUDIO_ID, -1);
        audioCache = intent.getStringExtra(EXTRA_AUDIO_CACHE);

        return new AudioInitEvent(name, isReq);
    }

}
