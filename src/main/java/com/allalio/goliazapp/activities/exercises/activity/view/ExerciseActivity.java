/*
 * Runs one exercise session screen whose timer, countdown and beep state live in a bound service:
 * the activity sends commands through getInput() and receives callbacks through the inner Output
 * class. onCreate builds the presenter from the intent extras, binds the views, then initializes
 * the presenter and the UI, and the presenter fills the screen back through the ExerciseStartView
 * methods. The start button first starts the timer. After that it opens a give-up dialog for
 * time-limited exercises, or a save-and-finish dialog for the rest. When the service reports
 * finish, the presenter receives the value and the activity closes itself.
 */
package com.allalio.goliazapp.activities.exercises.activity.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.exercises.ExoNotificationView;
import com.allalio.goliazapp.activities.exercises.ExoService;
import com.allalio.goliazapp.activities.exercises.activity.presentation.ExerciseStartPresenter;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.main.navigation.view.NonSwipableViewPager;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

/**
 * The type parameters tie the base activity to the service binder and to the ExoService command
 * and callback interfaces that getInput() and getOutput() return.
 */
public class ExerciseActivity extends BaseActivActivity<ActivService.Binder, ExoService.Input, ExoService.Output> implements ExerciseStartView, IBlackAndWhiteButton {


