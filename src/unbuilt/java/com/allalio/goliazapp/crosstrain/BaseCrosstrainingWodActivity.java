/*
 * Runs a workout made of an ordered list of exercises, showing the current exercise, its
 * chronometer and a list of the exercises still to come. initCrossTrain rebuilds the Workout from
 * the intent extra using the catalog loaded by ExoManager, and finishes with an error toast if any
 * piece is missing. CrossWodService reports back through ServiceOutput, whose changeExo refreshes
 * the label, the upcoming list and the arrows. Before the start, the left and right areas pick the
 * starting exercise; the adapter's size is the only record of that choice, so
 * getVisualCurrentPosition and setArrowVis derive the position from it.
 */
package com.allalio.goliazapp.crosstrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.notification.wod.CrossWodNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossWodService;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontChronometer;

import java.util.ArrayList;

@Deprecated
public class BaseCrosstrainingWodActivity extends BaseCrosstrainingActivity<Workout, CrossWodService.Input, CrossWodService.Output> {
    /**
     * Read once when the class loads; in debug builds initCrossTrain sets every rest exercise's
     * value to 15.
     */
    private static final boolean DEBUG = BaseApplication.isDebug();

    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;
    private View mLeftView;
    private View mRightView;

    private TextView mExoTv;
    private TextView mTitleTv;
    private FontChronometer mExoChronometer;

    private RecyclerView mRv;
    private BaseAdapter<WorkoutExo> mAdapter;
    /**
     * Reads the current workout's exercises on each call; every position in this class is an index
     * into this list.
     */
    public ArrayList<WorkoutExo> getExos() {
        return ((Workout) this.getMCrossTrain()).getWorkoutExos();
    }

