/*
 * Abstract AudioOutput that shows the audio service's state on a BlackAndWhiteButton and elapsed
 * time on a FontChronometer. updateAudioUi copies the current state from the AudioInput after
 * binding; later changes arrive through the single callbacks. Subclasses supply onStateFail and
 * the other AudioOutput callbacks not shown here, such as focus changes and noInternet.
 */
package com.allalio.goliazapp.audio;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public abstract class AudioView implements AudioOutput{

    Context context;
    private AudioInput mInput;
    private BlackAndWhiteButton mStartBtn;
    private FontChronometer mChronometer;
    private float mProgress;
    private int downloadStringResId = R.string.download;
    private int downloadingStringResId = R.string.challenges_download_audio;

    public AudioView(Context context, BlackAndWhiteButton startBtn, FontChronometer chronometer) {
        this.context = context;
        mStartBtn = startBtn;
        mChronometer = chronometer;
    }

    @Override
    public void updateAudioUi(AudioInput input) {
        // mInput is stored first, so that onStateChange can read download progress in the DOWNLOAD
        // state.
        mInput = input;
        onStateChange(input.getState());
        onAudioFocusChange(input.getFocusState());
        onTimeUpdate(input.getTime());
    }


    @Override
    public void onCountDown(int secondsLeft) {

    }

    @Override
    public void onStateChange(int state) {
        // A failure shows the download button again before the subclass hook runs, so the user can
        // retry.
        if (state == AudioActivService.STATE_FAIL) {
            setActionButtonAs(AudioActivService.STATE_NONE);
            onStateFail();
            return;
        }
        setActionButtonAs(state);
        switch (state) {
            case AudioActivService.STATE_DOWNLOAD:
                if (mInput == null) return;
                float progress[] = mInput.getProgress();
                onProgress(progress[0], (long) progress[1]);
                break;
        }
    }

    protected abstract void onStateFail();


    @Override
    public void onTimeUpdate(int totalTimeStarted) {
        // Seconds are converted to milliseconds and the base is set back by that much, so 75 shows
        // 01:15.
        mChronometer.setBase(SystemClock.elapsedRealtime() - totalTimeStarted * 1000);
    }

    @Override
    public void onProgress(float played, long max) {

        // max 0 would divide by zero. Progress is rounded down to whole percent and repeats are
        // skipped: 512 of 2048 gives 25, and 520 still gives 25, so no redraw.
        if (max == 0) return;
        float percentage = (int) ((played / max) * 100);
        if (mProgress == percentage) return;
        mProgress = percentage;
        mStartBtn.setProgress(played, max);
    }

    @Override
    public void onPreStart() {
        ((Activity) mStartBtn.getContext()).getWindow();
    }


    /**
     * STATE_FINISH and any unlisted state leave the button unchanged.
     */
    public void setActionButtonAs(int state) {
        switch (state) {
            case AudioActivService.STATE_NONE:
                mStartBtn.setDownloadTitle(context.getString(downloadStringResId).toUpperCase());
                setStartReady(false);
                mStartBtn.setDownloadState();
                break;
            case AudioActivService.STATE_DOWNLOAD:
                mStartBtn.setDownloadTitle(context.getString(downloadingStringResId).toUpperCase());
                mStartBtn.setDownloadingState();
                break;
            case AudioActivService.STATE_READY:
                mStartBtn.setTitle(context.getString(R.string.start));
                setStartReady(true);
                mStartBtn.setStandardScheme();
                break;
            case AudioActivService.STATE_START:
                mStartBtn.setTitle(context.getString(R.string.stop));
                setStartReady(true);
                mStartBtn.setRedScheme();
                break;
            case AudioActivService.STATE_FINISH:
                break;

        }
    }


    public void setStartReady(boolean isReady) {
        if (isReady) {
            mStartBtn.setStandardState();
        } else {
            mStartBtn.setDownloadState();

        }
    }


    /**
     * The first argument is the idle download label and the second the label shown while
     * downloading.
     */
    public void setStrings(int downloadStringResId, int downloadingStringResId) {
        this.downloadingStringResId = downloadingStringResId;
        this.downloadStringResId = downloadStringResId;
    }


}
