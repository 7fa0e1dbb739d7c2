/*
 * Runs an all-in-a-row challenge: several workouts performed back to back as one flat exercise
 * list, with one rest step after each workout. For workout sizes s0, s1, … the rest steps sit at
 * s0, s0+1+s1 and so on. getWodRange, getWodIndex, isWodExo, isFirstWodExo, getNoPrevList and
 * getWorkoutReportAllInRow all walk this same layout. The challenge, day, chosen workouts and
 * matching day rows arrive as extras built by getIntent and are saved across restarts. At the end,
 * each workout's done reps are summed into new day rows that are posted with the challenge.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.WorkoutsConfig;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutStartActivity;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.challenges.services.AIRService;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;

public class ChallengeAllInRowActivity extends WorkoutStartActivity {

    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final String EXTRA_DAY = "EXTRA_DAY";
    private static final String EXTRA_WODS = "EXTRA_WODS";
    private static final String EXTRA_ALLINROW = "EXTRA_ALLINROW";

    private Challenge mChallenge;
    private ChallengeDay mDay;
    private ArrayList<Workout> mWods;
    private ArrayList<ChallengeDay.AllInRow> mAllInRows;

    @Override
    protected Intent getServiceIntent() {
        // getNoPrevList reads mWods, so initWorkout must have loaded the extras before the service
        // intent is built.
        return AIRService.getStartingIntent(this, mWorkout, false,
                getNoPrevList());
    }

    @Override
    protected void initTitleUi() {
        mTitleTv = findViewById(R.id.text_title);

        Workout wod = getCurrentWod(0);
        String title = "";
        if(wod != null) {
            title = wod.getName();
        }

        mTitleTv.setText(title);
    }

    /**
     * Returns null only for an empty list. An index past the end is not guarded.
     */
    private Workout getCurrentWod(int index) {

        if(mWods.size() == 0) return null;

        return mWods.get(index);
    }

    @NonNull
    public static Intent getIntent(@NonNull Context ctx, Workout workout, boolean isSaved, boolean andFinish,
                                   Challenge challenge, ChallengeDay day, ArrayList<Workout> wods, ArrayList<ChallengeDay.AllInRow> allInRows) {
        Intent intent = new Intent(ctx, ChallengeAllInRowActivity.class);
        intent.putExtra(EXTRA_CHALLENGE, challenge);
        intent.putExtra(EXTRA_DAY, day);
        intent.putExtra(EXTRA_WODS, wods);
        intent.putExtra(EXTRA_ALLINROW, allInRows);
        return WorkoutsConfig.Companion.getIntentWithExtras(intent, workout, isSaved, andFinish);
    }

    @Override
    protected WorkoutStartActivity.Output initOutput() {
        return new Output();
    }

    public class Output extends WorkoutStartActivity.Output{

        @Override
        public void changeExo(int position, WorkoutExo exo) {

            mExoTv.setText(exo.toString());
            // The title follows the workout the position belongs to, and a rest step counts toward
            // the workout it follows.
            mTitleTv.setText(getCurrentWod(getWodIndex(position)).getName());

            // A rest step switches to the rest display with an empty list. Any other step restores
            // the normal display and lists the exercises still to come in its workout.
            if(!isWodExo(position)){
                updateToRestTv(exo);
                updateRestDataSet();
                arrowVisibility();
                return;
            }

            restoreTitleTv();
            updateDataSet(position);
            arrowVisibility();

        }

        @Override
        public void onExoTimerUpdate(int time) {
            WorkoutExo exo = ((WorkoutService.Input) getInput()).getCurrentExo();
            // Rest steps count down from their value: a 60 rest with 15 elapsed shows 45. Other
            // steps use the parent's display.
            if(exo.getExo().isRest()){
                String timeRemaining = DateTimeUtils.getTimeFormatted(
                        exo.getValue() - time);
                mExoChronometer.setText(timeRemaining);
            }else {
                super.onExoTimerUpdate(time);
            }
        }
    }

    /**
     * Undoes updateToRestTv: a 40dp row, green 16sp text, and an enabled start view back in its
     * start state.
     */
    private void restoreTitleTv() {

        ViewGroup.LayoutParams params = mExoContainerLL.getLayoutParams();
        params.height = Utilities.dpToPx(this, 40);
        mExoContainerLL.setLayoutParams(params);
        mExoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mExoTv.setTextColor(ContextCompat.getColor(this, R.color.green));
        mStartTv.setEnabled(true);
        setStartState();
    }

    private void updateRestDataSet() {

        mAdapter.updateDataSet(new ArrayList<WorkoutExo>(), false);

        mRv.scrollToPosition(0);
    }

    /**
     * Lists the exercises after the current one up to the end of its workout. With sizes 3 and 2,
     * position 0 shows positions 1 to 2 and position 4 shows position 5. The last exercise of a
     * workout gets an empty list.
     */
    private void updateDataSet(int position) {

        int wodRange = getWodRange(position);

        int initialExo = (position+1);

        ArrayList<WorkoutExo> exos = getAirExoList(initialExo,
                wodRange);

        mAdapter.updateDataSet(exos, false);

        mRv.scrollToPosition(0);
    }

    /**
     * Returns the exclusive end of the workout block holding position, which is also that
     * workout's rest position. With sizes 3 and 2, positions 0 to 2 give 3 and positions 4 to 5
     * give 6.
     */
    private int getWodRange(int position) {

        int initialWodRestPos = 0;

        for(int i = 0; i < mWods.size(); i++){

            final int wodEnd = initialWodRestPos + mWods.get(i).getWodSize();

            if(wodEnd > position){
                return wodEnd;
            }

            initialWodRestPos = wodEnd + 1;
        }

        return 0;
    }

    private int getWodIndex(int position) {

        int initialWodRestPos = 0;

        for(int i = 0; i < mWods.size(); i++){

            final int wodEnd = initialWodRestPos + mWods.get(i).getWodSize();

            // Uses >= so a rest position maps to the workout before it. With sizes 3 and 2,
            // position 3 gives 0 and position 6 gives 1.
            if(wodEnd >= position){
                return i;
            }

            initialWodRestPos = wodEnd + 1;
        }

        return 0;
    }

    /**
     * False exactly at the rest positions. With sizes 3 and 2, that is positions 3 and 6.
     */
    private boolean isWodExo(int position) {

        int initialWodRestPos = 0;

        for(int i = 0; i < mWods.size(); i++){

            final int restEx = initialWodRestPos + mWods.get(i).getWodSize();

            if(position == restEx){
                return false;
            }

            initialWodRestPos = restEx + 1;
        }

        return true;
    }

    private void updateToRestTv(WorkoutExo exo) {

        String restMessage = getString(R.string.rest_one_min_uppercase);
        mExoTv.setText(restMessage);
        mExoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mExoTv.setTextColor(Color.WHITE);
        ViewGroup.LayoutParams containerParams = mExoContainerLL.getLayoutParams();
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mExoContainerLL.setLayoutParams(containerParams);

        ViewGroup.LayoutParams params = mExoTv.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mExoTv.setLayoutParams(params);

        mStartTv.setText(R.string.resting_hold);
        mStartTv.setEnabled(false);
    }

    @Override
    protected void arrowVisibility() {
        // Both arrows are hidden before the workout starts and during rest.
        if(!hasStarted() || !isWodExo(getInput().getExoPosition())) {
            mLeftArrowIv.setVisibility(View.INVISIBLE);
            mRightArrowIv.setVisibility(View.INVISIBLE);
            return;
        }
        mLeftArrowIv.setVisibility(isFirstWodExo(getInput().getExoPosition()) ? View.INVISIBLE : View.VISIBLE);
        mRightArrowIv.setVisibility(isLastExo(getInput().getExoPosition()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * True at 0 and at each step just after a rest. With sizes 3 and 2, that is positions 4 and 7.
     */
    private boolean isFirstWodExo(int exoPosition) {
        if(exoPosition == 0) return true;
        int spot = 0;
        for(int i = 0; i < mWods.size(); i++){
            spot += mWods.get(i).getWodSize() + 1;
            if(exoPosition == spot){
                return true;
            }
        }

        return false;
    }

    private boolean isLastExo(int exoPosition) {
        return mWorkout.getWorkoutExos().size() - 1 == exoPosition;
    }

    protected ArrayList<WorkoutExo> getAirExoList(int from, int to) {

        ArrayList<WorkoutExo> workoutExos = mWorkout.getWorkoutExos();
        return new ArrayList<>(workoutExos.subList(from, to));
    }

    @Override
    protected void initWorkout() {
        super.initWorkout();

        // The base workout from super is replaced before the extras are read. The extras do not
        // depend on it.
        mWorkout = WorkoutsHelper.Companion.buildAIRWorkoutWithReplacements(this, mWorkout);

        mChallenge = getIntent().getParcelableExtra(EXTRA_CHALLENGE);
        mDay = getIntent().getParcelableExtra(EXTRA_DAY);
        mWods = getIntent().getParcelableArrayListExtra(EXTRA_WODS);
        mAllInRows = getIntent().getParcelableArrayListExtra(EXTRA_ALLINROW);

        mWorkout.setQuitMessageResId(R.string.challenges_quit_message);
        mWorkout.setFinishMessageId(R.string.challenges_audio_end);
    }

    /**
     * Lists each rest position followed by the position after it. With sizes 3 and 2 this gives 3,
     * 4, 6, 7.
     */
    private ArrayList<Integer> getNoPrevList() {
        int idx = 0;
        ArrayList<Integer> exosList = new ArrayList<>();
        for(int i = 0; i < mWods.size(); i++){
            exosList.add(idx += mWods.get(i).getWodSize());
            exosList.add(++idx);
        }
        return exosList;
    }

    @Override
    protected void initWorkoutFromSavedInstance(Bundle savedInstanceState) {
        super.initWorkoutFromSavedInstance(savedInstanceState);

        mDay = savedInstanceState.getParcelable(EXTRA_DAY);
        mChallenge = savedInstanceState.getParcelable(EXTRA_CHALLENGE);
        mWods = savedInstanceState.getParcelableArrayList(EXTRA_WODS);
        mAllInRows = savedInstanceState.getParcelableArrayList(EXTRA_ALLINROW);
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        outState.putParcelable(EXTRA_CHALLENGE, mChallenge);
        outState.putParcelable(EXTRA_DAY, mDay);
        outState.putParcelableArrayList(EXTRA_WODS, mWods);
        outState.putParcelableArrayList(EXTRA_ALLINROW, mAllInRows);
    }

    @Override
    protected void startSaveActivity(Workout workout, int xp) {
        // Replaces the parent's save step with a challenge post that carries the per-workout rep
        // totals.
        new Challenge.Post(mChallenge, mDay, xp, getWorkoutReportAllInRow(workout))
                .startNextActivity(this);
    }

    @Override
    protected WorkoutNotificationView initNotificationView() {
        WorkoutNotificationView notificationView = super.initNotificationView();

        // The notification title shows the challenge day's name.
        notificationView.setTitle(mDay.getName());

        return notificationView;
    }

    /**
     * Sums done values over each workout block and skips rest steps. With sizes 3 and 2, positions
     * 0 to 2 and 4 to 5 are summed. Rows are matched to workouts by index, so mAllInRows must line
     * up with mWods. Each new row keeps the original row's id and wod.
     */
    private ArrayList<ChallengeDay.AllInRow> getWorkoutReportAllInRow(Workout workout) {

        ArrayList<ChallengeDay.AllInRow> allInRows = new ArrayList<>(mAllInRows.size());
        ArrayList<WorkoutExo> workoutExos = workout.getWorkoutExos();

        int j = 0;
        int initialWodRestPos = j;

        for(int i = 0; i < mWods.size(); i++){

            final int endWodPosition = initialWodRestPos + mWods.get(i).getWodSize();

            int reps = 0;

            for (; j < endWodPosition; j++){
                reps += workoutExos.get(j).getDoneValue();
            }

            ChallengeDay.AllInRow previous = mAllInRows.get(i);

            long id = previous.getId();
            int wod = previous.getWod();
            allInRows.add(new ChallengeDay.AllInRow(id, wod, reps));

            initialWodRestPos = endWodPosition + 1;
            j = initialWodRestPos;
        }
        return allInRows;
    }
}
