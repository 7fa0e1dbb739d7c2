/*
 * Plays one audio exercise through a bound AudioActivService and shows its progress. onCreate
 * builds an AudioActivityPresenter, which drives the screen through the AudioActivityView methods.
 * initAudioEnvironment starts and binds the service; once the connection arrives, the binder
 * becomes the AudioInput that every control reads. The inner Output receives the service's
 * callbacks and forwards time and state to the presenter. The start/stop button, back press and
 * dialog listeners end in one of three ways: starting playback, giving up, or stopping and moving
 * on with the elapsed time.
 */
package com.allalio.goliazapp.activities.audios.audioactivity.view;

import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio;
import com.allalio.goliazapp.activities.audios.audioactivity.presentation.AudioActivityPresenter;
import com.allalio.goliazapp.activities.audios.data.FlightModeCache;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.audio.AudioActivNotificationView;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.audio.AudioInput;
import com.allalio.goliazapp.audio.AudioView;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.helpers.WindowHelper;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

public class AudioActivity extends BaseActivity implements AudioActivityView, DialogInterface.OnClickListener, IBlackAndWhiteButton {

    private static final int LAYOUT = R.layout.activity_audio;
    private static final String EXTRA_AUDIO_EXO = "EXTRA_AUDIO_EXO";


    @BindView(R.id.start_stop)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.chronometer_audio)
    FontChronometer mChronometer;
    @BindView(R.id.chronometer_progress_audio_value)
    FontChronometer mChronoProgressTime;

    @BindView(R.id.audio_progress)
    ProgressBar mAudioProgressBar;
    @BindView(R.id.background_image_view)
    ImageView bgIv;
    @BindView(R.id.close_image_view)
    ImageView closeIv;
    @BindView(R.id.name_text_view)
    FontTextView nameTv;

    private GlideHelper glideHelper;

    private AudioActivityPresenter presenter;
    /**
     * One-shot flags read in onServiceConnected. forceStart comes from initAudioEnvironment and
     * needAutomaticStart from a restart with another audio. Each triggers startClick once and is
     * then reset.
     */
    private boolean forceStart;
    /**
     * Separate from Activity.isFinishing(): this flag is set only by setFinishingState and is
     * passed to the presenter on each time update.
     */
    private boolean isFinishing;
    private boolean needAutomaticStart;

    private Intent mServiceIntent;
    private ServiceConnection mServiceConn;
    private AudioActivService.LocalBinder mServiceBinder;
    /**
     * getInput returns this while no binder is held, so callers never get null.
     */
    AudioInput mServiceInputNull = new AudioActivService.DefaultInput();
    private AudioActivity.Output mServiceOutput;


    private AlertDialog mWarningDialog;
    private AlertDialog mEndDialog;
    private AlertDialog mAudioDownloadDiaog;
    private AlertDialog mQuitDialog;


    /**
     * Receives the service's callbacks. The base AudioView updates the button and chronometer, and
     * these overrides add the presenter and progress bar updates.
     */
    public class Output extends AudioView {


        public Output(Context context, BlackAndWhiteButton startButton, FontChronometer chronometer) {
            super(context, startButton, chronometer);
        }

        @Override
        public void onTimeUpdate(int time) {
            super.onTimeUpdate(time);
            // Each tick reports the time, whether playback has started and whether the finishing
            // phase was entered.
            presenter.handleTimeUpdate(time, getInput().hasStarted(), isFinishing);
        }

        @Override
        public void onAudioFocusChange(int focus) {
            // Focus value 7 closes the screen and stops the service, and other values are ignored
            // here. The same value is checked in createPostAndNavigatetoNextActivity.
            if (focus == 7) {
                AudioActivity.this.finish();
                AudioActivity.this.stopService();
            }
        }

        @Override
        public void onStateChange(int state) {
            super.onStateChange(state);
            // READY resets progress to zero; START animates the bar through its first second, from
            // 0 to 100.
            if (state == AudioActivService.STATE_READY) {
                presenter.updateProgress(0);
            }
            if (state == AudioActivService.STATE_START) {
                animateProgressBar(1);
            }
        }

        @Override
        public void noInternet() {
            hasInternet();
        }


        @Override
        public void finish(int timeDone) {
        }

        @Override
        protected void onStateFail() {
            Toast.makeText(AudioActivity.this.getContext(), R.string.fragment_start_weight_message_error_file_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new notification view on each call, titled with the exercise's audio name.
     */
    private AudioActivNotificationView getNotificationView() {
        return new AudioActivNotificationView(this, presenter.getExo().getAudioName(), 0);
    }

    private AudioActivity.Output getOutput() {
        // Reuses the Output held in mServiceOutput; until initServices assigns it, each call
        // builds a new one.
        return mServiceOutput == null ? new Output(getContext(), startBtn, mChronometer) : mServiceOutput;
    }

    private void initServices(Audio audio, AudioExo exo) {
        // Playback is requested only for the NORMAL audio action.
        boolean playAudio = true;
        if (exo.getAudioAction() != AudioExo.AudioAction.NORMAL) {
            playAudio = false;
        }
        mServiceIntent = AudioActivService.getStartingIntent(this, audio.getAudio(), audio.getFileInfo(), audio.getId(), playAudio, "PREFERENCE_CACHED_AUDIOS");
        // Android O and later require the service to be started in the foreground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(mServiceIntent);
        } else {
            startService(mServiceIntent);
        }
        // Binding with flags 0 does not create the service, which is why it is started above
        // first. onServiceConnected is delivered later on the main thread, so mServiceOutput, set
        // on the next line, is ready when the binder is bound to it.
        mServiceConn = getServiceConn();
        bindService(mServiceIntent, mServiceConn, 0);
        mServiceOutput = getOutput();
    }


    /**
     * Switches to another audio: stores it in the presenter, drops the old binding and service,
     * then starts afresh. needAutomaticStart makes the new connection begin playback at once.
     */
    private void restartServicesWithNewAudio(Audio audio, AudioExo audioExo) {
        presenter.setCurrentAudio(audio);
        unbindService();
        stopService(mServiceIntent);
        initServices(audio, audioExo);
        needAutomaticStart = true;
    }

    private void showDownloadAudioDialog(AudioExo exo) {
        // Built once and kept, so later calls show the choices of the first exo again. Needs at
        // least two audios: index 0 feeds the positive button and index 1 the negative.
        if (mAudioDownloadDiaog == null) {
            mAudioDownloadDiaog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(exo.getAudiosDescription())
                    .positiveText(exo.getAudios().get(0).getName())
                    .positiveClickListener((dialog, which) -> restartServicesWithNewAudio(exo.getAudios().get(0), exo))
                    .negativeText(exo.getAudios().get(1).getName())
                    .negativeClickListener((dialog, which) -> restartServicesWithNewAudio(exo.getAudios().get(1), exo))
                    .build();
        }
        mAudioDownloadDiaog.show();
    }


    private void showEndDialog() {
        // The input is saved every time this dialog opens, before the user picks save or resume.
        getInput().save();
        if (mEndDialog == null) {
            mEndDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.cross_free_dialog_message)
                    .positiveText(R.string.save)
                    .positiveClickListener(this)
                    .neutralText(R.string.resume)
                    .build();
        }
        mEndDialog.show();
    }

    private void showWarningDialog() {
        if (mWarningDialog == null) {
            mWarningDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.warning_phone_interruption)
                    .positiveText(R.string.ok_coach)
                    .positiveClickListener(this)
                    .build();
        }
        mWarningDialog.show();
    }


    private void startClick() {
        Intent intent = getIntent();
        PendingIntent pendingIntent = PendingIntentHelper.Companion.getPendingIntent(getContext(), intent);
        // The launch intent is wrapped so the notification can reopen this screen. The
        // keep-screen-on flag set here is cleared in onDestroy.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getInput().start(pendingIntent, getNotificationView());
    }

    private void startService() {
        getInput().startService(getContext(), mServiceIntent);
    }


    private void stopService() {
        getInput().stopService(getContext(), mServiceIntent);
    }

    public static Intent getStartIntent(Context context, AudioExo audioExo) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra(EXTRA_AUDIO_EXO, audioExo);
        return intent;
    }

    @Override
    public void animateProgressBar(int seconds) {
        // Progress runs at 100 units per second and is animated one second at a time. For example,
        // seconds 3 animates from 200 to 300 over 1000 ms, and seconds 0 stays at 0.
        int start = seconds == 0 ? 0 : (seconds - 1) * 100;
        ObjectAnimator animation = ObjectAnimator.ofInt(mAudioProgressBar, "progress", start, seconds * 100);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }


    public void createPostAndNavigatetoNextActivity(int time) {
        // With focus value 7 the screen just closes, without recording a time or navigating.
        if (getInput().getFocusState() == 7) {
            finish();
            return;
        }
        // finish only schedules closing, so the presenter calls below still run on this instance.
        finish();
        presenter.setDoneTime(time);
        presenter.navigateToNextActivity();
    }

    public AudioInput getInput() {
        return mServiceBinder == null ? mServiceInputNull : mServiceBinder;
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    protected ServiceConnection getServiceConn() {
        // Reuses the held connection if there is one; otherwise a new one is returned without
        // being stored in mServiceConn.
        return mServiceConn != null ? mServiceConn : new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Order matters. The binder gets the Output and the notification first; then the
                // service is started and the UI is synced from its current state and time. Only
                // after that can a pending start flag call startClick.
                mServiceBinder = (AudioActivService.LocalBinder) service;
                mServiceBinder.bind(mServiceOutput);
                mServiceBinder.createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
                startService();
                getOutput().updateAudioUi(getInput());
                presenter.updateProgress(getInput().getTime());
                if (forceStart) {
                    startClick();
                    forceStart = false;
                }
                if (needAutomaticStart) {
                    startClick();
                    needAutomaticStart = false;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindService();
            }
        };
    }

    @Override
    public void initAudioEnvironment(AudioExo audioExo, Audio currentAudio, boolean forceStart) {
        getOutput();
        getOutput().updateAudioUi(getInput());
        initServices(currentAudio, audioExo);
        // Set after initServices, yet still seen by onServiceConnected, because that callback
        // arrives later.
        this.forceStart = forceStart;
    }

    @Override
    public void initBackground(String background) {
        glideHelper.loadUrlInto(background, bgIv);
    }

    @Override
    public void initUi(int color, String name) {
        startBtn.setClickListener(this);
        closeIv.setOnClickListener((v) -> onBackPressed());
        nameTv.setText(name);
    }

    @Override
    public void onBackPressed() {
        // Once playback has started, leaving needs confirmation in the quit dialog; otherwise the
        // screen closes and the service is stopped.
        if (getInput().hasStarted()) {
            showQuitDialog();
        } else {
            super.onBackPressed();
            stopService();
        }
    }

    @Override
    public void onButtonClick(int id) {
        // A running session with time past zero is stopped. Otherwise the service state decides:
        // several audios open the choice dialog, and READY with shouldShowWarningDialog false
        // shows the interruption warning. Any other case starts playback.
        if (getInput().hasStarted() && getInput().getTime() > 0) {
            stopClick();
        } else {

            if(getInput().getState() == AudioActivService.STATE_MULTIPLE_AUDIO){
                showDownloadAudioDialog(presenter.getExo());
            } else if(getInput().getState() == AudioActivService.STATE_READY && ! presenter.shouldShowWarningDialog()){
                showWarningDialog();
            } else {
                startClick();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only positive buttons act here, and the dialog is identified by comparing it with the
        // kept instances. The download dialog uses its own listeners and never reaches this
        // method.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (dialog.equals(mQuitDialog)) {
                super.onBackPressed();
                stopService();

            } else if (dialog.equals(mEndDialog)) {
                // Uses the time stored by stopClick when the end dialog was opened.
                stopChallengeAndCreateNextActivity(presenter.getWarningClickTime());
            } else if (dialog.equals(mWarningDialog)) {
                // Stores true through setFlightCacheValue before starting, so the choice is
                // recorded first.
                presenter.setFlightCacheValue(true);
                startClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exo comes from the extra written by getStartIntent. Views are bound and glideHelper
        // is created before initialize runs, since initUi and initBackground use them.
        AudioExo audioExo = getIntent().getParcelableExtra(EXTRA_AUDIO_EXO);

        WindowHelper.setFullScreen(this);
        ButterKnife.bind(this);
        setHomeAsUpEnabled(true);

        MediaCache mediaCache = new MediaCache(this);
        FlightModeCache flightCache = new FlightModeCache(this);
        QuestionsItemMapper questionsItemMapper = new QuestionsItemMapper(this);
        QuestionsRouter questionsRouter = new QuestionsRouter(this);
        SaveRouter saveRouter = new SaveRouter(this);
        presenter = new AudioActivityPresenter(this, audioExo, mediaCache, flightCache, questionsItemMapper, questionsRouter, saveRouter);
        glideHelper = new GlideHelper(this);
        presenter.initialize();
    }

    @Override
    public void onDestroy() {
        // Activity.isFinishing() is used here, so a configuration change keeps the service running,
        // but the binding of this instance is always released.
        if (isFinishing()) {
            stopService();
        }
        unbindService();
        // Zeroing the bar's max and clearing keep-screen-on undo what the session set.
        mAudioProgressBar.setMax(0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mServiceIntent stays null until initServices runs, so nothing is bound before that;
        // afterwards each return to the foreground binds again.
        if (mServiceIntent != null) {
            bindService(mServiceIntent, getServiceConn(), 0);
        }
    }

    @Override
    public void setFinishingState() {
        isFinishing = true;
        mAudioProgressBar.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    public void showQuitDialog() {
        if (mQuitDialog == null) {
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.activity_cross_free_dialog_distance_back_message)
                    .positiveText(R.string.give_up)
                    .positiveClickListener(this)
                    .negativeText(R.string.no)
                    .build();
        }
        mQuitDialog.show();
    }

    public void stopChallenge() {
        getInput().stop();
        stopService();
    }

    @Override
    public void stopChallengeAndCreateNextActivity(int time) {
        stopChallenge();
        createPostAndNavigatetoNextActivity(time);
    }

    public void stopClick() {
        // hasRequireFinish sends the user to the quit dialog. Otherwise the current time is kept
        // for the end dialog's save button.
        if (getInput().hasRequireFinish()) {
            showQuitDialog();
        } else {
            presenter.setWarningClickTime(getInput().getTime());
            showEndDialog();
        }
    }

    public void unbindService() {
        // The binder's unbind runs only when both are held, but both fields are always cleared, so
        // getInput then falls back to the default input.
        if (mServiceBinder != null && mServiceConn != null) {
            mServiceBinder.unbind(this, mServiceConn);
        }
        mServiceBinder = null;
        mServiceConn = null;
    }

    @Override
    public void updateProgressBar(int max, int progress) {
        // Max is set before progress so the new value is not clamped to the old max.
        mAudioProgressBar.setMax(max);
        mAudioProgressBar.setProgress(progress);
    }

    @Override
    public void updateProgressChronometerWith(String value) {
        mChronoProgressTime.setText(value);
    }


}
