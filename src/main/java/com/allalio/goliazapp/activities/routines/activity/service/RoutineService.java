/*
 * Plays each exercise's audio cue during a routine and prepares the next exercise's audio while
 * the current one runs. Audio comes from MediaCache storage when present; otherwise an
 * AudioDownloader fetches it and onMediaNotify builds the AudioEvent once it lands. On each move
 * the prepared nextExoAudioEvent becomes playingExoAudioEvent and plays, then the following
 * exercise is prepared. Because both fields can point to the same event, every destroy checks
 * identity first. onInit creates the MediaCache that the other steps use.
 */
package com.allalio.goliazapp.activities.routines.activity.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.model.ActivityMedia;
import com.allalio.goliazapp.activities.routines.activity.helper.AudioDownloader;
import com.allalio.goliazapp.activities.routines.activity.model.MediaDownloadInfo;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.microService.AudioEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.microService.StopAudioEvent;
import com.allalio.goliazapp.bodyweight.workouts.events.WorkoutEvent;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.ArrayList;

public class RoutineService extends WorkoutService implements AudioDownloader.IMediaDownloadListener, AudioEvent.OnErrorListener {

    AudioEvent nextExoAudioEvent;
    AudioEvent playingExoAudioEvent;
    AudioDownloader audioDownloader;
    MediaCache mediaCache;
    /**
     * Counts re-downloads triggered by onError. It is reset to 0 whenever a new next exercise is
     * prepared.
     */
    int downloadAttempts = 0;

    /**
     * The listener is removed first so that a download still in flight cannot reach onMediaNotify
     * after being replaced.
     */
    private void destroyAudioDownloader() {
        if (audioDownloader != null) {
            audioDownloader.removeListener();
            audioDownloader = null;
        }
    }

    private void downloadMedia(WorkoutExo next) {

        if(next.getExo().getActivity_media() == null)
            return;

        MediaDownloadInfo info = new MediaDownloadInfo((int) next.getExo().getId(), next.getWodName(), next.getExo().getActivity_media());
        // Only one download is tracked at a time, and the previous one stops reporting here.
        destroyAudioDownloader();
        audioDownloader = new AudioDownloader(getApplicationContext(), info);
        audioDownloader.setListener(this);
        audioDownloader.downloadAudio();
    }

    public static Intent getStartingIntent(Context context, Workout loop, boolean isPersonal) {
        Intent intent = new Intent(context, RoutineService.class);
        setExtras(intent, loop, isPersonal, new ArrayList<>(), false, -1);
        return intent;
    }

    private void initNextAudio(SPM.FileData fileData) {
        // The old next event is spared when it is also the playing one, since playNextAudio makes
        // both fields share it.
        if (nextExoAudioEvent != null && nextExoAudioEvent != playingExoAudioEvent) {
            nextExoAudioEvent.destroy();
        }
        // The service serves as both the context and the playback error listener.
        nextExoAudioEvent = new AudioEvent(this, fileData.file, fileData.cipher, fileData.secretKeySpec, fileData.ivParameterSpec, this);
    }

    private void initNextExoAudioEvent(WorkoutExo next) {
        ActivityMedia currentMedia = next.getExo().getActivity_media();

        downloadAttempts = 0;

        if (currentMedia != null) {

            // A stored file is used at once; otherwise the event is built in onMediaNotify after
            // the download completes.
            if (mediaCache.hasAudioInStorage(currentMedia.getName())) {
                initNextAudio(mediaCache.getFileFromStorage(currentMedia.getName()));
            } else {
                downloadMedia(next);
            }

        }
    }

    private void playNextAudio() {
        if (nextExoAudioEvent != null) {
            // The playing event is destroyed only when it differs from the one about to play.
            if (playingExoAudioEvent != null && playingExoAudioEvent != nextExoAudioEvent) {
                playingExoAudioEvent.destroy();
            }
            playingExoAudioEvent = nextExoAudioEvent;
            nextExoAudioEvent.play();
        }
    }

    @Override
    protected void finish(boolean removeLoop) {

        playStopSound();

        checkSave();
        // The finish event is produced only if the start event has not already stopped.
        if (!getStartEvent().hasStopped()) {
            getStartEvent().stop();
            getFinishEvent(getSaveEvent().getTime());
        }
    }

    @Override
    protected void initStopEvent() {
        mStopAudioEvent = new StopAudioEvent(this, R.raw.workout_complete);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAudioDownloader();
        // When both fields hold the same event, only the second check destroys it, so it is
        // destroyed once.
        if (playingExoAudioEvent != null && playingExoAudioEvent != nextExoAudioEvent) {
            playingExoAudioEvent.destroy();
        }
        if (nextExoAudioEvent != null) {
            nextExoAudioEvent.destroy();
        }
    }

    @Override
    public void onError(ExoPlaybackException error) {
        // Errors trigger up to two re-downloads for the exercise from getNext. The first error
        // sets attempts to 1, the second to 2, and later errors are ignored until the next
        // exercise resets the counter.
        WorkoutExo next = getWorkoutInitEvent().getNext();
        if (downloadAttempts < 2) {
            downloadAttempts++;
            if (next != null) {
                ActivityMedia currentMedia = next.getExo().getActivity_media();

                if (currentMedia != null) {
                    mediaCache.deleteAudioInStorage(currentMedia.getName());
                }
                downloadMedia(next);
            }
        }
    }

    @Override
    protected void onInit() {
        mediaCache = new MediaCache(getApplicationContext());
        // MediaCache must exist before the first exercise's audio is prepared and before base
        // initialization.
        initNextExoAudioEvent(getCurrentExo());
        super.onInit();
    }

    @Override
    public void onMediaNotify(String mediaName) {
        SPM.FileData fileData = mediaCache.getFileFromStorage(mediaName);
        // A missing file ends quietly and leaves the previous next event in place.
        if (fileData == null) {
            return;
        }
        initNextAudio(fileData);
    }

    @Override
    protected void onMove(int pos, WorkoutEvent workoutEvent) {
        super.onMove(pos, workoutEvent);

        // The prepared audio plays first, and only then is the exercise after it prepared.
        playNextAudio();


        WorkoutExo next = getWorkoutInitEvent().getNext();


        if (next != null) {
            initNextExoAudioEvent(next);
        }
    }

    @Override
    protected void playStopSound() {
        // Both tasks are posted to the main looper, and sendFinish runs 2000 ms later so the stop
        // sound can play first.
        new Handler(Looper.getMainLooper()).post(() -> mStopAudioEvent.play());
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendFinish(), 2000);
    }

    @Override
    protected void playTimeAudioEvent(int i) {

    }

    @Override
    protected boolean preStart(PendingIntent returnNext, ServiceNotification.View<Output> notifView) {

        // Audio prepared in onInit plays at once, while the base preStart runs 3000 ms later on
        // the main thread. This method itself always returns false.
        playNextAudio();
        WorkoutExo next = getWorkoutInitEvent().getNext();
        if (next != null) {
            initNextExoAudioEvent(next);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> super.preStart(returnNext, notifView), 3000);

        return false;
    }
}
