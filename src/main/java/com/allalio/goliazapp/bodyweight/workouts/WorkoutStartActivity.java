/*
 * Runs a workout session screen that is bound to a workout service, displaying its timers, the
 * current exercise and the upcoming ones. The workout, pace mode and beep flag come from the
 * launching intent or from saved state, and are read before the base activity is created. The
 * activity sends commands (start, next, prev, stop, save, enableBeep) through the Input returned
 * by getInput(). The inner Output class receives the service's updates and redraws the views. When
 * the service reports the end of the workout, the activity opens the save screen, finishes itself
 * and stops the service.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;

import java.util.ArrayList;

/**
 * Implements two onClick methods: the View one handles the arrow areas and the start label, and
 * the DialogInterface one handles buttons of the quit dialog.
 */
@Deprecated
public class WorkoutStartActivity extends BaseActivActivity<WorkoutService.Binder, WorkoutService.Input,
        WorkoutService.Output> implements View.OnClickListener, DialogInterface.OnClickListener
{
    protected Workout mWorkout;

    protected ImageView mLeftArrowIv;
    protected ImageView mRightArrowIv;

    protected TextView mTitleTv;
    protected Chronometer mExoChronometer;
    protected LinearLayout mExoContainerLL;
    protected TextView mStartTv;
    protected RecyclerView mRv;
    protected LinearLayoutManager mLLmanager;
    protected BaseAdapter<WorkoutExo> mAdapter;

    protected TextView mExoTv;
    private Chronometer mTotalChronometer;
    private View mRightView;
    private View mCenterView;
    private View mLeftView;

    /**
     * Pace mode flag, returned by hasPace(); it decides whether the sound menu appears and is
     * passed to the service's starting intent.
     */
    private boolean mMode;
    private AlertDialog mQuitDialog;
    private AlertDialog mFinishDialog;
    /**
     * Both init paths overwrite this before the UI is built; when the intent has no extra, it
     * becomes false.
     */
    protected boolean mBeepEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate so that mWorkout, mMode and the beep flag are already set
        // when the base class runs its own setup.
        initWorkout(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Created after the base setup; startSaveActivity depends on it when the workout ends.
        saveRouter = new SaveRouter(this);

        initUi();
        // Pushes the current Input state through Output so the views match it right after
        // inflation.
        updateUi();
    }

    private SaveRouter saveRouter;

    protected void initUi()
    {
        initTitleUi();
        initChronometerUi();
        initChronometerExoUi();
        initArrowsUi();
        initExoContainerUi();
        initExoUi();
        initStartUi();
        initRecycler();
    }

    protected void initTitleUi()
    {
        mTitleTv = findViewById(R.id.text_title);
        mTitleTv.setText(mWorkout.getName());
    }

    protected void initChronometerUi()
    {
        mTotalChronometer = findViewById(R.id.chronometer_total);
    }

    protected void initChronometerExoUi()
    {
        mExoChronometer = findViewById(R.id.chronometer_exo);
    }

    protected void initArrowsUi()
    {
        mLeftArrowIv = findViewById(R.id.image_left);
        mRightArrowIv = findViewById(R.id.image_right);

        mLeftView = findViewById(R.id.view_left);
        mCenterView = findViewById(R.id.view_center);
        mRightView = findViewById(R.id.view_right);

        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);

        // The center area gets a click listener only outside debug builds.
        if (!BaseApplication.isDebug()) {
            mCenterView.setOnClickListener(this);
        }

        // Both arrows stay hidden until the workout starts; arrowVisibility() reveals them
        // afterwards.
        mLeftArrowIv.setVisibility(View.INVISIBLE);
        mRightArrowIv.setVisibility(View.INVISIBLE);
    }

    private void initExoContainerUi()
    {
        mExoContainerLL = findViewById(R.id.container_exo);
    }

    protected void initExoUi()
    {
        mExoTv = findViewById(R.id.text_exo);
        setExoUi(getInput().getCurrentExo());
    }

    private void initStartUi()
    {
        mStartTv = findViewById(R.id.text_start);
        mStartTv.setOnClickListener(this);
    }

    protected void setExoUi(WorkoutExo workoutExo)
    {
        mExoTv.setText(workoutExo.toString());
    }

    protected void initRecycler()
    {
        mRv = findViewById(R.id.recycler);

        mLLmanager = new LinearLayoutManager(getContext());

        mRv.setLayoutManager(mLLmanager);

        // Fade length is in pixels; the vertical fade blends the end of the upcoming-exercise
        // list.
        mRv.setFadingEdgeLength(400);
        mRv.setVerticalFadingEdgeEnabled(true);

        // The list starts with the exercises after the first one; with 5 exercises, getExoList(0)
        // shows indices 1 to 4, which is 4 rows.
        mAdapter = new BaseAdapter<WorkoutExo>(getContext(), getExoList(0), R.layout.item_workout_exo_start,
                butterknife.R.id.text)
        {
            @Override
            protected boolean onBind(ViewHolder<WorkoutExo> holder, WorkoutExo item)
            {
                // Rows whose exercise is marked as replaced are drawn in light red, and all other
                // rows in white.
                holder.getTextView().setTextColor(ContextCompat.getColor(getContext(), item.getReplaced() ?
                        android.R.color.holo_red_light : android.R.color.white));
                return false;
            }
        };

        mRv.setAdapter(mAdapter);
    }

    protected void initWorkout(Bundle savedInstanceState)
    {
        // A non-null bundle means the activity is being recreated, so state is restored from it
        // and the intent is ignored.
        if (savedInstanceState != null) {
            initWorkoutFromSavedInstance(savedInstanceState);
        } else {
            initWorkout();
        }
    }

    protected void initWorkout()
    {
        initmWorkout();

        mMode = getIntent().getBooleanExtra("EXTRA_MODE", false);
        mBeepEnabled = getIntent().getBooleanExtra("EXTRA_BEEP", false);
    }

    protected void initmWorkout()
    {
        mWorkout = getIntent().getParcelableExtra("EXTRA_WORKOUT");
    }

    protected void initWorkoutFromSavedInstance(@NonNull Bundle savedInstanceState)
    {
        mWorkout = savedInstanceState.getParcelable("EXTRA_WORKOUT");
        mBeepEnabled = savedInstanceState.getBoolean("EXTRA_BEEP");
        mMode = savedInstanceState.getBoolean("EXTRA_MODE");
    }

    protected void updateUi()
    {
        // Uses the same Output callbacks as the service updates, so the initial draw follows the
        // same path as later updates.
        getOutput().onTimeUpdate(getInput().getTime());
        getOutput().onExoTimerUpdate(getInput().getExoTime());
        getOutput().onBeepUpdate(getInput().isBeepEnabled());
        getOutput().changeExo(getInput().getExoPosition(), getInput().getCurrentExo());
    }

    @Override
    protected WorkoutService.Input getDefaultInput()
    {
        // Fallback Input whose current exercise is always the first in the list; an empty exercise
        // list would throw here.
        return new WorkoutService.DefaultInput() {
            public WorkoutExo getCurrentExo() {
                return mWorkout.getWorkoutExos().get(0);
            }
        };
    }

    @Override
    protected Output initOutput() {
        return new Output();
    }

    /**
     * Receives service callbacks and turns each one into view changes; every method touches the
     * activity's fields directly.
     */
    public class Output implements WorkoutService.Output {
        protected Output() {
        }

        @Override
        public void changeExo(int index, WorkoutExo workoutExo) {
            setExoUi(workoutExo);

            // The index is passed as the diff, so the list displays only the exercises after the
            // current one.
            updateRecycler(index);

            // Jumps back to the top so the next exercise is the first row shown.
            mRv.scrollToPosition(0);

            // Arrows and the start label depend on the new position, so they are refreshed after
            // the list changes.
            arrowVisibility();
            setStartState();
        }

        @Override
        public void onCountDown(int countdown) {
            showCountDownDialog(countdown);
        }

        @Override
        public void onPreStart() {

        }

        @Override
        public void finish(int trainTime) {
        }

        @Override
        public void onExoTimerUpdate(int exoTime) {
            // A Chronometer displays the time elapsed since its base, so moving the base back by
            // exoTime seconds makes it show that time; 90 becomes a base 90000 ms earlier,
            // displayed as 01:30. The 1000L forces long arithmetic.
            mExoChronometer.setBase(SystemClock.elapsedRealtime() - exoTime * 1000L);
        }

        @Override
        public void onTimeUpdate(int time) {
            mTotalChronometer.setBase(SystemClock.elapsedRealtime() - time * 1000L);
        }

        @Override
        public void onFinish(Workout workout, int trainTimes) {
            // The save screen is opened and this activity finished before the service is stopped.
            launchPostActivity(workout, trainTimes);
            stopService();
        }

        @Override
        public void onBeepUpdate(boolean isEnabled) {
            mBeepEnabled = isEnabled;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that start() adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void launchPostActivity(Workout workout, int trainTime) {
        startSaveActivity(workout, trainTime);
        finish();
    }

    protected void stopClick()
    {
        // While the Input reports it is blocked, the stop tap is ignored and no dialog opens.
        if (getInput().isBlocked()) return;

        showFinishDialog();
    }

    private boolean isLastExo() {
        return isLast(getInput().getExoPosition());
    }

    protected boolean isLast(int exoPosition) {
        // The last index is size - 1; with 5 exercises only position 4 counts as last.
        return exoPosition == (mWorkout.getWorkoutExos().size() - 1);
    }

    private void nextClick()
    {
        // On the last exercise, a right tap saves progress and asks to finish instead of
        // advancing.
        if (isLastExo()) {
            getInput().save();
            showFinishDialog();
        } else {
            getInput().next();
        }
    }

    protected void setStartState()
    {
        // The label's selected state tracks whether the workout has started; its text reads start,
        // stop, or finish on the last exercise.
        mStartTv.setSelected(hasStarted());

        if (hasStarted()) {
            if (isLast(getInput().getExoPosition())) {
                setStartStateFinish();
            } else {
                setStartStateStop();
            }
        } else {
            setStartStateStart();
        }
    }

    protected void setStartStateStart()
    {
        mStartTv.setText(R.string.start);
    }

    protected void setStartStateStop()
    {
        mStartTv.setText(R.string.stop);
    }

    protected void setStartStateFinish()
    {
        mStartTv.setText(R.string.finish);
    }


    protected void arrowVisibility()
    {
        if (!hasStarted()) {
            mLeftArrowIv.setVisibility(View.INVISIBLE);
            mRightArrowIv.setVisibility(View.INVISIBLE);
        } else {
            arrowVisibility(true, 0);
            arrowVisibility(false, 0);
        }
    }

    protected void arrowVisibility(boolean isLeft, int diff)
    {
        if (isLeft) {
            // The adapter holds the exercises after the current one, size - 1 - position items, so
            // at diff 0 the left arrow is hidden only at position 0. With 5 exercises, position 0
            // gives 4 >= 4, hidden, while position 2 gives 2 >= 4, visible.
            boolean changeElement = mAdapter.getItemCount() >= (
                    mWorkout.getWorkoutExos().size() - 1 - diff);
            mLeftArrowIv.setVisibility(changeElement ? View.INVISIBLE : View.VISIBLE);
        } else {
            // The right arrow hides when no exercise follows; at position 4 of 5 the adapter is
            // empty, so 0 <= 0 hides it.
            boolean changeElement = (mAdapter.getItemCount() - diff) <= 0;
            mRightArrowIv.setVisibility(changeElement ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Once started, back requires confirming the quit dialog.
        if (hasStarted()) {
            showQuitDialog();
            return;
        }

        super.onBackPressed();
    }

    protected void showQuitDialog() {
        // Built once and reused; a workout quit message id of 0 falls back to the default give-up
        // message.
        if (mQuitDialog == null) {
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(mWorkout.getQuitMessageResId() == 0 ? R.string.message_give_up_wod
                            : mWorkout.getQuitMessageResId())
                    .positiveText(R.string.give_up)
                    .positiveClickListener(this)
                    .negativeText(R.string.no)
                    .negativeClickListener(this)
                    .build();
        }

        mQuitDialog.show();
    }

    protected void showFinishDialog() {
        // Progress is saved every time the dialog is requested, including when the user then
        // chooses to resume.
        getInput().save();

        if (mFinishDialog == null) {
            // With a workout-specific message, the buttons read yes/no; otherwise they read
            // save/resume. The positive button calls stop() directly, and the negative button has
            // no listener, so it only dismisses.
            mFinishDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(mWorkout.getFinishMessageId() != 0 ? mWorkout.getFinishMessageId() : R.string.cross_free_dialog_message)
                    .positiveText(mWorkout.getFinishMessageId() != 0 ? R.string.yes : R.string.save)
                    .positiveClickListener((o, b) -> stop())
                    .negativeText(mWorkout.getFinishMessageId() != 0 ? R.string.no : R.string.resume)
                    .build();
        }

        mFinishDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Calls the base back handling directly, which skips the hasStarted() check in this
            // class's onBackPressed.
            if (dialog.equals(mQuitDialog)) {
                super.onBackPressed();
            }

            if (dialog.equals(mFinishDialog)) {
                stop();
            }
        }
    }

    protected void updateRecycler(int diff)
    {
        mAdapter.updateDataSet(getExoList(diff), true);
    }

    protected ArrayList<WorkoutExo> getExoList(int diff)
    {
        ArrayList<WorkoutExo> workoutExoList = mWorkout.getWorkoutExos();
        // Returns a new list copied from diff + 1 to the end; with diff equal to size - 1 the
        // result is empty.
        return new ArrayList<>(workoutExoList.subList(diff + 1, workoutExoList.size()));
    }

    public void start()
    {
        // The screen stays on while the workout runs, until onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The pending intent built from this activity's intent and a fresh notification view are
        // handed to the service along with the beep setting.
        getInput().start(3, isBeepEnabled(), PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    @Override
    protected void onServiceConnection() {
        // Each time the service connects, the notification is recreated with the current state.
        getInput().createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    protected void stop()
    {
        getInput().stop();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.view_left: {
                getInput().prev();
                break;
            }

            case R.id.view_right: {
                nextClick();
                break;
            }

            case R.id.text_start: {
                if (!hasStarted()) {
                    start();
                    arrowVisibility();
                    break;
                }

                // Compares the displayed label with the stop string, ignoring case: a stop label
                // opens the quit dialog, and a finish label goes through stopClick to the finish
                // dialog.
                if (mStartTv.getText().toString().toLowerCase()
                        .equals(getString(R.string.stop).toLowerCase())) {
                    showQuitDialog();
                } else {
                    stopClick();
                }
                break;
            }
        }
    }

    protected void startSaveActivity(Workout workout, int trainTime)
    {
        // The done time is written onto the workout before it is passed to the save screen.
        mWorkout = workout;
        workout.setDoneTime(trainTime);

        saveRouter.navigateToSaveScreen(workout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState(outState);
    }

    protected void saveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so both init paths read identical names.
        outState.putParcelable("EXTRA_WORKOUT", mWorkout);
        outState.putBoolean("EXTRA_BEEP", mBeepEnabled);
        outState.putBoolean("EXTRA_MODE", mMode);
    }

    protected boolean isBeepEnabled()
    {
        return mBeepEnabled;
    }

    @Override
    protected Intent initServiceIntent() {
        // The pace flag travels with the workout into the service's starting intent.
        return WorkoutService.getStartingIntent(this, mWorkout, hasPace());
    }

    /**
     * After the base connection handling, it enables the service's transition block time except in
     * debug builds.
     */
    private class ServiceConn extends ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            super.onServiceConnected(name, service);

            ((WorkoutService.Binder) getInput()).setTransitionBlockTimeEnabled(!BaseApplication.isDebug());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The sound menu exists only in pace mode; its variant follows the Input's current beep
        // state.
        if (hasPace()) {
            getMenuInflater().inflate(getInput().isBeepEnabled() ? R.menu.exercise_start_on : R.menu.exercise_start_off, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Snapshot of the workout name, elapsed time, current exercise, pace mode and beep state for
     * the service notification.
     */
    protected WorkoutNotificationView initNotificationView() {
        WorkoutNotificationView workoutNotificationView = new WorkoutNotificationView(
                this,
                mWorkout.getName(),
                getInput().getTime(),
                getInput().getCurrentExo(),
                hasPace(),
                getInput().isBeepEnabled()
        );
        return workoutNotificationView;
    }

    protected boolean hasPace() {
        return mMode;
    }

    protected BaseActivActivity<WorkoutService.Binder, WorkoutService.Input, WorkoutService.Output>.ServiceConnection initServiceConnection() {
        return new ServiceConn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_sound) {
            // The XOR assignment flips the field and passes the new value on; true becomes false.
            // Invalidating the menu then rebuilds it with the matching icon.
            getInput().enableBeep(mBeepEnabled ^= true);
            supportInvalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        // Layout that supplies every view id looked up by the init methods.
        return R.layout.activity_workout_start;
    }
}
