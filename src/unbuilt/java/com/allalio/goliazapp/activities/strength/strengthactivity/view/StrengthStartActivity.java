/*
 * Runs a strength workout screen that is bound to a workout service and mirrors its progress. The
 * workout, exercise, beep flag and mode come from the launching intent or from saved state, while
 * level and points always come from the intent. The activity drives the service through the Input
 * binder, and the service pushes changes back through the Output callbacks, which also repaint the
 * title, two chronometers, current-exercise label, start button and list of upcoming exercises.
 * Stopping or finishing goes through a confirmation dialog. When the service reports the end, the
 * workout and time are handed to FinalQuestionsActivity and this activity closes.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthactivity.service.StrengthService;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.questions.view.FinalQuestionsActivity;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;

import java.util.ArrayList;

public class StrengthStartActivity extends BaseActivActivity<WorkoutService.Binder, WorkoutService.Input, WorkoutService.Output> implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Ten empty WorkoutExo placeholders that getExoList appends after the remaining exercises, so
     * the list keeps trailing rows even on the last exercise. The list is static and shared, and
     * it is only read here.
     */
    protected final static ArrayList<WorkoutExo> mBottomFiller = new ArrayList<WorkoutExo>() {{
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
        add(new WorkoutExo());
    }};
    /**
     * These keys serve both the launch intent and the saved-instance bundle, so the two restore
     * paths read the same names.
     */
    protected static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";
    protected static final String EXTRA_STRENGTH_EXO = "EXTRA_STRENGTH_EXO";
    protected static final String EXTRA_BEEP = "EXTRA_BEEP";
    protected static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    protected static final String EXTRA_POINTS = "EXTRA_POINTS";
    protected static final String EXTRA_MODE = "EXTRA_MODE";
    protected TextView mTitleTv;
    private Chronometer mTotalChronometer;
    protected Chronometer mExoChronometer;
    protected TextView mExoTv;
    protected TextView mStartTv;
    protected RecyclerView mRv;
    protected Workout mWorkout;
    protected StrengthExo mExo;
    protected LinearLayoutManager mLLmanager;
    protected BaseAdapter<WorkoutExo> mAdapter;
    protected boolean mBeepEnabled = true;
    private AlertDialog mFinishDialog;
    private AlertDialog mQuitDialog;
    private int workoutPoints;
    private int level;
    private boolean mMode;

    /**
     * Workout and exercise are read back with getParcelable, so both must be Parcelable; level,
     * points, mode and beep travel as primitives.
     */
    public static Intent getStartIntent(Context context, StrengthExo mExo, Workout workout, int level, int points, boolean mode, boolean beep) {
        final Intent i = new Intent(context, StrengthStartActivity.class);
        i.putExtra(EXTRA_WORKOUT, workout);
        i.putExtra(EXTRA_STRENGTH_EXO, mExo);
        i.putExtra(EXTRA_LEVEL, level);
        i.putExtra(EXTRA_POINTS, points);
        i.putExtra(EXTRA_MODE, mode);
        i.putExtra(EXTRA_BEEP, beep);
        return i;
    }

    private void initStartUi() {
        mStartTv = findViewById(R.id.text_start);
        mStartTv.setOnClickListener(this);
    }

    private boolean isLastExo() {
        return isLast(getInput().getExoPosition());
    }

    /**
     * Used until the service binds. It reports the workout's first exercise, so the workout must
     * hold at least one exercise or get(0) throws.
     */
    @Override
    protected WorkoutService.Input getDefaultInput() {
        return new WorkoutService.DefaultInput() {
            @Override
            public WorkoutExo getCurrentExo() {
                return StrengthStartActivity.this.mWorkout.getWorkoutExos().get(0);
            }
        };
    }

    /**
     * Builds the upcoming list by copying the exercises after exoPosition, so adding the filler
     * never changes the workout's own list. Example: with 5 exercises and position 1, indices 2 to
     * 4 give 3 rows plus 10 fillers, 13 in all. At the last position, subList(5, 5) is empty and
     * only the fillers remain.
     */
    protected ArrayList<WorkoutExo> getExoList(final int exoPosition) {
        final ArrayList<WorkoutExo> exos = mWorkout.getWorkoutExos();
        final ArrayList<WorkoutExo> filteredExos = new ArrayList<>(exos.subList(exoPosition + 1, exos.size()));
        filteredExos.addAll(mBottomFiller);
        return filteredExos;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_strength_workout_start;
    }

    protected boolean hasPace() {
        return mMode;
    }

    protected void initChronometerExoUi() {
        mExoChronometer = findViewById(R.id.chronometer_exo);

    }

    protected void initChronometerUi() {
        mTotalChronometer = findViewById(R.id.chronometer_total);
    }

    protected void initExoUi() {
        mExoTv = findViewById(R.id.text_exo);
        setExoUi(getInput().getCurrentExo());
    }

    /**
     * Takes the name, time and current exercise from the service's state at the moment start
     * builds the notification.
     */
    protected WorkoutNotificationView initNotificationView() {
        return new WorkoutNotificationView(this,
                mWorkout.getName(),
                getInput().getTime(),
                getInput().getCurrentExo(),
                false,
                getInput().getCurrentExo().getExo().hasPace());
    }

    @Override
    protected Output initOutput() {
        return new Output();
    }

    /**
     * The adapter starts with the exercises after index 0. onBind paints replaced exercises red
     * and the others white, and the fading edge is 400 pixels.
     */
    protected void initRecycler() {
        mRv = findViewById(R.id.rv);
        mLLmanager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLLmanager);
        mRv.setFadingEdgeLength(400);
        mRv.setVerticalFadingEdgeEnabled(true);
        mAdapter = new BaseAdapter<WorkoutExo>(getContext(), getExoList(0), R.layout.item_workout_exo_start, R.id.text) {
            @Override
            protected boolean onBind(ViewHolder<WorkoutExo> vh, WorkoutExo exo) {
                vh.getTextView().setTextColor(ContextCompat.getColor(getContext(), exo.getReplaced() ? android.R.color.holo_red_light : android.R.color.white));
                return false;
            }
        };
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected ServiceConnection initServiceConnection() {
        return new ServiceConn();
    }

    /**
     * Dereferences mWorkout, which onCreate loads before calling super.onCreate.
     */
    @Override
    protected Intent initServiceIntent() {
        return StrengthService.getStartingIntent(this, mWorkout, hasPace());
    }

    protected void initTitleUi() {
        mTitleTv = findViewById(R.id.text_title);
        mTitleTv.setText(mWorkout.getName());
    }

    protected void initUi() {
        initTitleUi();
        initChronometerUi();
        initChronometerExoUi();
        initExoUi();
        initStartUi();
        initRecycler();
    }

    /**
     * Fresh-launch path. When the intent lacks mode or beep extras, both default to false, even
     * though the field initialiser sets beep to true.
     */
    protected void initWorkout() {
        initmWorkout();
        mMode = getIntent().getBooleanExtra(EXTRA_MODE, false);
        mBeepEnabled = getIntent().getBooleanExtra(EXTRA_BEEP, false);
    }

    protected void initWorkout(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initWorkoutFromSavedInstance(savedInstanceState);
        } else {
            initWorkout();
        }
    }

    /**
     * Reads back the workout, exercise and beep flag that saveInstanceState wrote.
     */
    protected void initWorkoutFromSavedInstance(Bundle savedInstanceState) {
        mWorkout = savedInstanceState.getParcelable(EXTRA_WORKOUT);
        mExo = savedInstanceState.getParcelable(EXTRA_STRENGTH_EXO);
        mBeepEnabled = savedInstanceState.getBoolean(EXTRA_BEEP);
    }

    protected void initmWorkout() {
        mWorkout = getIntent().getExtras().getParcelable(EXTRA_WORKOUT);
        mExo = getIntent().getExtras().getParcelable(EXTRA_STRENGTH_EXO);
    }

    protected boolean isBeepEnabled() {
        return mBeepEnabled;
    }

    protected boolean isLast(int exoPosition) {
        return exoPosition == mWorkout.getWorkoutExos().size() - 1;
    }

    protected void launchPostActivity(Workout workout, int time) {
        startSaveActivity(workout, time);
        finish();
    }

    /**
     * Once the session has started, back asks for confirmation through the quit dialog instead of
     * leaving at once.
     */
    @Override
    public void onBackPressed() {
        if (hasStarted()) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only positive buttons act. On the quit dialog it calls super.onBackPressed directly, which
     * skips the override above so the dialog does not open again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        if (dialog.equals(mQuitDialog)) {
            super.onBackPressed();
        }
        if (dialog.equals(mFinishDialog)) stop();
    }

    /**
     * Before the start, a tap starts the session. After it, the visible label decides, compared
     * without regard to case: "stop" (not yet the last exercise) opens the quit dialog, and any
     * other label (finish) goes through stopClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_start) {
            if (!hasStarted()) {
                start();
            } else {
                if (mStartTv.getText().toString().toLowerCase().equals(getString(R.string.stop).toLowerCase())) {
                    showQuitDialog();
                } else {
                    stopClick();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Workout state is loaded before super.onCreate because overrides such as getDefaultInput
        // and initServiceIntent dereference mWorkout.
        initWorkout(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Points and level are read from the intent on every creation, including recreation, so
        // getExtras must not be null.
        workoutPoints = getIntent().getExtras().getInt(EXTRA_POINTS);
        level = getIntent().getExtras().getInt(EXTRA_LEVEL);
        initUi();
        // Pushes the current Input state through the Output callbacks so the views match the
        // service, or the default input before binding.
        updateUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag that start sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState(outState);
    }

    @Override
    protected void onServiceConnection() {
    }

    protected void saveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_WORKOUT, mWorkout);
        outState.putBoolean(EXTRA_BEEP, mBeepEnabled);
        outState.putParcelable(EXTRA_STRENGTH_EXO, mExo);
    }

    protected void setExoUi(WorkoutExo workoutExo) {
        mExoTv.setText(workoutExo.toString());
    }

    /**
     * The button's selected state follows hasStarted. Once started, it shows finish on the last
     * exercise and stop on any other; before that it shows start.
     */
    protected void setStartState() {
        mStartTv.setSelected(hasStarted());
        if (hasStarted()) {
            if (isLast(getInput().getExoPosition())) {
                setStartStateFinish();
            } else setStartStateStop();
        } else setStartStateStart();
    }

    protected void setStartStateFinish() {
        mStartTv.setText(R.string.finish);
    }

    protected void setStartStateStart() {
        mStartTv.setText(R.string.start);
    }

    protected void setStartStateStop() {
        mStartTv.setText(R.string.stop);
    }

    /**
     * save is called on the input every time before the dialog shows. The dialog is built once and
     * reused. A nonzero finish message id gives that message with yes and no buttons; otherwise a
     * default message appears with save and resume. The positive button stops the service.
     */
    protected void showFinishDialog() {
        getInput().save();
        if (mFinishDialog == null) {
            mFinishDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(mWorkout.getFinishMessageId() != 0 ? mWorkout.getFinishMessageId() : R.string.cross_free_dialog_message)
                    .positiveText(mWorkout.getFinishMessageId() != 0 ? R.string.yes : R.string.save)
                    .positiveClickListener((dialog, which) -> stop())
                    .negativeText(mWorkout.getFinishMessageId() != 0 ? R.string.no : R.string.resume)
                    .build();
        }
        mFinishDialog.show();
    }

    /**
     * Built once and reused. The activity listens to both buttons, and onClick ignores the
     * negative one. A zero quit message id falls back to the default give-up text.
     */
    protected void showQuitDialog() {
        if (mQuitDialog == null) {
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(mWorkout.getQuitMessageResId() == 0 ? R.string.message_give_up_wod : mWorkout.getQuitMessageResId()).positiveText(R.string.give_up)
                    .positiveClickListener(this).negativeText(R.string.no)
                    .negativeClickListener(this).build();
        }
        mQuitDialog.show();
    }

    /**
     * The screen stays on until onDestroy. The pending intent wraps this activity's own launch
     * intent so the notification can reopen it.
     */
    public void start() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getInput().start(3,
                isBeepEnabled(),
                PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()),
                initNotificationView());
    }

    /**
     * The time reported by the service is stored on the workout before the exercise, workout,
     * points and level are mapped into the questions item.
     */
    protected void startSaveActivity(Workout workout, int time) {
        mWorkout = workout;
        mWorkout.setTime(time);
        startActivity(FinalQuestionsActivity.getStartIntent(this, new QuestionsItemMapper(this)
                .workoutToItem(mExo, mWorkout, workoutPoints, level)));
    }

    protected void stop() {
        getInput().stop();
    }

    /**
     * While the input reports that it is blocked, a tap does nothing and no dialog appears.
     */
    protected void stopClick() {
        if (getInput().isBlocked()) return;
        showFinishDialog();
    }

    protected void updateRecycler(int exoPosition) {
        mAdapter.updateDataSet(getExoList(exoPosition), true);
    }

    protected void updateUi() {
        getOutput().onTimeUpdate(getInput().getTime());
        getOutput().onExoTimerUpdate(getInput().getExoTime());
        getOutput().onBeepUpdate(getInput().isBeepEnabled());
        getOutput().changeExo(getInput().getExoPosition(), getInput().getCurrentExo());
    }

    /**
     * After the base connection completes, transition block time is enabled only when
     * BaseApplication.isDebug() returns false. The cast assumes getInput now returns the service
     * binder.
     */
    private class ServiceConn extends ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);
            ((WorkoutService.Binder) getInput()).setTransitionBlockTimeEnabled(!BaseApplication.isDebug());
        }
    }

    /**
     * Receives the service's callbacks, and updateUi also calls them directly to repaint from the
     * current state.
     */
    protected class Output implements WorkoutService.Output {
        @Override
        public void changeExo(int exoPosition, WorkoutExo workoutExo) {
            setExoUi(workoutExo);
            updateRecycler(exoPosition);
            mRv.scrollToPosition(0);
            setStartState();
        }

        @Override
        public void finish(int finalTime) {
        }

        @Override
        public void onBeepUpdate(boolean enabled) {
            mBeepEnabled = enabled;
        }

        @Override
        public void onCountDown(int time) {
            showCountDownDialog(time);
        }

        @Override
        public void onExoTimerUpdate(int time) {
            // sL is the target in seconds: the exercise value for type 1 or category 5, or the
            // objective time for type 3, which takes precedence.
            long base;
            WorkoutExo workoutExo = getInput().getCurrentExo();
            int mode = workoutExo.getExo().getTypeExo();
            int exoCat = workoutExo.getExo().getExo_category();
            int sL = 0;
            if (mode == 1 || exoCat == 5) sL = workoutExo.getValue();
            if (mode == 3) sL = (int) workoutExo.getExo().getObjectiveTime();
            if (getInput().getCurrentExo().getExo().isRest() || getInput().getCurrentExo().getExo().isTime()) {
                // Rest and timed exercises count down from their target duration
                int leftTime = (sL - time) * 1000;
                // The base is set so the chronometer shows the remaining time. Example: sL 60 and
                // time 15 give 45000 ms, so it shows 0:45. The base is clamped to 0 only when the
                // remaining milliseconds exceed elapsedRealtime.
                long timer = SystemClock.elapsedRealtime() - (leftTime);
                if (timer < 0) timer = 0;
                base = timer;
            } else {
                // For all other exercises the chronometer shows the elapsed seconds, because time
                // is a count of seconds.
                base = SystemClock.elapsedRealtime() - time * 1000;
            }

            mExoChronometer.setBase(base);
        }

        @Override
        public void onFinish(Workout workout, int time) {
            // Opens the questions screen with the final time and closes this activity.
            launchPostActivity(workout, time);
        }

        @Override
        public void onPreStart() {

        }

        @Override
        public void onTimeUpdate(int time) {
            // time is whole seconds since the workout started, converted to a base in
            // milliseconds.
            mTotalChronometer.setBase(SystemClock.elapsedRealtime() - time * 1000);
        }
    }
}
