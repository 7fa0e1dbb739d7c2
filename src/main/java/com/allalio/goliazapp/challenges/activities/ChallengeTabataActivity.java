/*
 * Runs a tabata challenge day as a timed workout. It builds a Workout from the day's tabata
 * settings, alternating round and rest items, and hands it to WorkoutService through the inherited
 * start flow. The list, arrow and exercise hooks of WorkoutStartActivity are left empty here.
 * Instead the nested Output shows the round number, a round or rest label and a countdown for the
 * current item. mDay and mTabata, set by initWorkout or by restoring saved state, are read later
 * by initUi, start and Output.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutStartActivity;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.challenges.TabataNotificationView;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class ChallengeTabataActivity extends WorkoutStartActivity {


    private static final String EXTRA_TABATA = "EXTRA_TABATA";


    @BindView(R.id.text_round_number_title)
    FontTextView textRoundNumberTitle;
    @BindView(R.id.text_round_number)
    FontTextView textRoundNumber;
    @BindView(R.id.text_round_time_title)
    FontTextView textRoundTimeTitle;
    @BindView(R.id.chrono_round)
    FontTextView chronoRound;


    private ChallengeDay mDay;
    private Challenge mChallenge;
    private ChallengeDay.Tabata mTabata;


    @Override
    protected void arrowVisibility() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_challenge_tabata;
    }


    /**
     * Builds one timed round lasting the tabata round time. The index num is passed in three of
     * WorkoutExo's int positions.
     */
    private WorkoutExo getRound(int num){
        return new WorkoutExo(new Exercise((int) mTabata.getId(),getString(R.string.round_uppercase),Exercise.CATEGORY_EXO,Exercise.TYPE_EXO_TIME_LIMIT),num,num,mTabata.getRound_time(),num,false);
    }

    /**
     * Builds the rest with the same layout as a round, but with the rest category and the tabata
     * rest time.
     */
    private WorkoutExo getRest(int num){
        return new WorkoutExo(new Exercise((int) mTabata.getId(),"REST",Exercise.CATEGORY_REST,Exercise.TYPE_EXO_TIME_LIMIT),num,num,mTabata.getRest_time(),num,false);
    }

    // Rounds alternate with rests; no rest follows the last round.
    private Workout getWodTabata(){
        // The capacity is 2n-1, so at least one round is required. With 4 rounds the list is R0,
        // Rest0, R1, Rest1, R2, Rest2, R3: seven entries.
        ArrayList<WorkoutExo> exos = new ArrayList<>(mTabata.getRounds()*2 - 1);
        for(int i = 0 ; i < mTabata.getRounds()-1;i++ ){
            exos.add(getRound(i));
            exos.add(getRest(i));
        }
        exos.add(getRound(mTabata.getRounds()-1));

        return new Workout(mTabata.getName(),exos);
    }

    @Override
    protected Intent getServiceIntent() {
        // Builds a fresh workout from mTabata for the service rather than passing mWorkout.
        return WorkoutService.getStartingIntent(this,getWodTabata(),false);
    }

    @Override
    protected void initArrowsUi() {

    }

    @Override
    protected void initExoUi() {

    }

    @Override
    protected Output initOutput() {
        return new Output();
    }

    @Override
    protected void initRecycler() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        ButterKnife.bind(this);
        // The title comes from the challenge day, not from the workout name.
        mTitleTv.setText(mDay.getName());
        textRoundNumber.setText("1");
        // Sends the current totals through Output right away, so the clocks show values before the
        // first timer tick. onTimeUpdate also applies the count-down conversion.
        getOutput().onTimeUpdate(getInput().getTime());
        getOutput().onExoTimerUpdate(getInput().getExoTime());
    }


    @Override
    protected void initWorkout() {
        mChallenge = getIntent().getParcelableExtra("EXTRA_CHALLENGE");
        mDay = getIntent().getParcelableExtra("EXTRA_DAY");
        // All round and rest timings come from this tabata object.
        mTabata = mDay.getDuties().getTabata();
        mWorkout = getWodTabata();
    }

    @Override
    protected void initWorkout(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            initWorkoutFromSavedInstance(savedInstanceState);
        else
            initWorkout();
    }

    @Override
    protected void initWorkoutFromSavedInstance(Bundle savedInstanceState) {
        // Restores each field under the same key saveInstanceState wrote. The tabata is read on
        // its own and not taken from the restored day.
        mWorkout = savedInstanceState.getParcelable("EXTRA_WORKOUT");
        mDay = savedInstanceState.getParcelable("EXTRA_DAY");
        mChallenge = savedInstanceState.getParcelable("EXTRA_CHALLENGE");
        mTabata = savedInstanceState.getParcelable(EXTRA_TABATA);
        mWorkout.setQuitMessageResId(R.string.challenges_quit_message);
    }

    @Override
    protected void saveInstanceState(Bundle outstate) {
        // Any key renamed here must also change in initWorkoutFromSavedInstance.
        outstate.putParcelable("EXTRA_WORKOUT",mWorkout);
        outstate.putParcelable("EXTRA_CHALLENGE",mChallenge);
        outstate.putParcelable("EXTRA_DAY",mDay);
        outstate.putParcelable(EXTRA_TABATA,mTabata);
    }

    @Override
    protected void setExoUi(WorkoutExo exo) {

    }

    @Override
    protected void setStartStateFinish() {
        // The end of the workout shows the same start-button state as a stop.
        setStartStateStop();
    }

    @Override
    public void start() {
        getWindow();
        // Counter type 2 counts down from the total time
        boolean countsDown = mTabata.getType_counter() == 2;
        // Sets the notification's starting clock value. With a 240-second total and a count-down
        // counter it starts at 240; otherwise it starts at 0.
        int elapsedTime = countsDown ? mTabata.getTotalTime() : 0;
        ((WorkoutService.Input)getInput()).start(3,isBeepEnabled(), PendingIntentHelper.Companion.getPendingIntent(getContext(),getIntent())
                                ,new TabataNotificationView(this,mWorkout.getName(),getInput().getTime(),getInput().getCurrentExo(),hasPace(),getInput().isBeepEnabled(),elapsedTime));
    }



    @Override
    protected void startSaveActivity(Workout workout, int position) {
        // Posts the challenge and day only; the position argument is not forwarded.
        new Challenge.Post(mChallenge,mDay).startNextActivity(this);
    }

    @Override
    protected void updateRecycler(int position) {

    }


    /**
     * Turns service callbacks into the round display. It relies on rounds and rests alternating in
     * the list built by getWodTabata.
     */
    public class Output extends WorkoutStartActivity.Output{
        @Override
        public void changeExo(int position, WorkoutExo exo) {

            String text = DateTimeUtils.getTimeFormatted(exo.getValue());
            chronoRound.setText(text);

            // Each round is followed by a rest, so position/2+1 gives the round number. Positions
            // 0 and 1 give round 1, and positions 4 and 5 give round 3.
            textRoundNumber.setText(String.valueOf(position/2 +1));
            textRoundTimeTitle.setText(exo.getExo().isRest()?"REST" :getString(R.string.round_time_uppercase));
            setStartState();
        }

        @Override
        public void onTimeUpdate(int time) {
            boolean countsDown = mTabata.getType_counter() == 2;
            // With a 240-second total and 30 seconds elapsed, the base class receives 210, so the
            // clock shows the time left.
            super.onTimeUpdate(countsDown? mTabata.getTotalTime() - time : time);
        }

        @Override
        public void onExoTimerUpdate(int time) {
            WorkoutExo exo = ((WorkoutService.Input)getInput()).getCurrentExo();
            // Skips the update when the service has no current item.
            if (exo!= null) {
                // Shows the time left in the current item: a value of 20 with 5 elapsed shows 15
                // seconds.
                String exoText = DateTimeUtils.getTimeFormatted(exo.getValue() - time);
                chronoRound.setText(exoText);
            }


        }
    }
}
