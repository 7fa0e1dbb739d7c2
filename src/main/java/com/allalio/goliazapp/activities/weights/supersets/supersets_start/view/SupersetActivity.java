/*
 * Plays a superset workout as an audio session bound to an audio service, with a countdown
 * chronometer, a looping exercise video and a start button. The exercise arrives as a parcelable
 * intent extra. The service intent and notification are built from it. The inner Output class
 * receives playback updates from the service: it counts down the remaining time, starts the video
 * loop while playing, and when time runs out either closes the screen or opens the questions
 * through the presenter. Once playback has started, back and the button both ask before quitting.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_start.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.activities.weights.supersets.supersets_start.presentation.ISupersetActivity;
import com.allalio.goliazapp.activities.weights.supersets.supersets_start.presentation.SupersetActivityPresenter;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.audio.AudioActivNotificationView;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.audio.AudioInput;
import com.allalio.goliazapp.audio.AudioOutput;
import com.allalio.goliazapp.audio.AudioView;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.main.navigation.view.NonSwipableViewPager;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

public class SupersetActivity extends BaseActivActivity<ActivService.Binder, AudioInput, AudioOutput> implements ISupersetActivity, IBlackAndWhiteButton {

    private static final int LAYOUT = R.layout.layout_activity_superset;

    private TextView mWeightTv;
    private FontChronometer mChronometer;
    private NonSwipableViewPager videoPager;
    private BlackAndWhiteButton startBtn;

    private ImageView closeIv;

    private VideoPagerAdapter videoPagerAdapter;

    private SupersetExo supersetExo;

    private SupersetActivityPresenter presenter;

    private AlertDialog mQuitDialog;

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    /**
     * A new notification view is built on each call from the exercise name.
     */
    private AudioActivNotificationView getNotificationView() {
        return new AudioActivNotificationView(this, supersetExo.getName(), 0);
    }

    private void initUi() {

        mWeightTv = findViewById(R.id.nameTv);
        mChronometer = findViewById(R.id.chrono);
        startBtn = findViewById(R.id.start_btn);
        startBtn.setClickListener(this);
        startBtn.setTitle(getString(R.string.start).toUpperCase());
        closeIv = findViewById(R.id.closeIv);
        // The close icon goes through onBackPressed, so a running session still gets the quit
        // dialog.
        closeIv.setOnClickListener(view -> onBackPressed());

        initWeightTitleUi();
        // Shows the current audio state as soon as the views are bound.
        updateUi();
    }

    private void initWeightTitleUi() {

        mWeightTv.setText(supersetExo.getName().toUpperCase());
    }

    private void onQuitClick(){

        finish();
    }

    /**
     * Both loop helpers do nothing until initLoopPager has created the adapter.
     */
    private void pauseLoopOn(int wodPos) {


        if (videoPagerAdapter != null) {

            videoPagerAdapter.pauseLoopOn(wodPos);
        }

    }

    private void playLoopOn(int wodPos) {

        if (videoPagerAdapter != null) {
            videoPagerAdapter.playLoopOn(wodPos);
        }
    }

    @Override
    public void initLoopPager(ArrayList<ExoMedia> mediaList) {
        videoPager = findViewById(R.id.videoVp);
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), mediaList);
        videoPager.setAdapter(videoPagerAdapter);
        // Pages here are video loops, which are played or paused through the adapter by position.
        videoPager.setOffscreenPageLimit(0);
    }

    @Override
    protected AudioOutput initOutput() {
        // The output is handed the start button and chronometer so playback state can be drawn on
        // them.
        return new Output(getContext(), startBtn, mChronometer);
    }

    private void showQuitDialog() {

        // The dialog is built on first use and reused afterwards. Only the positive choice closes
        // the activity.
        if(mQuitDialog == null){
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.fragment_start_weight_message_give_up)
                    .positiveText(R.string.give_up)
                    .positiveClickListener((dialog, which) -> onQuitClick())
                    .negativeText(R.string.no).build();
        }

        mQuitDialog.show();
    }

    private void start(){
        // The screen is kept on from the moment playback starts, and the flag is cleared again in
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The notification's pending intent is made from this activity's own intent, so it leads
        // back to this exercise.
        PendingIntent pendingIntent = PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent());

        getInput().start(pendingIntent, getNotificationView());
    }

    @Override
    protected Intent initServiceIntent() {

        // The workout id is a long narrowed to int by the cast, and the service is given the named
        // preference key for cached superset audio.
        return AudioActivService.getStartingIntent(this, supersetExo.getWorkoutAudio(), supersetExo.getWorkoutFileInfo(), (int) supersetExo.getWorkoutId(), true, "PREFERENCE_CACHED_SUPERSET_AUDIOS");
    }

    @Override
    protected AudioInput getDefaultInput() {

        return new AudioActivService.DefaultInput();
    }

    @Override
    public void onBackPressed() {

        // Once playback has started, back asks for confirmation instead of leaving.
        if(hasStarted()){
            showQuitDialog();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onButtonClick(int id) {

        // A second tap after start opens the quit dialog rather than restarting the audio.
        if(hasStarted()){
            showQuitDialog();
            return;
        }

        start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The exercise is read before super.onCreate, so it is already set if the base class calls
        // overrides such as initServiceIntent that dereference it.
        supersetExo = getIntent().getParcelableExtra("EXTRA_WEIGHT");

        super.onCreate(savedInstanceState);


        QuestionsRouter questionsRouter = new QuestionsRouter(this);
        QuestionsItemMapper questionsItemMapper = new QuestionsItemMapper(this);
        VideosSettingsCache videosSettingsCache = new VideosSettingsCache(this);
        // The presenter is created before initUi, which needs supersetExo and the views.
        presenter = new SupersetActivityPresenter(this, supersetExo, questionsRouter, videosSettingsCache, questionsItemMapper);

        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.onDestroy();
    }

    @Override
    protected void onServiceConnection() {

        PendingIntent pendingIntent = PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent());

        // Once the service is bound, its notification is rebuilt and the UI is synced to the
        // service's current state.
        getInput().createNotification(pendingIntent, getNotificationView());
        updateUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(hasStarted()){
            // Only a started session pauses the loop at position 0 when the screen stops.
            pauseLoopOn(0);
        }
    }

    public void updateUi() {
        getOutput();
        getOutput().updateAudioUi(getInput());
    }

    public class Output extends AudioView {

        public Output(Context context, BlackAndWhiteButton button, FontChronometer fc) {

            super(context, button, fc);
            // Sets the loading texts this output shows while the workout audio is being fetched.
            setStrings(R.string.fragment_weight_load_workout, R.string.fragment_weight_dialog_message_loading_workout);
        }

        @Override
        protected void onStateFail() {

            Toast.makeText(SupersetActivity.this.getContext(), R.string.fragment_start_weight_message_error_file_null, Toast.LENGTH_SHORT).show();

        }

        /**
         * Finishing is handled in onTimeUpdate and onAudioFocusChange, not here.
         */
        @Override
        public void finish(int type) {


        }

        @Override
        public void noInternet() {

            SupersetActivity.this.hasInternet();
        }

        @Override
        public void onTimeUpdate(int time) {

            // Example: with a file time of 300 and time 120, remaining is 180 and the chronometer
            // shows that value formatted. With a file time of 0 and time 0, the end branch is
            // skipped because time must be above zero.
            int max = (int) supersetExo.getWorkoutFileInfo().getTime();

            int remaining = max - time;

            mChronometer.setText(DateTimeUtils.getTimeFormatted(remaining));

            // The loop is (re)started on every update while playing, so it runs again after onStop
            // paused it.
            if(hasStarted() && time >= 0){
                playLoopOn(0);
            }

            if(time >= max && time > 0){

                ((AudioInput)getInput()).stop();

                // When getFocusState returns 6, the screen closes without opening the questions.
                if(((AudioInput)getInput()).getFocusState() == 6){
                    SupersetActivity.this.finish();
                    return;
                }

                // Questions open only after a normal end, and the activity finishes in both cases.
                presenter.goToQuestions();

                SupersetActivity.this.finish();
            }

        }

        @Override
        public void onAudioFocusChange(int audioFocusType) {
            // Focus type 7 closes the screen at once, with no quit dialog.
            if (audioFocusType == 7) {

                SupersetActivity.this.finish();
            }
        }

        @Override
        public void onStateChange(int stateId) {

            super.onStateChange(stateId);
        }
    }
}
