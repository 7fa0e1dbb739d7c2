/*
 * Runs a ticket challenge day. The workout built by the base class gets the day's ticket exercise
 * appended as its last item, and TicketsService runs it. The day's ticket type selects hold mode,
 * which shows a chronometer and turns pace and beeps off; other types keep pace and beeps on. The
 * nested Output shows a ticket counter built from the service's reset count and, in hold mode, a
 * countdown for the final item. On finish, the challenge, day, position and ticket count are
 * passed to Challenge.Post.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutStartActivity;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.challenges.TicketNotificationView;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.challenges.services.TicketsService;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class ChallengeTicketActivity extends WorkoutStartActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    @BindView(R.id.text_description)              FontTextView mTicketDescriptionTv;
    @BindView(R.id.text_exercise_name)            FontTextView mTicketNameTv;
    @BindView(R.id.ticket_counter)                FontTextView mTicketTv;
    @BindView(R.id.exo_timer_tv)                  FontTextView mExoChronometerTv;

    WorkoutExo mTicketExo;
    Challenge mChallenge;
    ChallengeDay mDay;


    @Override
    protected void arrowVisibility() {
        // Before the workout starts, both arrows stay hidden.
        if (!hasStarted()){
            mLeftArrowIv.setVisibility(View.INVISIBLE);
            mRightArrowIv.setVisibility(View.INVISIBLE);
        }
        else arrowVisibility(true,0);

    }

    @Override
    protected void arrowVisibility(boolean notDisplay, int id) {
        // When notDisplay is true, both arrows are first made visible, and the later checks may
        // hide one again.
        if (notDisplay) {
            mRightArrowIv.setVisibility(View.VISIBLE);
            mLeftArrowIv.setVisibility(View.VISIBLE);
        }
        // On the final (ticket) position the left arrow is hidden and the base arrow logic is
        // skipped.
        if (isLast(getInput().getExoPosition())){
            mLeftArrowIv.setVisibility(View.INVISIBLE);
            return;
        }
        super.arrowVisibility(true,1);
        // getResets()+1 is the current ticket number, so the left arrow comes back from the second
        // ticket on, except in hold mode.
        if (getInput().getResets() + 1> 1 && !isTicketHold())
            mLeftArrowIv.setVisibility(View.VISIBLE);
    }

    // The ticket exercise appended last is left out of the list.
    @Override
    protected ArrayList<WorkoutExo> getExoList(int position) {
        ArrayList<WorkoutExo> array = super.getExoList(position);
        int size = array.size();
        // An empty list is returned unchanged.
        if (size > 0) array.remove(size-1);
        return array;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_challenge_ticket;
    }

    @Override
    protected Intent getServiceIntent() {
        // The service gets a list holding only the ticket's index. With four base exercises plus
        // the ticket, the size is 5 and the index is 4, which is also passed as the last argument.
        return TicketsService.getStartingIntent(this,mWorkout,hasPace(),new ArrayList<Integer>() {{
                    add(mWorkout.getWorkoutExos().size() - 1);
        }},true,isTicketHold(),mWorkout.getWorkoutExos().size()-1);
    }

    @Override
    protected boolean hasPace() {
        // Hold days run without pace, and isBeepEnabled follows this value.
        return !isTicketHold();
    }

    @Override
    protected void initChronometerExoUi() {

    }

    @Override
    protected WorkoutNotificationView initNotificationView() {
        // The notification also receives the hold flag, the item count including the ticket, and
        // the ticket exercise itself.
        return new TicketNotificationView(this,mWorkout.getName(),getInput().getTime(),getInput().getCurrentExo(),hasPace(),getInput().isBeepEnabled(),isTicketHold(),mWorkout.getWorkoutExos().size(),mTicketExo);
    }

    @Override
    protected Output initOutput() {
        return new Output();
    }

    @Override
    protected void initTitleUi() {
        super.initTitleUi();
        mTitleTv.setText(mWorkout.getName());
    }

    private void initTicketUi(){
        // Only pace-type days show the user's ticket value; for other types the view keeps its
        // layout text.
        if (mDay.getTicket_wod_type() == ChallengeDay.TYPE_TICKET_PACE) mTicketDescriptionTv.setText(""+ mDay.getUser_value().getTicketExoValue());
        mTicketNameTv.setText(mTicketExo.getExo().getBaseName());
    }

    @Override
    protected void initUi() {
        super.initUi();
        ButterKnife.bind(this);
        initTitleUi();
        initExoUi();
        initTicketUi();
        setChronoExoUi();
    }

    private void setChronoExoUi() {
        if (isTicketHold()){
            // Shows the user's stored value as a time, or an empty text when the day has no user
            // value.
            mExoChronometerTv.setText(mDay.getUser_value() != null? "" + DateTimeUtils.getTimeFormatted(mDay.getUser_value().getValue()):"");
            mExoChronometerTv.setVisibility(View.VISIBLE);
        }
        else
            mExoChronometerTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no options appear.
        return true;
    }


    @Override
    protected void initWorkout() {
        super.initWorkout();
        mDay = getIntent().getParcelableExtra("EXTRA_DAY");
        mChallenge = getIntent().getParcelableExtra("EXTRA_CHALLENGE");
        mTicketExo = getIntent().getParcelableExtra("EXTRA_TICKET");
        // Mutes the first base exercise. The ticket is then appended so it sits at index size-1,
        // where getServiceIntent and initNotificationView expect it.
        mWorkout.getWorkoutExos().get(0).setMute(true);
        mWorkout.getWorkoutExos().add(mTicketExo);
        mWorkout.setQuitMessageResId(R.string.challenges_quit_message);
        mWorkout.setFinishMessageId(R.string.challenges_audio_end);
    }

    @Override
    protected void initWorkoutFromSavedInstance(Bundle savedInstanceState) {
        // The base class restores its own state; only the challenge fields and the ticket are read
        // here, under the keys saveInstanceState writes.
        super.initWorkoutFromSavedInstance(savedInstanceState);
        mDay = savedInstanceState.getParcelable("EXTRA_DAY");
        mChallenge = savedInstanceState.getParcelable("EXTRA_CHALLENGE");
        mTicketExo = savedInstanceState.getParcelable("EXTRA_TICKET");
    }

    @Override
    protected boolean isBeepEnabled() {
        return hasPace();
    }

    protected boolean isTicketHold(){
        // Returns false while mDay is unset, so calls before initWorkout behave as non-hold.
        return mDay != null && mDay.getTicket_wod_type() == ChallengeDay.TYPE_TICKET_HOLD;
    }


    @Override
    protected void saveInstanceState(Bundle outstate) {
        super.saveInstanceState(outstate);
        outstate.putParcelable("EXTRA_DAY",mDay);
        outstate.putParcelable("EXTRA_CHALLENGE",mChallenge);
        outstate.putParcelable("EXTRA_TICKET",mTicketExo);
    }

    @Override
    protected void setStartStateFinish() {
        // A time-special ticket exercise ends in the stop state instead of the base finish state.
        if (mTicketExo.getExo().isTimeSpecial())
            setStartStateStop();
        else {
            super.setStartStateFinish();
        }
    }

    @Override
    protected void startSaveActivity(Workout workout, int position) {
        // The last argument is the ticket count: after two resets, 3 is posted.
        new Challenge.Post(mChallenge,mDay,position,getInput().getResets()+1).startNextActivity(this);

    }

    public class Output extends WorkoutStartActivity.Output{
        @Override
        public void changeExo(int position, WorkoutExo exo) {
            super.changeExo(position, exo);
            // After one reset the counter reads the ticket string followed by 2.
            mTicketTv.setText(getString(R.string.ticket) + " " + (((WorkoutService.Input)getInput()).getResets() + 1));
            // In hold mode the final item's label shows its full name in upper case.
            if (isLast(position) && isTicketHold())
                mExoTv.setText(exo.getExo().getName().toUpperCase());
            setStartState();
        }

        @Override
        public void onExoTimerUpdate(int exoTime) {
            // Only hold mode updates this chronometer, and only while the ticket item is current.
            if (!isTicketHold())
                return;
            if (isLast(((WorkoutService.Input)getInput()).getExoPosition())){
                WorkoutExo exo = ((WorkoutService.Input)getInput()).getCurrentExo();
                // A value of 60 with 15 elapsed shows 45 seconds left.
                mExoChronometerTv.setText(DateTimeUtils.getTimeFormatted(exo.getValue() - exoTime));
            }

        }
    }


}
