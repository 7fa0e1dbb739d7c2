/*
 * Lets the user pick workouts from an all-in-a-row challenge day and then starts the run. Once the
 * workout manager is loaded, getWods resolves the day's workout ids and fills the selection list,
 * dropping unknown or excluded workouts. Pressing start needs the exercise manager loaded. If it
 * is not, the click starts a load and is replayed from onFinishLoading once every attached manager
 * has finished. The chosen workouts are joined with a rest exercise into one Workout and passed,
 * with their matching day rows, to ChallengeAllInRowActivity.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.SelectionAdapter;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;
import java.util.Collection;

public class ChallengeAIRListActivity extends BaseActivity implements DataManager.IDataListener,
        SelectionAdapter.ISelectionListener{

    /**
     * getExtras reads the challenge and day under these keys. setupUI uses the day at once, so the
     * day must be present in the intent.
     */
    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final String EXTRA_DAY = "EXTRA_DAY";
    /**
     * Rest length for the rest exercise built in getWorkout. The debug value is used when
     * BaseApplication reports a debug build.
     */
    private static final int REST_TIME = 60;
    private static final int REST_TIME_DEBUG = 12;

    @BindView(R.id.text_title)
    FontTextView textTitle;

    @BindView(R.id.recycler_air)
    RecyclerView recyclerAir;

    @BindView(R.id.text_start)
    FontTextView textStart;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private SelectionAdapter<Workout> mAdapter;
    private ArrayList<Workout> mWods = new ArrayList<>();
    private Challenge mChallenge;
    private ChallengeDay mDay;
    private WodManager mWodManager;
    /**
     * True while a start click is waiting for exercises to load. onFinishLoading clears it and
     * replays the click.
     */
    private boolean andStart;
    private Workout mWorkout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_challenge_airlist;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first because setupUI needs mDay for the toolbar and header texts.
        getExtras();
        setupUI();
        initWodManager();
        initExoManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.detachAllManagersFrom(this);
    }

    private void initWodManager() {
        mWodManager = DataManager.getManager(WodManager.class);
        // When the data is already cached the list fills at once. Otherwise onFinishLoading fills
        // it after the load.
        if(mWodManager.isLoaded()){
            getWods();
        }else{
            mWodManager.attach(this).load();
        }
    }

    private void setupUI() {
        ButterKnife.bind(this);
        setupToolbarTitle();
        setupTitleText();
        setupAdapter();
    }

    private void setupAdapter() {

        mAdapter = new SelectionAdapter<>(this, mWods, null,
                R.layout.item_challenge_air, R.id.text_title);
        mAdapter.setAutoSelection(true, false);
        mAdapter.setSelectionListener(this);

        ((SimpleItemAnimator) recyclerAir.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerAir.setLayoutManager(new LinearLayoutManager(this));
        recyclerAir.setAdapter(mAdapter);
    }

    private void setupTitleText() {
        textTitle.setText(getString(R.string.challenge_air_select_at_least, mDay.getNum_min_wods()));
    }

    private void setupToolbarTitle() {
        setToolbarTitle(mDay.getName());
    }

    private void getExtras() {
        mChallenge = getIntent().getParcelableExtra(EXTRA_CHALLENGE);
        mDay = getIntent().getParcelableExtra(EXTRA_DAY);
    }

    private void getWods() {

        ArrayList<ChallengeDay.AllInRow> allInRows = mDay.getDuties().getAllinrow();

        // Clearing first keeps a repeat call, for example after a later load, from duplicating
        // entries.
        mWods.clear();
        for(ChallengeDay.AllInRow row : allInRows){

            Workout wod = mWodManager.getValue(row.getWod());

            // Workouts the manager doesn't know or marks excluded are skipped, so the list can be
            // shorter than the day's rows.
            if(wod == null || wod.isExcluded()){
                continue;
            }
            mWods.add(wod);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int index) {
        // With a minimum of 3, two selections leave start disabled and a third enables it.
        textStart.setEnabled(getSelectedWods().size() >= mDay.getNum_min_wods());
    }

    @OnClick(R.id.text_start)
    public void onViewClicked() {

        if (!mExoManager.isLoaded()) {
            // Passing true makes the finished load replay this click. Offline, nothing loads and
            // the request stays pending.
            loadExosFromManager(true);
        } else {

            // getSelectedWods supplies the order for both the workout and the rows, so the two
            // line up index by index.
            ArrayList<Workout> selectedWods = new ArrayList<>(getSelectedWods());

            Intent intent = ChallengeAllInRowActivity.getIntent(
                    this,
                    getWorkout(),
                    false,
                    false,
                    mChallenge,
                    mDay,
                    selectedWods,
                    getAllinRows(selectedWods)
            );
            startActivity(intent);
        }

    }

    /**
     * Pairs each chosen workout with the first day row holding the same wod id, keeping the
     * workouts' order. A workout without a matching row adds nothing.
     */
    private ArrayList<ChallengeDay.AllInRow> getAllinRows(ArrayList<Workout> workouts) {

        ArrayList<ChallengeDay.AllInRow> allInRows = new ArrayList<>(workouts.size());
        ArrayList<ChallengeDay.AllInRow> mAllInRows = mDay.getDuties().getAllinrow();

        for(int i = 0; i < workouts.size(); i++){

            int wodId = (int) workouts.get(i).getId();
            for(int j = 0; j < mAllInRows.size(); j++){
                ChallengeDay.AllInRow allInRow = mAllInRows.get(j);

                if(wodId == allInRow.getWod()){
                    allInRows.add(allInRow);
                    break;
                }
            }
        }

        return allInRows;
    }

    protected Collection<Workout> getSelectedWods() {
        return mAdapter.getSelectedByEntryOrder();
    }

    private Workout getWorkout() {
        Workout workout;

        // Takes the first exercise of category 5 as the rest exercise, so that category needs at
        // least one entry. The exercise's type is set to 4 before it is wrapped.
        Exercise airExo = (Exercise) mExoManager.getExosByCategory(5).get(0);
        airExo.setTypeExo(4);

        // The rest exercise carries the rest time: 12 in debug builds, 60 otherwise.
        WorkoutExo workoutExo = new WorkoutExo(airExo, 0, 0,
                BaseApplication.isDebug() ? REST_TIME_DEBUG : REST_TIME,
                0, false);

        workout = new Workout(
                new ArrayList<>(getSelectedWods()),
                mExoManager.getData(),
                workoutExo);

        mWorkout = workout;
        return workout;
    }

    @Override
    public void onDataChanged(int requestId, Object result) {

    }

    @Override
    public void onStartLoading(int requestId) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishLoading(int requestId, Object result) {
        // Checks every manager attached to this activity, so with both loading the list is filled
        // only after the second one finishes.
        if (DataManager.areManagersLoadedFrom(this)) {

            getWods();

            mProgressBar.setVisibility(View.INVISIBLE);

            if (andStart) {
                andStart = false;
                onViewClicked();
            }
        }
    }

    public void initExoManager() {
        mExoManager = DataManager.getManager(ExoManager.class);
        // Attached before load so the start and finish callbacks reach this activity and drive the
        // progress bar.
        mExoManager.attach(this);
        loadExosFromManager(false);
    }

    private void loadExosFromManager(boolean andStart) {
        this.andStart = andStart;

        if (!hasInternet()) return;

        mExoManager.load();
    }

    private ExoManager mExoManager;

}