    /**
     * Key of the int extra that setExoResult puts in the RESULT_OK data.
     */
    public static final String         EXTRA_VALUE_FROM_EXO = "EXTRA_VALUE_FROM_EXO";
    /**
     * onCreate reads it with -1 as the default when the caller did not set it, and initFormat maps
     * only the values 1 to 4 to a label.
     */
    public static final String         EXTRA_TIME_FORMAT    = "EXTRA_TIME_FORMAT";
    /**
     * Measured in the unit getInput().getTime() returns; with the value 1, pressing stop on a
     * running, untimed exercise at time 0 is ignored instead of opening the finish dialog.
     */
    private static final int           MIN_STOP_TIME        = 1;
    private static final String        EXTRA_EXO            = "EXTRA_EXO";
    private static final String        EXTRA_STRENGTH_EXO   = "EXTRA_STRENGTH_EXO";
    private static final String        EXTRA_HAS_PACE       = "EXTRA_HAS_PACE";
    /**
     * Read into presenter.goBack, which picks the give-up challenge message in showBackDialog.
     */
    private static final String        EXTRA_GO_BACK        = "EXTRA_GO_BACK";
    /**
     * Created in onCreate before super.onCreate runs; its beepEnabled field is the shared beep
     * state that the icon, the menu, the notification and the service all read or update.
     */
    ExerciseStartPresenter presenter;
    /**
     * Stays null until initLoopPager runs; playLoopOn and pauseLoopOn skip the call while it is
     * null.
     */
    VideoPagerAdapter videoPagerAdapter;
    /**
     * Holds the bindings from ButterKnife.bind so that onDestroy can release them.
     */
    Unbinder unbinder;
    @BindView(R.id.exo_title_text_view)
    FontTextView       titleTv;
    @BindView(R.id.text_mode_value)
    FontTextView       modeValueTv;
    @BindView(R.id.container_pace)
    LinearLayout       paceContainer;
    @BindView(R.id.container_time_format)
    LinearLayout       formatContainer;
    @BindView(R.id.time_format_title)
    FontTextView       formatTitle;
    @BindView(R.id.sound_image_view)
    ImageView          soundIv;
    @BindView(R.id.chronometer_total)
    FontChronometer    chronometer;
    @BindView(R.id.exercise_start_button)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.exercise_start_fragment_container)
    NonSwipableViewPager videoPager;

    /**
     * Calls the superclass onBackPressed directly, so the dialog is not shown again by this
     * class's override and the screen closes.
     */
    private DialogInterface.OnClickListener getBackDialogListener() {
        return (dialog, which) -> super.onBackPressed();
    }

    private int getBeepDrawable() {
        return presenter.beepEnabled ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_off_white_24dp;
    }

    /**
     * Confirming in the finish dialog tells the service to stop the exercise.
     */
    private DialogInterface.OnClickListener getFinishDialogListener() {
        return (dialog, which) -> getInput().stop();
    }

    /**
     * Adds the strength exercise on top of the extras that the five-argument overload sets.
     */
    public static Intent getStartIntent(Context context, Exercise exercise, StrengthExo strengthExo, boolean trackPace, boolean goBack, int timeFormat) {
        Intent intent = getStartIntent(context, exercise, trackPace, goBack, timeFormat);
        intent.putExtra(EXTRA_STRENGTH_EXO, strengthExo);
        return intent;
    }

    /**
     * Sets no goBack or time format, so onCreate falls back to false and -1.
     */
    public static Intent getStartIntent(Context context, Exercise exo, boolean trackPace) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        intent.putExtra(ExerciseActivity.EXTRA_EXO, exo);
        intent.putExtra(ExerciseActivity.EXTRA_HAS_PACE, trackPace);
        return intent;
    }

    public static Intent getStartIntent(Context context, Exercise exo, boolean trackPace, boolean goBack, int timeFormat) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        intent.putExtra(ExerciseActivity.EXTRA_EXO, exo);
        intent.putExtra(ExerciseActivity.EXTRA_HAS_PACE, trackPace);
        intent.putExtra(ExerciseActivity.EXTRA_GO_BACK, goBack);
        intent.putExtra(ExerciseActivity.EXTRA_TIME_FORMAT, timeFormat);
        return intent;
    }

    /**
     * Puts the button in its idle START state and routes its clicks to onButtonClick.
     */
    private void initStart() {
        startBtn.setTitle(getString(R.string.start).toUpperCase());
        startBtn.setClickListener(this);
    }

    /**
     * Order matters only for display: updateUi overwrites the button state from hasStarted, then
     * initStart sets the title to START again.
     */
    private void initUi() {
        setBeepDrawable();
        updateUi();
        initStart();
    }

    /**
     * The position is a page index in the video pager; this activity only ever passes 0.
     */
    private void pauseLoopOn(int position) {
        if (videoPagerAdapter != null) videoPagerAdapter.pauseLoopOn(position);
    }

    private void playLoopOn(int position) {
        if (videoPagerAdapter != null) videoPagerAdapter.playLoopOn(position);
    }

    /**
     * The sound icon is shown only when pace is tracked, and its image follows
     * presenter.beepEnabled.
     */
    private void setBeepDrawable() {
        int visibility = presenter.hasPace() ? View.VISIBLE : View.GONE;
        soundIv.setVisibility(visibility);
        soundIv.setImageResource(getBeepDrawable());
    }

    /**
     * Lets the layout draw behind a transparent status bar.
     */
    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The message depends on presenter.goBack; the "no" button gets a null listener, so only "give
     * up" leaves the screen.
     */
    private void showBackDialog() {
        DialogsHelper.showComleteDialog(this, getString(R.string.attention), presenter.goBack
                                                                             ? getString(R.string.activity_exo_give_up_challenge)
                                                                             : getString(R.string.activity_cross_free_message_give_up_exo), getString(R.string.give_up), getBackDialogListener(), getString(R.string.no), null);
    }

    /**
     * The save request goes to the service before the dialog appears, so it happens whichever
     * button is chosen. Zero dialog ids mean the exercise has no custom text: the title becomes
     * "attention", the message the default one, and the buttons save and resume instead of yes and
     * no.
     */
    private void showFinishDialog() {
        getInput().save();
        int titleId = presenter.exo.titleDialogId;
        int messageId = presenter.exo.messageDialogId;
        DialogsHelper.showComleteDialog(this, getString(titleId == 0 ? R.string.attention : titleId), messageId !=
                                                                                                      0 ? getString(messageId) : getString(R.string.cross_free_dialog_message), getString(messageId != 0 ? R.string.yes : R.string.save), getFinishDialogListener(), getString(messageId != 0 ? R.string
                                                                                                                                                                                                                                                                                    .no : R.string.resume), null);
    }

    public static void startActivity(Activity activity, Exercise exo, boolean trackPace) {
        activity.startActivity(getStartIntent(activity, exo, trackPace));
    }

    /**
     * Starts without pace tracking and with goBack true, so giving up shows the challenge message.
     */
    public static void startActivityForResult(Fragment fragment, Exercise exo, int requestCode, int timeFormat) {
        fragment.startActivityForResult(getStartIntent(fragment.getContext(), exo, false, true, timeFormat), requestCode);
    }

    /**
     * Three cases: not started starts the countdown; a time-limited exercise can only be given up,
     * never stopped early; any other exercise opens the finish dialog once the time reaches
     * MIN_STOP_TIME.
     */
    private void startClick() {
        if (!hasStarted()) start();
        else if (presenter.isExoTimeLimited()) showBackDialog();
        else {
            int currentTime = getInput().getTime();
            if (currentTime < MIN_STOP_TIME) return;
            showFinishDialog();
        }
    }

    /**
     * Flips the presenter flag, pushes it to the service, then redraws the icon from the new
     * value.
     */
    private void toggleBeep() {
        presenter.toggleBeepEnabled();
        getInput().setBeepEnabled(presenter.beepEnabled);
        setBeepDrawable();
    }

    /**
     * Resyncs the screen with the service: the chronometer comes from the current time, the button
     * state from hasStarted, and the beep flag is taken from the service rather than from the
     * presenter.
     */
    private void updateUi() {
        int time = getInput().getTime();
        getOutput().onTimeUpdate(time);
        updateStartUi(hasStarted());
        presenter.beepEnabled = getInput().isBeepEnabled();
        setBeepDrawable();
    }

    /**
     * The beep query of this input answers from presenter state.
     */
    @Override
    protected ExoService.Input getDefaultInput() {
        return new ExoService.DefaultInput() {
            @Override
            public boolean isBeepEnabled() {
                return presenter.beepEnabled;
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_exercise_start;
    }

    /**
     * Snapshot used to build the service notification; the last argument is the exercise value for
     * time-limited exercises and 0 otherwise.
     */
    public ExoNotificationView getNotificationView() {
        return new ExoNotificationView(getContext(),
            presenter.getExoName(),
                getInput().getTime(),
                presenter.hasPace(),
                presenter.beepEnabled,
                presenter.isExoTimeLimited()
                        ? presenter.getExoValue()
                        : 0
        );
    }

    /**
     * Values other than 1 to 4, such as the default -1, leave the title empty while the container
     * is still shown if shouldDisplay is true.
     */
    @Override
    public void initFormat(boolean shouldDisplay, int timeFormat) {
        formatContainer.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        if (shouldDisplay) {
            String title = "";
            switch (timeFormat) {
                case 1:
                    title = getString(R.string.one_minute_uppercase);
                    break;
                case 2:
                    title = getString(R.string.hold_uppercase);
                    break;
                case 3:
                    title = getString(R.string.run_uppercase);
                    break;
                case 4:
                    title = getString(R.string.unbroken_max).toUpperCase();
                    break;
            }
            formatTitle.setText(title);
        }
    }

    @Override
    public void initLoopPager(ArrayList<ExoMedia> medias) {
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), medias);
        videoPager.setAdapter(videoPagerAdapter);
        videoPager.setOffscreenPageLimit(0);
    }

    @Override
    protected ExoService.Output initOutput() {
        return new Output();
    }

    /**
     * The service is started with the presenter's exercise and pace flag.
     */
    @Override
    protected Intent initServiceIntent() {
        return ExoService.getStartingIntent(this, presenter.getExo(), presenter.hasPace());
    }

    /**
     * Unlike the play and pause helpers, this dereferences the adapter directly, so initLoopPager
     * must have run first.
     */
    @Override
    public void notifyLoopAdapter() {
        videoPagerAdapter.notifyFragmentsForVideoLoop();
    }

    /**
     * Once the exercise has started, leaving needs the give-up confirmation.
     */
    @Override
    public void onBackPressed() {
        if (hasStarted()) showBackDialog();
        else super.onBackPressed();
    }

    @Override
    public void onButtonClick(int buttonId) {
        startClick();
    }

    /**
     * The presenter is built from the extras before super.onCreate; presenter.initialize and
     * initUi run only after ButterKnife.bind because initUi writes to bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exercise exercise = getIntent().getParcelableExtra(EXTRA_EXO);
        // Only the strength overload of getStartIntent sets this extra; otherwise
        // getParcelableExtra returns null.
        StrengthExo strengthExo = getIntent().getParcelableExtra(EXTRA_STRENGTH_EXO);
        boolean hasPace = getIntent().getBooleanExtra(EXTRA_HAS_PACE, false);
        boolean goBack = getIntent().getBooleanExtra(EXTRA_GO_BACK, false);
        int timeFormat = getIntent().getIntExtra(EXTRA_TIME_FORMAT, -1);
        SaveRouter saveRouter = new SaveRouter(this);
        QuestionsRouter questionsRouter = new QuestionsRouter(this);
        QuestionsItemMapper mapper = new QuestionsItemMapper(this);
        presenter = new ExerciseStartPresenter(this, exercise, strengthExo, hasPace, goBack, saveRouter, questionsRouter, timeFormat, mapper);
        super.onCreate(savedInstanceState);
        setFullScreen();
        unbinder = ButterKnife.bind(this);
        presenter.initialize();
        initUi();
    }

    /**
     * The options menu appears only when pace is tracked, and the menu variant reflects the
     * current beep state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (presenter.hasPace()) {
            getMenuInflater().inflate(presenter.beepEnabled ? R.menu.exercise_start_on : R.menu.exercise_start_off, menu);
            return true;
        } else return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that start added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unbinder.unbind();
        presenter.onDestroy();
    }

    @Override
    protected void onServiceConnection() {
        // The notification's tap action is built from this activity's own launch intent.
        PendingIntent pendingIntent = PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent());
        // Creates the notification as soon as the service is connected, using the current time and
        // beep state.
        getInput().createNotification(pendingIntent, getNotificationView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first video loop plays only while the screen is visible and the exercise has
        // started.
        if (hasStarted()) playLoopOn(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasStarted()) pauseLoopOn(0);
    }

    /**
     * The sound icon toggles the beep, and the close icon goes through onBackPressed, so a running
     * exercise asks before giving up.
     */
    @OnClick({R.id.close_image, R.id.sound_image_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sound_image_view:
                setBeepDrawable();
                toggleBeep();
                break;
            case R.id.close_image:
                onBackPressed();
                break;
        }
    }

    /**
     * Gives the caller that started this screen for a result the value under EXTRA_VALUE_FROM_EXO
     * with RESULT_OK.
     */
    @Override
    public void setExoResult(int value) {
        Intent data = new Intent();
        data.putExtra(ExerciseActivity.EXTRA_VALUE_FROM_EXO, value);
        setResult(RESULT_OK, data);
    }

    @Override
    public void setPace(boolean shouldDisplay, String mode) {
        paceContainer.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        if (shouldDisplay) modeValueTv.setText(mode);
    }

    @Override
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void start() {
        // The screen stays on until onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PendingIntent intent = PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent());
        getInput().startTimer(3, presenter.beepEnabled, intent, getNotificationView());
    }

    /**
     * Running shows a red STOP button; idle shows the standard START button.
     */
    protected void updateStartUi(boolean running) {
        if (running) {
            startBtn.setRedScheme();
            startBtn.setTitle(getString(R.string.stop).toUpperCase());
        } else {
            startBtn.setStandardScheme();
            startBtn.setTitle(getString(R.string.start).toUpperCase());
        }
    }

    /**
     * Receives the service callbacks and applies them to the presenter and views of the enclosing
     * activity.
     */
    private class Output implements ExoService.Output {

        @Override
        public void beepChanged(boolean beepEnabled) {
            // A beep change made on the service side is mirrored into the presenter and the icon.
            presenter.beepEnabled = beepEnabled;
            setBeepDrawable();
        }

        @Override
        public void finish(int value) {
            // The presenter receives the final value before the activity closes.
            presenter.finishExercise(value);
            ExerciseActivity.this.finish();
        }

        @Override
        public void onCountDown(int seconds) {
            showCountDownDialog(seconds);
        }

        @Override
        public void onPreStart() {
            // Switches the button to STOP as soon as the service is about to start, before the
            // first time update.
            updateStartUi(true);
        }

        @Override
        public void onTimeUpdate(int time) {
            // Time-limited exercises show the remaining time: a value of 60 with 20 elapsed gives
            // 40, so the base is set 40000 ms before now and the chronometer reads 0:40.
            if (presenter.isExoTimeLimited()) time = presenter.getExoValue() - time;
            chronometer.setBase(SystemClock.elapsedRealtime() - time * 1000L);
            // Once the limit has passed, for example 65 elapsed of 60 giving -5, the loop is no
            // longer resumed.
            if (hasStarted() && time >= 0) playLoopOn(0);
        }
    }
}