    // Empty placeholder rows appended below the remaining exercises in the list
    private static final ArrayList<WorkoutExo> ADAPTER_BOTTOM_FILLER = new ArrayList<WorkoutExo>() {{
        // Ten rows; every position calculation subtracts ADAPTER_BOTTOM_FILLER.size() from the
        // adapter count to get the number of real exercises remaining.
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

    private ExoManager mExoManager;

    private static final long DELAY_EXO_CHANGE_DEFAULT = 2 * 1000; //2 secondes

    public static Intent getStartIntent(Context context, Workout crossTrain) {
        Intent intent = new Intent(context, BaseCrosstrainingWodActivity.class);
        intent.putExtra("EXTRA_CROSSTRAIN", crossTrain);

        return intent;
    }

    /**
     * Always true, unlike the single-exercise screen, where the answer depends on its target.
     */
    @Override
    protected boolean cantQuit() {
        return true;
    }

    /**
     * Returns the exercises after currentPosition followed by the fillers. Example: with 5
     * exercises, position 1 gives exercises 2, 3 and 4 plus 10 fillers, 13 rows in all; at
     * position 4, subList(5, 5) is empty and only the fillers remain.
     */
    private ArrayList<WorkoutExo> getExoList(int currentPosition) {
        ArrayList<WorkoutExo> list = new ArrayList<>(getExos().subList(currentPosition + 1, getExos().size()));
        list.addAll(ADAPTER_BOTTOM_FILLER);
        return list;
    }

    @Override
    protected CrossWodService.Input getDefaultInput() {
        return new CrossWodService.DefaultInput() {
            @Override
            public WorkoutExo getCurrentExo() {
                return super.getCurrentExo() == null ? mCrossTrain.getWorkoutExos().get(0) : null;
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crosstraining_wod;
    }

    @Override
    protected ServiceNotification.View<CrossWodService.Output> getNotificationView() {
        return new CrossWodNotificationView(getContext(), getMCrossTrain().toString(), getInput().getCurrentExo(), getInput().getTime(), getInput().getDistance());
    }

    @Override
    protected int getQuitMessage() {
        return R.string.message_give_up_wod;
    }

    @Override
    protected CrossWodService.Output initOutput() {
        return new ServiceOutput();
    }

    /**
     * Every failure shows the generic error toast, finishes and returns null: when the extra is
     * missing, when the catalog is not loaded yet, or when the rebuilt Workout has no exercise
     * list. The full catalog and its categories 6 and 7 are passed to the Workout constructor.
     */
    @Override
    protected Workout initCrossTrain() {
        Intent intent = getIntent();
        Workout crossTrain = intent.getParcelableExtra("EXTRA_CROSSTRAIN");

        if (crossTrain == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return null;
        } else {

            mExoManager = DataManager.getManager(ExoManager.class);
            if (!mExoManager.isLoaded()) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
                return null;
            }
            Workout workout = new Workout(crossTrain, mExoManager.getData(), mExoManager.getExosByCategory(6), mExoManager.getExosByCategory(7));
            if (workout.getWorkoutExos() == null) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
                return null;
            }
            if (DEBUG) {
                for (WorkoutExo exo : workout.getWorkoutExos()) {
                    if (exo.getExo().isRest()) exo.setValue(15);
                }
            }
            return workout;
        }
    }

    @Override
    protected Intent initServiceIntent() {
        return CrossWodService.getStartingIntent(this, mCrossTrain);
    }

    /**
     * Views and an empty adapter are set up before super.initUi() runs, and the toolbar title is
     * cleared afterwards because mTitleTv already shows the name.
     */
    @Override
    protected void initUi() {

        mTitleTv = findViewById(R.id.text_title);
        mExoChronometer = findViewById(R.id.chronometer_exo);

        mLeftArrowIv = findViewById(R.id.image_left);
        mRightArrowIv = findViewById(R.id.image_right);
        mLeftView = findViewById(R.id.view_left);
        mRightView = findViewById(R.id.view_right);

        mExoTv = findViewById(R.id.text_exo);

        mRv = findViewById(R.id.rv_workout_exo_list);

        mTitleTv.setText(mCrossTrain.getName());
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        // Initial arrows match position 0: there is nothing before it and something after it.
        mLeftArrowIv.setVisibility(View.INVISIBLE);
        mRightArrowIv.setVisibility(View.VISIBLE);

        mRv.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new BaseAdapter<>(getContext(), new ArrayList<WorkoutExo>(), R.layout.item_workout_exo_start, R.id.text);
        mRv.setFadingEdgeLength(400);
        mRv.setVerticalFadingEdgeEnabled(true);
        mRv.setAdapter(mAdapter);

        super.initUi();

        setToolbarTitle("");

    }

    /**
     * Once started, both arrows are hidden. Before that, with n exercises and r real rows (count
     * minus fillers), left shows when r < n - 1, meaning the position is above 0, and right shows
     * when r > 0, meaning exercises remain after it. Example: n = 5 at position 2 gives r = 2, so
     * both arrows show.
     */
    private void setArrowVis() {

        if (hasStarted()) {
            mLeftArrowIv.setVisibility(View.INVISIBLE);
            mRightArrowIv.setVisibility(View.INVISIBLE);
        } else {
            mLeftArrowIv.setVisibility(mAdapter.getItemCount() - ADAPTER_BOTTOM_FILLER.size() < getExos().size() - 1 ? View.VISIBLE : View.INVISIBLE);
            mRightArrowIv.setVisibility(mAdapter.getItemCount() > ADAPTER_BOTTOM_FILLER.size() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Arrow taps are ignored once the session has started; taps on other views go to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.view_left || id == R.id.view_right) {
            if (!hasStarted())
                arrowClick(id == R.id.view_left);
        } else super.onClick(v);


    }

    // The adapter only holds the exercises after the current one, so the current index follows from its size
    private int getVisualCurrentPosition() {
        // Example: with 5 exercises and 13 rows (3 real), the position is 5 - 3 - 1 = 1.
        return getExos().size() - (mAdapter.getItemCount() - ADAPTER_BOTTOM_FILLER.size()) - 1;
    }

    /**
     * Moves one step back or forward and ignores any step past either end; changeExo rebuilds the
     * adapter from the new position, so that position becomes the visual one.
     */
    private void arrowClick(boolean back) {
        int currentPos = getVisualCurrentPosition();
        int newPos = currentPos + (back ? -1 : 1);

        if (newPos < 0 || newPos >= getExos().size()) return;

        getOutput().changeExo(newPos, getExos().get(newPos));
        setArrowVis();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Takes the workout back from the service input, replacing the instance built in
     * initCrossTrain, before recording the distance on it.
     */
    @Override
    protected void onFinishAndSend(int distance, int time, String hashId) {
        mCrossTrain = getInput().getWorkout();
        mCrossTrain.setDistance(distance);
    }

    @Override
    protected void onServiceConnection() {

    }

    /**
     * Replays the service state in order: exercise time, then exercise and position, then exercise
     * distance. After the start, changeExo resets a non-rest distance label to 0, so the distance
     * update has to come after it.
     */
    @Override
    protected void updateUi() {
        super.updateUi();
        getOutput().onExoTimeUpdate(getInput().getExoTime());
        getOutput().changeExo(getInput().getPosition(), getInput().getCurrentExo());
        getOutput().onExoDistanceUpdate(getInput().getExoDistance());
    }

    private class ServiceOutput extends BaseCrosstrainingActivity.ServiceOutput implements CrossWodService.Output {


        @Override
        public void changeExo(int position, WorkoutExo exo) {

            if (exo == null) return;

            mExoTv.setText(exo.toString());
            mAdapter.updateDataSet(getExoList(position), true);
            mRv.scrollToPosition(0);
            setArrowVis();

            if (!hasStarted()) return;

            if (exo.getExo().isRest()) mDistanceValueTv.setText("REST");
            else onExoDistanceUpdate(0);
        }

        @Override
        public void onExoTimeUpdate(int time) {
            // A time of 0 marks a fresh exercise, so arrow visibility is recomputed then. The
            // chronometer base is moved back by time seconds so it reads the elapsed exercise
            // time; for example, 90 puts the base 90000 ms before now.
            if (time == 0) setArrowVis();

            mExoChronometer.setBase(SystemClock.elapsedRealtime() - time * 1000);
        }

        @Override
        public void onDistanceUpdate(int i) {

        }

        /**
         * Checks the input's current exercise rather than the displayed one, and writes nothing
         * for a rest exercise, so the "REST" text stays.
         */
        @Override
        public void onExoDistanceUpdate(int totalDistance) {


            WorkoutExo workoutExo = getInput().getCurrentExo();
            if (workoutExo == null) return;

            if (workoutExo.getExo().isRest()) return;

            mDistanceValueTv.setText(Utilities.metersToCorrectFormat(totalDistance));

        }
    }
}
