/*
 * Runs one audio duty of a challenge day. It reads the challenge and the day from the launching
 * intent and binds to an audio service through the base class, and the inner Output turns the
 * service's callbacks into screen changes. The action button starts the audio or, while it runs,
 * asks to stop it. Time updates move the remaining-time text and the progress bar, turn the bar
 * red near the end, and move on once the file length is reached. A natural end or an accepted end
 * dialog records doneTime and passes it to Challenge.Post to open the next screen, then stops the
 * service and closes this one.
 */
package com.allalio.goliazapp.challenges.activities;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.audio.AudioActivNotificationView;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.audio.AudioInput;
import com.allalio.goliazapp.audio.AudioOutput;
import com.allalio.goliazapp.audio.ChallengeAudioView;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

/**
 * Activity to start a duty audio
 * - show animations
 * - playing the audio
 * - check victory or defeat
 * - show next challenge activity
 */

@Deprecated
public class ChallengeAudioActivity extends BaseActivActivity<ActivService.Binder, AudioInput, AudioOutput> implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Intent keys for the Parcelable challenge and day that getStartIntent writes and setupData
     * reads back.
     */
    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final String EXTRA_DAY = "EXTRA_DAY";

    @BindView(R.id.text_duty_name)
    FontTextView mAudioNameTv;
    @BindView(R.id.chronometer_progress_audio_value)
    FontChronometer mChronoProgressTime;

    @BindView(R.id.view_background_from)
    View mBackgroundFrom;
    @BindView(R.id.view_background_to)
    View mBackgroundTo;

    @SuppressWarnings("WeakerAccess") // by ButterKnife
    @BindView(R.id.audio_progress)
    ProgressBar mAudioProgress;

    @SuppressWarnings("WeakerAccess") // by ButterKnife
    @BindView(R.id.chronometer_audio)
    FontChronometer mChronometer;

    @BindView(R.id.bt_action)
    BlackAndWhiteButton mActionBt;

    private Challenge mChallenge;
    /**
     * Both dialogs are built once and reused, so onClick(DialogInterface) can tell them apart by
     * comparing against these fields.
     */
    private AlertDialog mEndDialog;
    private AlertDialog mQuitDialog;
    /**
     * The audio part of the day's duties, cached by setupData and used to build the service
     * intent.
     */
    private ChallengeDay.Audio mDuties;
    private ChallengeDay mDay;
    private int doneTime; //time that the user took to succeed
    private boolean isFinishing; //set near the end of the audio, turns the audio progress red

    /**
     * The bar counts 100 units per second of audio, so a target of time seconds becomes time*100.
     * The one-second linear animation from the current value fills the gap between updates; for
     * example, time 3 slides the bar to 300.
     */
    private void animateProgress(int time) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mAudioProgress, "progress", mAudioProgress.getProgress(), time * 100);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    /**
     * A new view is built on each call, titled with the day's name.
     */
    private AudioActivNotificationView getNotificationView() {
        return new AudioActivNotificationView(this, mDay.getName(), 0);
    }

    /**
     * Both extras must be present, because setupData dereferences the day without a null check.
     */
    public static Intent getStartIntent(Context context, Challenge challenge, ChallengeDay day) {
        Intent intent = new Intent(context, ChallengeAudioActivity.class);
        intent.putExtra(EXTRA_CHALLENGE, challenge);
        intent.putExtra(EXTRA_DAY, day);
        return intent;
    }

    /**
     * Sizes the bar at 100 units per second of the file, so a 120-second file gives max 12000, and
     * progress restarts at 0. If the day has no duties, no audio or no audio file, it returns and
     * leaves the bar as it was.
     */
    private void initAudioChrono() {
        if (mDay.getDuties() == null || mDay.getDuties().getAudio() == null || mDay.getDuties().getAudio().getAudio_file() == null)
            return;
        long countDownTime = mDay.getDuties().getAudio().getAudio_file().getTime();

        mAudioProgress.setMax((int) countDownTime * 100);
        mAudioProgress.setProgress(0);
    }

    private void startClick() {
        // Keeps the display on while the audio plays, and onDestroy clears the flag again. The
        // pending intent is built from this activity's own intent and is passed to start with the
        // notification view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getInput().start(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
    }

    @Override
    protected AudioInput getDefaultInput() {
        return new AudioActivService.DefaultInput();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.challenge_activity_audio;
    }

    @Override
    protected AudioOutput initOutput() {
        // A new Button that is never added to the layout fills the delay-text slot of
        // ChallengeAudioView. The other three views come from the bound layout.
        return new Output(mBackgroundFrom, mBackgroundTo, new Button(getContext()), mChronometer);
    }

    @Override
    protected BaseActivActivity.ServiceConnection initServiceConnection() {
        return new ChallengeAudioActivity.ServiceConnection();
    }

    @Override
    protected Intent initServiceIntent() {
        // The boolean is true only when the day's audio action is NORMAL. The duty and challenge
        // ids are narrowed from long to int.
        return AudioActivService.getStartingIntent(this, mDuties.getAudio(), mDuties.getAudio_file(), (int) mDuties.getId(),
                mDay.getDuties().getAudio().getAudioAction() == AudioExo.AudioAction.NORMAL, (int) mChallenge.getId(), "PREFERENCE_CACHED_AUDIOS");
    }

    public void initUi() {
        ButterKnife.bind(this);
        setHomeAsUpEnabled(true);
        mActionBt.setOnClickListener(this);
        updateUi();
    }

    /**
     * This decides whether the back key and the action button stop the audio or simply leave the
     * screen.
     */
    public boolean isChallengeRunning() {
        return getInput().hasStarted();
    }

    @Override
    public void onBackPressed() {
        // While the audio runs, back asks for confirmation instead of leaving at once.
        if (isChallengeRunning())
            showQuitDialog();
        else
            super.onBackPressed();
    }

    /**
     * Both dialogs share this listener, and only the positive button acts. Quit calls
     * super.onBackPressed directly, so the running check in onBackPressed does not reopen the quit
     * dialog. End stops the audio, then shows the next screen with the doneTime that stopClick
     * recorded.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (dialog.equals(mQuitDialog))
                super.onBackPressed();
            else if (dialog.equals(mEndDialog)) {
                stopChallenge();
                showNextActivity();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mActionBt.getId()) {
            if (isChallengeRunning())
                stopClick();
            else
                startClick();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setupData runs before super.onCreate, so the challenge, day and duties are already set
        // if the base class calls initServiceIntent while it starts. initUi runs afterwards, when
        // the layout exists for ButterKnife to bind.
        setupData();
        super.onCreate(savedInstanceState);
        initUi();
    }

    protected void onDestroy() {
        // Drops the bar's range and removes the keep-screen-on flag that startClick set.
        mAudioProgress.setMax(0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onServiceConnection() {
        // Once the service is connected, it gets its notification with the same pending intent and
        // view that startClick uses.
        getInput().createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
    }

    /**
     * Both extras are required. A missing day, or a day without duties, fails here with a
     * NullPointerException.
     */
    public void setupData() {
        mChallenge = getIntent().getParcelableExtra(EXTRA_CHALLENGE);
        mDay = getIntent().getParcelableExtra(EXTRA_DAY);
        mDuties = mDay.getDuties().getAudio();
    }

    public void showEndDialog() {
        // The input is saved before the question is asked, whichever button is pressed next.
        getInput().save();
        if (mEndDialog == null)
            mEndDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.challenges_audio_end)
                    .positiveText(R.string.yes)
                    .positiveClickListener(this)
                    .negativeText(R.string.no)
                    .build();
        mEndDialog.show();
    }

    /**
     * doneTime must already be set here: stopClick sets it from the input, and handleTimeUpdate
     * sets it from the last position.
     */
    public void showNextActivity() {
        new Challenge.Post(mChallenge, mDay, doneTime).startNextActivity(this);
        stopService();
        finish();
    }

    public void showQuitDialog() {
        if (mQuitDialog == null)
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.challenges_quit_message)
                    .positiveText(R.string.give_up)
                    .positiveClickListener(this)
                    .negativeText(R.string.no)
                    .build();
        mQuitDialog.show();
    }

    public void stopChallenge() {
        getInput().stop();
        stopService();
    }

    public void stopClick() {
        // When the input reports that the audio must be finished, stopping early counts as giving
        // up and opens the quit dialog. Otherwise the input's elapsed time becomes doneTime and
        // the end dialog asks for confirmation.
        if (getInput().hasRequireFinish())
            showQuitDialog();
        else {
            doneTime = getInput().getTime();
            showEndDialog();
        }
    }

    public void updateUi() {
        setToolbarTitle(mDay.getName());
    }

    /**
     * Receives the service's callbacks and applies them to the activity's views and flow.
     */
    public class Output extends ChallengeAudioView {
        public Output(@NonNull View vBackgroundFrom, @NonNull View vBackgroundTo, @NonNull TextView tvDelay, @NonNull FontChronometer tvTime) {
            super(vBackgroundFrom, vBackgroundTo, tvDelay, tvTime);
        }

        private void handleTimeUpdate(int position) {
            // position is in seconds. The text shows the time left; for example, a 120-second file
            // at position 30 shows 90 seconds formatted by DateTimeUtils. The bar is aimed one
            // second ahead because animateProgress takes one second to get there.
            long durationInSecond = mDay.getDuties().getAudio().getAudio_file().getTime();
            mChronoProgressTime.setText(DateTimeUtils.getTimeFormatted((int) (durationInSecond - position)));
            if (getInput().hasStarted()) {
                animateProgress(position + 1);
            }
            // isFinishing makes this branch run once. The bar turns red at whichever comes first,
            // 90% of the length or 5 seconds before the end: a 120-second file turns red at 108, a
            // 30-second file at 25.
            if (!isFinishing && (position >= durationInSecond * 0.9 || position >= durationInSecond - 5)) {
                isFinishing = true;
                mAudioProgress.getProgressDrawable().setColorFilter(ContextCompat.getColor(ChallengeAudioActivity.this.getContext(), android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
            }
            // The comparison uses the bar's 100-units-per-second scale. position > 0 keeps a
            // zero-length file from ending at the first update.
            if (position * 100 >= (int) (durationInSecond * 100L) && position > 0) {
                doneTime = position;
                showNextActivity();
            }
        }

        @Override
        public void finish(int delay) {

        }

        @Override
        public void noInternet() {
            hasInternet();
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // This focus state closes the screen without opening the next activity.
            if (focusChange == AudioActivService.STATE_AUDIO_FOCUS_EXCEEDED)
                ChallengeAudioActivity.this.finish();
        }

        @Override
        public void onStateChange(int newState) {
            super.onStateChange(newState);
            // STATE_READY sizes the bar from the file length. STATE_START moves it to the first second.
            if (newState == AudioActivService.STATE_READY) {
                initAudioChrono();
            }
            if (newState == AudioActivService.STATE_START) {
                animateProgress(1);
            }
        }

        @Override
        protected void onStateFail() {
            // A failed state shows a missing-file error and closes the screen.
            Toast.makeText(ChallengeAudioActivity.this.getContext(), R.string.fragment_start_weight_message_error_file_null, Toast.LENGTH_SHORT).show();
            ChallengeAudioActivity.this.finish();
        }

        @Override
        public void onTimeUpdate(int time) {
            // The base class handles the update first, then the activity applies its own timing
            // rules.
            super.onTimeUpdate(time);
            handleTimeUpdate(time);
        }
    }

    protected class ServiceConnection extends BaseActivActivity.ServiceConnection {
        protected ServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);
            // After the base class handles the connection, the toolbar title is set again from the
            // day's name.
            updateUi();
        }
    }
}
