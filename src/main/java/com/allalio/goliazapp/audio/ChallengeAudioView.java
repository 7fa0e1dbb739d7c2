/*
 * Like AudioView, but shows state as text on a TextView and shows download progress by widening
 * mBackgroundTo across the width of mBackgroundFrom. updateAudioUi copies the current state from
 * the AudioInput, and the callbacks apply later changes. Subclasses supply onStateFail and the
 * remaining AudioOutput callbacks.
 */
package com.allalio.goliazapp.audio;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.utils.Animations;
import com.allalio.goliazapp.shared.views.FontChronometer;

public abstract class ChallengeAudioView implements AudioOutput{

    private AudioInput mInput;
    private View mBackgroundFrom;
    private View mBackgroundTo;
    private TextView mStartTv;
    private FontChronometer mChronometer;
    private int mWidth;
    private float mProgress;
    private int downloadStringResId = R.string.download;
    private int downloadingStringResId = R.string.challenges_download_audio;

    public ChallengeAudioView(View backgroundFrom, View backgroundTo, TextView startTv, FontChronometer chronometer) {
        mBackgroundFrom = backgroundFrom;
        mBackgroundTo = backgroundTo;
        mStartTv = startTv;
        mChronometer = chronometer;
    }

    private void onStartDownload(){
        // The width is captured when the download starts and is 0 if the view has not been laid
        // out yet. The bar shrinks to zero width and mProgress resets, so the first progress value
        // always redraws.
        mWidth = mBackgroundFrom.getWidth();
        ViewGroup.LayoutParams lp = mBackgroundTo.getLayoutParams();
        lp.width = 0;
        mProgress = 0;
        mBackgroundTo.setLayoutParams(lp);
        mBackgroundTo.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAudioUi(AudioInput input) {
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
        if (state == AudioActivService.STATE_FAIL) {
            setActionButtonAs(AudioActivService.STATE_NONE);
            onStateFail();
            return;
        }
        setActionButtonAs(state);
        switch (state) {

            // onStartDownload runs before the stored progress is replayed, so a rebound UI
            // restarts the bar at zero and then jumps to the current value.
            case AudioActivService.STATE_DOWNLOAD:
                onStartDownload();
                if (mInput == null) return;
                float progress[] = mInput.getProgress();
                onProgress(progress[0], (long) progress[1]);
                break;
        }
    }

    protected abstract void onStateFail();


    @Override
    public void onTimeUpdate(int totalTimeStarted) {
        mChronometer.setBase(SystemClock.elapsedRealtime() - totalTimeStarted * 1000);
    }

    @Override
    public void onProgress(float played, long max) {

        if (max == 0) return;
        // Measured in half-percent steps to get smoother animation. Example: 300 of 1000 gives 60,
        // and 60/200 animates the bar to 0.3 of mWidth.
        float percentage = (int) ((played / max) * 200);
        if (mProgress == percentage) return;
        mProgress = percentage;
        Animations.animateProgressionBar(mBackgroundTo, mWidth, percentage/200);
    }

    @Override
    public void onPreStart() {
        ((Activity) mStartTv.getContext()).getWindow();
    }


    public void setActionButtonAs(int state) {
        switch (state) {
            case AudioActivService.STATE_NONE:
                mStartTv.setText(downloadStringResId);
                setStartReady(false);
                break;
            case AudioActivService.STATE_DOWNLOAD:
                // Leaves visibility alone, since onStartDownload already shows mBackgroundTo.
                mStartTv.setText(downloadingStringResId);

                break;
            case AudioActivService.STATE_READY:
                mStartTv.setText(R.string.start);
                setStartReady(true);
                mStartTv.setSelected(false);
                mBackgroundTo.setSelected(false);
                break;
            case AudioActivService.STATE_START:
                mStartTv.setText(R.string.stop);
                mBackgroundTo.setSelected(true);
                setStartReady(true);
                break;
            case AudioActivService.STATE_FINISH:
                break;

        }
    }


    /**
     * The two backgrounds are always opposite: ready shows mBackgroundTo and hides
     * mBackgroundFrom, and not ready does the reverse.
     */
    public void setStartReady(boolean isReady) {
        mBackgroundFrom.setVisibility(isReady ? View.GONE : View.VISIBLE);
        mBackgroundTo.setVisibility(isReady ? View.VISIBLE : View.GONE);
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
