/*
 * Screen that turns a Wod passed by intent into a Workout, lets the user pick one of four modes
 * from two LinearBars, and starts WorkoutActivity with the result. onCreate locks a VideoManager,
 * checks ExoManager, builds or restores the workout, then wires the adapter and views. onStart
 * attaches the video manager so download callbacks reach this activity, and onStop detaches it. A
 * mode choice goes through itemSelected and selectMode, which reset or progress the workout's
 * objective time, and updateModeUi then shows or hides the goal row and the adapter's pace
 * controls. Pace and time dialogs report back through setValue and setTime, which refresh the goal
 * text.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity;
import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.LinearBar;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import timber.log.Timber;

public class WorkoutConfigActivity extends BaseActivity implements BaseAdapter.IOnItemClick<WorkoutExoAdapter.AdapterView>, WorkoutExoAdapter.IOnChangeListener,LinearBar.IItemClickListener, DataManager.IDataListener, View.OnClickListener, LinearBar.ISelectListener, InputTextDialogFragment.ISetValueListener, TimeDialogFragment.ISetTimeListener, TimeDialogFragment.IGetListener, InputTextDialogFragment.IGetListener {


    /**
     * Mode values held in mMode; mMode starts at 0, so a fresh screen is in MODE_PERFORM until
     * selectMode changes it.
     */
    public static final int MODE_PERFORM = 0;
    public static final int MODE_PROGRESS = 1;
    public static final int MODE_TIME = 2;
    public static final int MODE_PACE = 3;

    /**
     * Key for the workout in saved state; EXTRA_WOD is used both as the intent extra key and as
     * the saved-state key for the Wod.
     */
    private static final String EXTRA_BUNDLE_WORKOUT = "EXTRA_BUNDLE_WORKOUT";



    private static final String EXTRA_WOD = "EXTRA_WOD";
    private static final int LAYOUT = R.layout.activity_workout_configure;

    private Workout mWorkout;
   private Wod mWod;
    /**
     * Sent to WorkoutActivity; selectMode sets it true for every branch except the perform one.
     */
    private boolean mBeepEnabled = false;

    private VideoManager mVideoManager;
    private RecyclerView mRv;
    private WorkoutExoAdapter mAdapter;
    private int mMode;
    private TextView mNextTv;
    private TextView mGoalTv;
    private LinearBar mOptionsTopBar;
    private LinearBar mOptionsBottomBar;
    private View mGoalContainer;
    private DialogFragment mDialogFragment;
    private ImageView mMoonsIv;
    private TextView mPbTimeTv;
    private TextView mPointsValueTv;
    private TextView mPointsTv;
    private ExoManager mExoManager;
    private LinearLayoutManager mLm;

    /**
     * Builds the only intent shape initWorkout reads on a fresh start: the Wod under EXTRA_WOD.
     */
    public static Intent getStartIntent(Context context, Wod wod) {
        Intent intent = new Intent(context, WorkoutConfigActivity.class);
        intent.putExtra(EXTRA_WOD, wod);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVideoManager();

        initExerciseManager(savedInstanceState);
        initWorkout(savedInstanceState);
        // A null workout means the activity is already finishing (no Wod in the intent) or none
        // was saved, so adapter and views are not built.
        if (mWorkout == null) return;
        initAdapter();
        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        attachVideoManager();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with attach in onStart, so video loading callbacks only arrive while the screen
        // is visible.
        mVideoManager.detach(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the lock taken in initVideoManager before the activity is torn down.
        mVideoManager.unlockClose(getClass());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects are saved so a recreated activity keeps edited paces and objective time
        // instead of rebuilding from the intent.
        outState.putParcelable(EXTRA_BUNDLE_WORKOUT,mWorkout);
        outState.putParcelable(EXTRA_WOD,mWod);
    }

    private void initUi() {
        // Order matters: initPbUi and initGoalUi must run before initModesUi, which writes
        // mPbTimeTv and, through updateModeUi, uses mGoalContainer and mGoalTv.
        initMoonsUi();
        initPointsUi();
        initPbUi();
        initGoalUi();
        initNextUi();
        initLLManager();
        initModesUi();
        setToolbarTitle(mWod);
    }

    private void initVideoManager() {
        mVideoManager = (VideoManager) DataManager.getManager(VideoManager.class).lock(getClass());
    }
    private void attachVideoManager() {
        // Syncs the adapter with the manager: with no load in progress its loading state is
        // cleared, otherwise it redraws on mRv to show the ongoing download.
        if(!mVideoManager.isLoading())
            mAdapter.stopLoading();
        else mAdapter.updateRv(mRv);

        // A closed manager is replaced by a fresh instance before attaching; this replacement is
        // not locked.
        if(mVideoManager.isClosed())
            mVideoManager = DataManager.getManager(VideoManager.class);
        mVideoManager.attach(this);
    }


    private void initExerciseManager(Bundle savedInstanceState) {
        // Restored state already holds a built workout, so the exercise data is only needed on a
        // fresh start.
        if(savedInstanceState != null) return;
        mExoManager = DataManager.getManager( ExoManager.class);

        if( !mExoManager.isLoaded()){
            Timber.d("Exomanager not nloaded");
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initWorkout(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            mWorkout = savedInstanceState.getParcelable(EXTRA_BUNDLE_WORKOUT);
            mWod = savedInstanceState.getParcelable(EXTRA_WOD);
        }else{
            mWod = getIntent().getParcelableExtra(EXTRA_WOD);
            Timber.d(""+mWod);


            if (mWod == null) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The workout is assembled from the Wod, the exercise data and the lists getExos
            // returns for 6 and 7.
            mWorkout = new Workout(mWod,mExoManager.getData(),mExoManager.getExos(6),mExoManager.getExos(7));
            // Every exercise whose category is not 5 is forced to 1; for example categories [5, 3,
            // 2] become [5, 1, 1].
            for(WorkoutExo exo : mWorkout.exos){
                if(exo.exo_category != 5){
                    exo.exo_category = 1;
                }
            }
        }
    }

    private void setToolbarTitle(Wod wod) {
        String title = wod.toString();
        setToolbarTitle(title);
    }

    private void initAdapter() {
        mAdapter = new WorkoutExoAdapter(this, mWorkout.exos,mWorkout,this);
        mAdapter.setOnItemClickListener(this);
    }

    private void initMoonsUi() {
        mMoonsIv = (ImageView)findViewById(R.id.image_moons);
        // A custom_wod of 0 shows the moons icon; any other value shows the no-moons icon.
        mMoonsIv.setImageResource(mWorkout.custom_wod == 0 ? R.drawable.ic_moons_36dp : R.drawable.ic_no_moons_36dp);
    }

    private void initPointsUi() {
        mPointsValueTv = (TextView) findViewById(R.id.text_points_value);
        mPointsTv = (TextView)findViewById(R.id.text_pts);
        mPointsValueTv.setText(""+mWorkout.total_points);
    }

    private void initPbUi() {
        mPbTimeTv = (TextView) findViewById(R.id.text_pb_time);
    }


    private void initGoalUi() {
        mGoalContainer = findViewById(R.id.container_goal);
        mGoalTv = (TextView)findViewById(R.id.text_goal);
        mGoalContainer.setOnClickListener(this);
    }

    private void initLLManager() {
        mRv = (RecyclerView) findViewById(R.id.recycler_view);
        mLm = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLm);
        mRv.setAdapter(mAdapter);
    }

    private void initNextUi() {
        mNextTv = (TextView) findViewById(R.id.text_next);
        mNextTv.setOnClickListener(this);
    }

    private void initModesUi() {
        mOptionsTopBar = (LinearBar)findViewById(R.id.linear_bar_options_top);
        mOptionsBottomBar = (LinearBar)findViewById(R.id.linear_bar_options_bottom);
        mOptionsTopBar.setOnClickListener(this);
        mOptionsBottomBar.setOnClickListener(this);
        mOptionsTopBar.setOnSelectListener(this);
        mOptionsBottomBar.setOnSelectListener(this);
        mOptionsTopBar.setOnItemClickListener(this);
        mOptionsBottomBar.setOnItemClickListener(this);
        // Disabled items still deliver clicks, so itemClick can explain why they are unavailable.
        mOptionsTopBar.setOnDisabledItemClick(true);
        mOptionsBottomBar.setOnDisabledItemClick(true);

        mOptionsTopBar.setSingleSelect(true, true);
        mOptionsBottomBar.setSingleSelect(true, true);
        // A pb_done_time of 0 disables top item 1 and bottom items 0 and 1, leaving top item 0 as
        // the only enabled choice.
        int doneTime = mWorkout.pb_done_time;
        // Only three-moon workouts show a personal best (or "not performed" when the time is 0);
        // others show the customized-workout text.
        if(mWorkout.isThreeMoons()) {
            mPbTimeTv.setText(doneTime != 0 ? mWorkout.getPbFormatted() : getString(R.string.not_performed));
        }else{
            mPbTimeTv.setText(R.string.fragment_config_wod_customized_workout);
        }

        setModesEnabled(doneTime != 0);
        mOptionsTopBar.selectItem(0);
        updateModeUi();
    }

    private void setModesEnabled(boolean enabled) {
        mOptionsTopBar.setItemEnabled(1,enabled);
        mOptionsBottomBar.setItemEnabled(0,enabled);
        mOptionsBottomBar.setItemEnabled(1,enabled);
    }

    private void updateModeUi() {
        // The goal row is visible only in MODE_TIME, where tapping it opens the time dialog; pace
        // values are editable only in MODE_PACE; unknown values behave like MODE_PERFORM.
        switch (mMode) {
            case MODE_PERFORM:
            default:
                mGoalContainer.setVisibility(View.GONE);
                mAdapter.setPaceVisible(false);
                mAdapter.setEditPace(false);
                mAdapter.setEditVisible(false);
                break;
            case MODE_PROGRESS:
                mGoalContainer.setVisibility(View.GONE);
                mGoalTv.setText(mWorkout.getTimeFormatted());
                mAdapter.setPaceVisible(true);
                mAdapter.setEditPace(false);
                mAdapter.setEditVisible(true);
                break;
            case MODE_TIME:
                mGoalContainer.setVisibility(View.VISIBLE);
                mGoalTv.setText(mWorkout.getTimeFormatted());
                mAdapter.setPaceVisible(true);
                mAdapter.setEditPace(false);
                mAdapter.setEditVisible(true);
                break;
            case MODE_PACE:
                mGoalContainer.setVisibility(View.GONE);
                mAdapter.setPaceVisible(true);
                mAdapter.setEditPace(true);
                mAdapter.setEditVisible(true);
                break;


        }
    }

    @Override
    public void onItemClick(View view, WorkoutExoAdapter.AdapterView data, int adaptPos) {
        // Rows that are not WorkoutExo items are ignored.
        if (!(data instanceof WorkoutExo)) {
            return;
        }
        WorkoutExo exo = (WorkoutExo) data;
        switch (view.getId()) {
            case R.id.text_edit:
                // The entered pace comes back through setValue; the adapter's edit position is
                // used after dismissal to scroll back to the row.
                mDialogFragment = InputTextDialogFragment.newInstance(3, 0, getString(R.string.set_pace));
                mDialogFragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.image_video:
                // The manager may have been closed elsewhere, so a live instance is fetched before
                // querying it.
                if(mVideoManager.isClosed()){
                    mVideoManager = DataManager.getManager(VideoManager.class);
                }
                VideoFile video = mVideoManager.getValue(exo.id);
                // A missing or absent video file starts a download instead of playback, and only
                // when no other download is shown as loading; the user taps again once it
                // finishes.
                if(video == null || !video.exists()){
                    if(!mAdapter.isLoading()) {
                        mAdapter.startLoading(exo.id,adaptPos,mRv);
                        mVideoManager.load(exo.id, exo.video);
                    }
                    return;
                }
                handleItem(exo );
                break;
        }
    }

    private void handleItem(WorkoutExo exo) {
        startActivity( VideoActivity.getStartingIntent(getContext(), exo.id, exo.video));
    }

    @Override
    public void itemClick(LinearBar linearBar, View view, int i) {
        // Only clicks on disabled items react, by showing the attention message with an OK button.
        if(!view.isEnabled()){
            new AllalioDialogs.Builder(this)
                    .message(R.string.activity_exo_config_message_attention_perform)
                    .positiveText(R.string.ok_uppercase)
                    .build().show();
        }
    }

    @Override
    public void itemSelected(LinearBar linearBar, View view, int selected) {
        // When an item becomes selected in one bar, the other bar is cleared, so at most one mode
        // is selected across both bars.
        if(view.isSelected()) {
            if (linearBar == mOptionsBottomBar) {
                mOptionsTopBar.clearSelected();
            } else {
                mOptionsBottomBar.clearSelected();
            }
        }

        selectMode(view.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_next:
                // The second flag is true for any mode other than MODE_PERFORM.
                startActivity(WorkoutActivity.getStartIntent(this, mWorkout,mMode != 0,mBeepEnabled));
                break;
            case R.id.container_goal:
                // The time dialog opens only in MODE_TIME, matching the only mode where the goal
                // row is visible.
                if(mMode != 2) break;
                mDialogFragment = new TimeDialogFragment();
                ((TimeDialogFragment)mDialogFragment).show(getSupportFragmentManager(),null,0,getString(R.string.set_time));
                break;
        }
    }

    /**
     * Progress, time and pace all reset the objective time and then progress the workout; perform
     * only resets it; an unrecognized id falls back to perform but with beeping on.
     */
    private void selectMode(int id) {
        switch (id) {
            case R.id.text_set_pace:
                mMode = MODE_PACE;
                mBeepEnabled = true;
                progress();
                break;
            case R.id.text_set_time:
                mMode = MODE_TIME;
                mBeepEnabled = true;
                progress();
                break;
            case R.id.text_progress:
                mMode = MODE_PROGRESS;
                mBeepEnabled = true;
                progress();
                break;
            case R.id.text_perform:
                mMode = MODE_PERFORM;
                mBeepEnabled = false;
                mWorkout.clearObjectiveTime();
                break;
            default:
                mMode = MODE_PERFORM;
                mBeepEnabled = true;
        }
        updateModeUi();
    }

    private void progress() {
        mWorkout.clearObjectiveTime();
        mWorkout.progress();
    }

    @Override
    public void setValue(Object selected, int id) {
        // The dialog value is cast to Integer, so a non-Integer selection would throw; onChange
        // then recomputes the objective from the new pace.
        mAdapter.updatePace((Integer)selected);
        onChange();
    }

    @Override
    public void onDismiss() {
        // Returns the list to the row whose pace was being edited after the dialog closes.
        mRv.scrollToPosition(mAdapter.getEditPosition());
    }

    @Override
    public void onChange() {
        // Recomputes the objective time from the current paces and shows it in the goal row.
        mWorkout.calculateObjectiveTime();
        mGoalTv.setText(mWorkout.getTimeFormatted());
    }

    @Override
    public void setTime(String ignored,int val, int id) {
        // The string argument is unused; only val becomes the objective time, and every row is
        // redrawn to reflect it.
        mWorkout.setObjectiveTime(val);
        mGoalTv.setText(mWorkout.getTimeFormatted());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing to do here: the adapter is put into its loading state when the video icon is tapped.
     */
    @Override
    public void onStartLoading(int id) {

    }

    @Override
    public void onFinishLoading(int id, Object data) {
        mAdapter.stopLoading();
    }

    @Override
    public void onDataChanged(int id, Object progress) {
        // The shown progress is read from the manager's percentage, not from the progress
        // argument.
        mAdapter.setProgress(mVideoManager.getProgressPercentage());
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

}
