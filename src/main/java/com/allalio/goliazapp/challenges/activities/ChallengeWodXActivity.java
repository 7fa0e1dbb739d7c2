/*
 * Runs a challenge day's workout as the base WorkoutStartActivity builds it, adding only the
 * challenge and day it belongs to. Both are read from the intent on a fresh start, or from saved
 * state when restored, and saved again under the same keys. The workout gets the challenge quit
 * and finish messages on a fresh start, and Challenge.Post receives the finish position.
 */
package com.allalio.goliazapp.challenges.activities;

import android.os.Bundle;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutStartActivity;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;

public class ChallengeWodXActivity extends WorkoutStartActivity {

    private Challenge mChallenge;
    private ChallengeDay mDay;

    @Override
    protected void initWorkout() {
        super.initWorkout();
        mChallenge = getIntent().getParcelableExtra("EXTRA_CHALLENGE");
        mDay = getIntent().getParcelableExtra("EXTRA_DAY");
        mWorkout.setQuitMessageResId(R.string.challenges_quit_message);
        mWorkout.setFinishMessageId(R.string.challenges_audio_end);
    }


    @Override
    protected void initWorkoutFromSavedInstance(Bundle savedInstanceState) {
        super.initWorkoutFromSavedInstance(savedInstanceState);
        mDay = savedInstanceState.getParcelable("EXTRA_DAY");
        mChallenge = savedInstanceState.getParcelable("EXTRA_CHALLENGE");
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putParcelable("EXTRA_CHALLENGE",mChallenge);
        outState.putParcelable("EXTRA_DAY",mDay);
    }

    @Override
    protected void startSaveActivity(Workout workout, int position) {
        // Unlike the ticket screen, no ticket count is posted, only the challenge, the day and the
        // position.
        new Challenge.Post(mChallenge,mDay,position).startNextActivity(this);
    }
}
