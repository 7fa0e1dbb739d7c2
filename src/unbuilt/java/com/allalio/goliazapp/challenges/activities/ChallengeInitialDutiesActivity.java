/*
 * Shows the initial duties of one challenge day in a sectioned list, grouped by time format, and
 * records a result for each duty. The challenge and day come from the intent or from saved state.
 * Their duties are rebuilt from the challenge and exercise managers each time either one reports
 * data. A duty's value comes either from a number or time dialog, or from the result of
 * ExerciseActivity, and is then reported through the challenge manager. The report's outcome
 * arrives back in onDataChanged, which resets failed duties and redraws the list. The save button
 * is enabled only once every duty has a value of zero or more, and it hands off to the next
 * challenge step.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.UserExercise;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.challenges.adapters.ChallengeInitialDutySection;
import com.allalio.goliazapp.challenges.managers.ChallengesManager;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.utils.Lists;
import com.objectlife.statelayout.StateLayout;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

public class ChallengeInitialDutiesActivity extends BaseActivity implements
        InputTextDialogFragment.IGetListener,
        InputTextDialogFragment.ISetValueListener,
        TimeDialogFragment.IGetListener,
        TimeDialogFragment.ISetTimeListener,
        View.OnClickListener, DataManager.IDataListener,
        ChallengeInitialDutySection.IChallengeInitialDutySection,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys shared by the intent extras and the saved instance state, so both sources are read with
     * the same names.
     */
    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final String EXTRA_DUTY = "EXTRA_DUTY";
    private static final String EXTRA_DAY = "EXTRA_DAY";
    /**
     * Lower bound for run results. A value of 12 coming back from the exercise screen is stored as
     * 20, and the time dialog is floored at 20 for run duties.
     */
    private static final int RUN_MIN_TIME = 20;

    private TimeDialogFragment mTimeDialog;
    private InputTextDialogFragment mValueDialog;
    private ChallengesManager mChallengeManager;
    private ExoManager mExoManager;

    private Challenge mChallenge;
    private ChallengeDay mDay;
    private ArrayList<ChallengeDay.InitialDuty> mDuties;
    private int RC_EXO_ACTIVITY = 0;
    /**
     * The duty being edited. It is saved across recreation because onActivityResult and the dialog
     * callbacks dereference it after the exercise screen or a dialog returns.
     */
    private ChallengeDay.InitialDuty mCurrentDuty;
    /**
     * Per-format views of mDuties. The adapter sections are built on these same list instances, so
     * clearLists and updateLists refill what the sections show.
     */
    private ArrayList<ChallengeDay.InitialDuty> mMinuteMaxExos = new ArrayList<>();
    private ArrayList<ChallengeDay.InitialDuty> mHoldMaxExos = new ArrayList<>();
    private ArrayList<ChallengeDay.InitialDuty> mRunExos = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;

    private StateLayout mStateView;
    private RecyclerView mRv;
    private TextView mSaveTv, mTextDutiesCompleted;

    private SectionedRecyclerViewAdapter mAdapter = new SectionedRecyclerViewAdapter();
    /**
     * Holds the duties of the report in flight, so a failed report can reset exactly those duties.
     * It is cleared when the report result arrives.
     */
    private ArrayList<ChallengeDay.InitialDuty> dutiesToSend = new ArrayList<>();

    public static Intent getStartIntent(Context context, Challenge challenge, ChallengeDay day) {
        Intent intent = new Intent(context, ChallengeInitialDutiesActivity.class);
        // Lets the activity be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CHALLENGE, challenge);
        intent.putExtra(EXTRA_DAY, day);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values are read first so that saved state, when present, overrides them.
        loadFromIntent();
        loadFromSavedInstance(savedInstanceState);
        initManagers();
        setupUi();

        //start loading or init Ui
        if (mChallengeManager.isLoaded() && mExoManager.isLoaded()) {
            onDataChanged(RT.CHALLENGE_GET, mChallengeManager.getValues());
            onFinishLoading(RT.CHALLENGE_GET, mChallengeManager.getValues());
        } else {
            mExoManager.load();
            mChallengeManager.load();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_DUTY, mCurrentDuty);
        outState.putParcelable(EXTRA_CHALLENGE, mChallenge);
        outState.putParcelable(EXTRA_DAY, mDay);
    }

    private void loadFromSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        mCurrentDuty = savedInstanceState.getParcelable(EXTRA_DUTY);
        mChallenge = savedInstanceState.getParcelable(EXTRA_CHALLENGE);
        mDay = savedInstanceState.getParcelable(EXTRA_DAY);
    }

    private void loadFromIntent() {
        mChallenge = getIntent().getParcelableExtra(EXTRA_CHALLENGE);
        mDay = getIntent().getParcelableExtra(EXTRA_DAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.detachAllManagersFrom(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode != RC_EXO_ACTIVITY)
            return;
        // A one-minute-max duty gets its rep count typed in afterwards. The other formats take the
        // value returned by the exercise screen, or -1 if it is absent.
        if (mCurrentDuty.getTime_format() == 1) {
            mValueDialog.show(getSupportFragmentManager(), null);
        } else {
            int value = data.getIntExtra("EXTRA_VALUE_FROM_EXO", -1);
            if (mCurrentDuty.getTime_format() == 3 && value < RUN_MIN_TIME)
                value = RUN_MIN_TIME;
            mCurrentDuty.setDone_value(value);

            sendDuty(mCurrentDuty);
            setAdapterSections();
        }
    }

    @Override
    public void onRefresh() {
        // Both sources are requested again. onFinishLoading stops the refresh spinner when either
        // one reports back.
        mChallengeManager.requestChallenges();
        mExoManager.requestExos();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ifduty;
    }

    private void initManagers() {
        mChallengeManager = DataManager.getManager(ChallengesManager.class);
        // Registers this activity as the listener whose callbacks drive the list. The managers
        // must be set before onCreate checks isLoaded.
        mChallengeManager.attach(this);
        mExoManager = DataManager.getManager(ExoManager.class);
        mExoManager.attach(this);
    }

    private void setupUi() {
        setToolbarTitle(mDay.getName());
        mStateView = findViewById(R.id.container_state);
        mRv = findViewById(R.id.container_recycler);
        mSaveTv = findViewById(R.id.text_save);
        mTextDutiesCompleted = findViewById(R.id.text_duties_completed);
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        // Both dialogs are created once and reused for every duty. The duty they apply to is
        // mCurrentDuty.
        mValueDialog = InputTextDialogFragment.newInstance(4, getString(R.string.number_of_reps));
        mTimeDialog = TimeDialogFragment.newInstance(2, getString(R.string.choose_minutes_and_seconds));

        mStateView.setContentViewResId(R.id.container_content)
                .setEmptyViewResId(R.id.container_empty)
                .setLoadingViewResId(R.id.progress_bar)
                .initWithState(3);

        // At this point mDuties is usually still null, so only the save or completed views are set
        // up here.
        checkDuties();
    }

    /**
     * check if all the duties are done
     *
     * @return false if the duties are not loaded yet
     */
    private boolean checkDuties() {
        // step 0, check if the day is completed or not
        if (mDay.getStatus()){
            mSaveTv.setVisibility(View.GONE);
            mTextDutiesCompleted.setVisibility(View.VISIBLE);
        } else {
            mSaveTv.setVisibility(View.VISIBLE);
            mTextDutiesCompleted.setVisibility(View.GONE);
            mSaveTv.setOnClickListener(this);
        }

        //step 1 check if all the duties are done
        if (mDuties == null)
            return false;
        boolean hasComplete = true;
        for (ChallengeDay.InitialDuty duty : mDuties) {
            if (duty.getDone_value() < 0) {
                mSaveTv.setEnabled(false);
                hasComplete = false;
            }
        }
        mSaveTv.setEnabled(hasComplete);
        return true;
    }

    private void sendDuty(ChallengeDay.InitialDuty duty) {
        // A report always carries a single duty. A new send replaces whatever was pending in the
        // list.
        dutiesToSend.clear();
        dutiesToSend.add(duty);

        mChallengeManager.reportChallenge(mChallenge, mDay, dutiesToSend);
        showProgressDialog(getString(R.string.challenge_progress_dialog_send_duty));
    }

    @Override
    public void setValue(Object value, int position) {
        // A value equal to the stored one is ignored, so no redundant report is sent. The value is
        // cast to Integer, which throws for any other type.
        if (mCurrentDuty == null)
            return;
        int val = (Integer) value;
        if (mCurrentDuty.getDone_value() == val)
            return;
        mCurrentDuty.setDone_value(val);
        updateDuty();

        sendDuty(mCurrentDuty);
    }

    @Override
    public void setTime(String label, int longTime, int position) {
        if (mCurrentDuty == null)
            return;
        // Unlike setValue, the time is always stored and reported, even when it is unchanged.
        mCurrentDuty.setDone_value(longTime);
        updateDuty();

        sendDuty(mCurrentDuty);
    }

    /**
     * refresh the adapter of the current duty
     */
    private void updateDuty() {
        // Searches the three format lists for the current duty. If it is found, index 1 of the
        // returned array is used as the adapter position, and the time format is passed as the
        // change payload. If it is not found, nothing is redrawn.
        int[] position = Lists.findItemPosition(mCurrentDuty, mMinuteMaxExos, mHoldMaxExos, mRunExos);
        if (position == null)
            return;
        mAdapter.notifyItemChanged(position[1], "" + mCurrentDuty.getTime_format());
        checkDuties();
    }

    @Override
    public void onClick(View v) {
        // A false result only means the duties have not loaded yet. When the button is disabled
        // because duties are incomplete, this click does not arrive.
        if (!checkDuties()) {
            DialogsHelper.showSimpleMessage(this, getString(R.string.attention), getString(R.string.challenges_dialog_message_duties_incompleted), getString(R.string.ok_uppercase));
            return;
        }
        //start next activity
        new Challenge.Post(mChallenge, mDay).startNextActivity(this);
        finish();
    }

    @Override
    public void onDutyValueClick(String sectionName, int dutyPosition, ChallengeDay.InitialDuty item) {
        mCurrentDuty = item;

        // Formats 2 and 3 use the time dialog, with run duties floored at RUN_MIN_TIME. Format 1
        // asks for a number instead.
        if (mCurrentDuty.getTime_format() != 1) {
            mTimeDialog.setMin(mCurrentDuty.getTime_format() == 3 ? RUN_MIN_TIME : 0);
            mTimeDialog.show(getSupportFragmentManager(), null);
        } else
            mValueDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDutyNameClick(String sectionName, int dutyPosition, ChallengeDay.InitialDuty item) {
        mCurrentDuty = item;
        UserExercise exo = null;
        // time formats: 1 = one minute max, 2 = hold max, 3 = run
        switch (mCurrentDuty.getTime_format()) {
            case 1:
                // In debug builds, the minute-max exercise uses 10 instead of 60.
                exo = new UserExercise(mMinuteMaxExos.get(dutyPosition).getExercise(), 4, BaseApplication.isDebug() ? 10 : 60, 0, R.string.activity_exo_give_up_challenge);
                break;
            case 2:
                exo = new UserExercise(mHoldMaxExos.get(dutyPosition).getExercise(), 3, 0, 0, R.string.activity_exo_dialog_message_duties_completed);
                break;
            case 3:
                exo = new UserExercise(mRunExos.get(dutyPosition).getExercise(), 5, 0, 0, R.string.activity_exo_dialog_message_duties_completed);
                break;
        }

        Intent intent = ExerciseActivity.getStartIntent(this, exo, false, true, item.getTime_format());

        startActivityForResult(intent, RC_EXO_ACTIVITY);
    }

    /**
     * Stops the spinner after a load and closes the progress dialog after a report. It then shows
     * content only when both managers are loaded and the adapter has rows: state 0 when that
     * holds, state 1 otherwise.
     */
    @Override
    public void onFinishLoading(int requestCode, Object finalValue) {
        switch (requestCode) {
            case RT.EXO_GET:
            case RT.CHALLENGE_GET:
                mRefreshLayout.setRefreshing(false);

                if (finalValue == null)
                    Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                break;
            case RT.CHALLENGE_REPORT:
                hideProgressDialog();
                break;
        }

        //show contents or error message
        boolean show = mExoManager.isLoaded() && mChallengeManager.isLoaded() && mAdapter.getItemCount() > 0;
        mStateView.setState(!show ? 1 : 0);
    }

    @Override
    public void onStartLoading(int requestCode) {

    }

    @Override
    public void onDataChanged(int requestCode, Object value) {
        switch (requestCode) {
            case RT.CHALLENGE_GET:
            case RT.EXO_GET:
                //set duties and update adapter
                initChallengeDuties(value);

                break;
            case RT.CHALLENGE_REPORT:
                //result of reporting the duty value
                if (value == null) {
                    //error
                    showErrorDialog(getString(R.string.challenge_duty_report_error));
                    // Setting a duty back to -1 marks it as not done again, so checkDuties
                    // disables saving until a value is reported successfully.
                    for (ChallengeDay.InitialDuty duty : dutiesToSend) {
                        duty.setDone_value(-1);
                        mAdapter.notifyDataSetChanged();
                    }

                }
                if (value instanceof Boolean && ((Boolean) value) == true) {
                    //challenge completed
                    DialogsHelper.showSimpleMessage(this, getString(R.string.activity_save_message_additional_training), getString(R.string.activity_save_dialog_nutrition_message), getString(R.string.ok_uppercase));
                }

                //refresh the current duty
                if (mCurrentDuty != null) {
                    // Redraws the edited duty's row and rechecks the save button, then drops the
                    // selection so a later reload does not substitute a stale duty into mDuties.
                    mCurrentDuty.setDone_value(mCurrentDuty.getDone_value());
                    updateDuty();
                    mCurrentDuty = null;
                }

                dutiesToSend.clear();
                break;
        }

        //update Ui
        if (mExoManager.isLoaded() && mChallengeManager.isLoaded() && mDuties != null) {
            clearLists();
            updateLists();
            setAdapterSections();
        }
    }

    /**
     * Does nothing until both managers are loaded. The challenge is replaced by the manager's copy
     * with the same id, and the day is looked up again by id. If that day is missing, the old day
     * and duties are kept.
     */
    private void initChallengeDuties(Object challeges) {
        if (challeges == null) return;

        if (mExoManager.isLoaded() && mChallengeManager.isLoaded()) {
            //update challenge list
            mChallenge = mChallengeManager.getValue(mChallenge.getId());
            ChallengeDay day = mChallenge.getDay(mDay.getId());
            if (day == null) return;
            mDay = day;
            mDuties = mDay.getDuties().getInitialDuties();

            // Puts the duty being edited back into the reloaded list in place of the entry with
            // its id, so its pending value is not lost when data arrives during an edit.
            if (mCurrentDuty != null)
                for (int i = 0; i < mDuties.size(); i++)
                    if (mDuties.get(i).getId() == mCurrentDuty.getId())
                        mDuties.set(i, mCurrentDuty);

            //check the day completion state
            checkDuties();
        }
    }

    private void clearLists() {
        mMinuteMaxExos.clear();
        mHoldMaxExos.clear();
        mRunExos.clear();
    }

    private void updateLists() {
        //update the lists
        for (ChallengeDay.InitialDuty duty : mDuties) {
            // Each duty is attached to the exercise the exercise manager holds for its id. A duty
            // whose format is not 1, 2 or 3 goes into no section.
            duty.setExercise(mExoManager.getValue(duty.getExo()));
            switch (duty.getTime_format()) {
                case 1:
                    mMinuteMaxExos.add(duty);
                    break;
                case 2:
                    mHoldMaxExos.add(duty);
                    break;
                case 3:
                    mRunExos.add(duty);
                    break;
            }
        }
    }

    private void setAdapterSections() {
        // Each section is added under a fixed tag named after its format, and only when its list
        // has entries, so an empty format shows no header.
        if (!mMinuteMaxExos.isEmpty())
            mAdapter.addSection("1", new ChallengeInitialDutySection(getString(R.string.one_min_max_uppercase), mMinuteMaxExos, this));
        if (!mHoldMaxExos.isEmpty())
            mAdapter.addSection("2", new ChallengeInitialDutySection(getString(R.string.hold_max_uppercase), mHoldMaxExos, this));
        if (!mRunExos.isEmpty())
            mAdapter.addSection("3", new ChallengeInitialDutySection(getString(R.string.run), mRunExos, this));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

    @Override
    public void onDismiss() {

    }
}
