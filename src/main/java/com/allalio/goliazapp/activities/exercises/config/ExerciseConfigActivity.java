/*
 * Configures an exercise before it starts. The user picks a repetition count or a distance, then a
 * mode (perform, progress, target time or target pace), and sets the time or pace with arrow taps,
 * a held arrow that repeats, or a dialog. The Exercise read from the intent is changed in place by
 * each choice and handed on when Next is pressed. Run and cycle categories go to the crosstraining
 * router, and everything else goes to ExerciseActivity. The shared mMode field drives which bar
 * item is selected, what the centre circle shows, what the arrows change and whether Next is
 * accepted. A VideoManager registered in onCreate rebuilds the toolbar menu when a video download
 * finishes.
 */
package com.allalio.goliazapp.activities.exercises.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Lists;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.bars.LinearBar;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.video.data.VideoManager;

import java.util.ArrayList;

public class ExerciseConfigActivity extends BaseActivity implements LinearBar.ISelectListener, View.OnClickListener, View.OnLongClickListener, LinearBar.IItemClickListener, View.OnTouchListener, TimeDialogFragment.IGetListener, InputTextDialogFragment.IGetListener, TimeDialogFragment.ISetTimeListener, InputTextDialogFragment.ISetValueListener, DataManager.IDataListener {
    /**
     * Top-bar positions 0 and 1 map straight to PERFORM and PROGRESS. Bottom-bar positions 0 and 1
     * map to TIME and PACE by adding 2, so these values must stay in this order.
     */
    public static final int MODE_PERFORM = 0; //Mode by the default
    public static final int MODE_PROGRESS = 1;
    public static final int MODE_TIME = 2;
    public static final int MODE_PACE = 3;
    /**
     * Milliseconds between repeated steps while an arrow is held, as passed to postDelayed.
     */
    private static final long DELAY = 100;

    private static final int LAYOUT = R.layout.activity_exercise_config;
    /**
     * Intent key under which the Exercise parcelable travels.
     */
    private static final String EXTRA_ACTIV = "EXTRA_ACTIV";

    private LinearBar mRepBar;
    private LinearBar mOptionsTopBar;
    private LinearBar mOptionsBottomBar;
    protected ConstraintLayout mModesContainer;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private ArrayList<Integer> mRepList;
    private TextView mPbTimeTv;

    private View mInputContainer;
    private View mPtsContainer;
    private TextView mCircleValueTv;
    private TextView mCircleTv;
    private TextView mPointsValueTv;
    private View mSelectContainer;
    private TextView mTtSlection;

    /**
     * Every selection on this screen writes into this object, and the same object is passed to the
     * next screen.
     */
    protected Exercise mExo;
    /**
     * Holds one of the MODE_ constants. As an int field it starts at 0, which is MODE_PERFORM.
     */
    private int mMode;
    /**
     * These flags are raised by onLongClick and both cleared by onTouch on release. The repeat
     * runnable stops rescheduling itself once both are false.
     */
    private boolean mAutoInc;
    private boolean mAutoDec;
    private Handler mRepeatHandler;
    private Runnable mRunnable;
    private View mCircleContainer;
    private TextView mPbTitle;
    private BlackAndWhiteButton nextTv;
    private DialogFragment mDialogFragment;
    private ViewGroup mPbContainer;
    private ImageView mBackgroundIv;
    private VideoManager mVideoManager;

    public static Intent getStartIntent(Context context, Exercise exercise){
        Intent intent = new Intent(context, ExerciseConfigActivity.class);
        setExtras(intent, exercise);
        return intent;
    }

    /**
     * Returns the same intent so callers can chain it, as getStartIntent does.
     */
    protected static Intent setExtras(Intent intent, Exercise exercise) {
        intent.putExtra(EXTRA_ACTIV, exercise);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mExo must be read first, because setCrosstrainExo and every init step dereference it.
        mExo = getIntent().getParcelableExtra(EXTRA_ACTIV);
        setCrosstrainExo();
        mVideoManager = DataManager.getManager(VideoManager.class);
        // When the exercise has a video, its URL is registered under the exercise id, truncated to
        // int, before attaching again.
        mVideoManager.attach(this);
        if(mExo.getVideo() != null && !mExo.getVideo().isEmpty()){
            mVideoManager.addVideo((int) mExo.getId(), mExo.getVideo());
            mVideoManager.attach(this);
        }
        initUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A video menu appears only when the exercise has a video. The play menu is used if the
        // file already exists locally, otherwise the other video menu. The manager is fetched
        // again if it was closed.
        if(mExo.getVideo() != null && !mExo.getVideo().isEmpty()){
            if(mVideoManager.isClosed()) mVideoManager = DataManager.getManager(VideoManager.class);
            boolean exist = mVideoManager.getValue(mExo.getId()) != null && mVideoManager.getValue(mExo.getId()).exists();
            getMenuInflater().inflate(exist ? R.menu.menu_play_video : R.menu.menu_video, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops download callbacks from reaching an activity that is being
        // destroyed.
        mVideoManager.detachAndInterruptDownload(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_play) {
            startActivity(VideoActivity.getStartingIntent(getContext(), (int) mExo.getId(), mExo.getVideo()));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters. initModesUi calls setMode, which writes the PB views set up in initPbUi.
     * initRepUi comes last because its selection listener calls setMode, which uses the option
     * bars.
     */
    private void initUi() {
        setToolbarTitle(getToolbarTitle());
        setBackground();
        initPointsUi();
        initPbUi();
        initInputUi();
        initModesUi();
        initRepUi();
        initFinish();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    private void setBackground() {
        mBackgroundIv = findViewById(R.id.image_background);
        int background = getBackground();
        // A value of -1 leaves the layout's image in place. The base getBackground never returns
        // it, so it only matters for overrides.
        if (background == -1) return;
        mBackgroundIv.setImageResource(background);
    }

    protected int getBackground() {
        switch (mExo.getExo_category()) {

            case Exercise.CATEGORY_RUN:
                return R.drawable.bg_cross_config_running;

            case Exercise.CATEGORY_CYCLE:
                return R.drawable.bg_cross_config_cycling;

            default: return R.drawable.bg_act_config_1920_1200;
        }
    }

    private void initInputUi() {
        mInputContainer = findViewById(R.id.container_pace);
        mCircleContainer = findViewById(R.id.container_circle);
        mCircleValueTv = findViewById(R.id.text_circle_value);
        mCircleTv = findViewById(R.id.text_circle);
        mLeftIv = findViewById(R.id.image_pace_left);
        mRightIv = findViewById(R.id.image_pace_right);
        mCircleContainer.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mLeftIv.setOnLongClickListener(this);
        mRightIv.setOnLongClickListener(this);
        mLeftIv.setOnTouchListener(this);
        mRightIv.setOnTouchListener(this);
        mRepeatHandler = new Handler();
        setInputs();
    }

    private void initModesUi() {
        mModesContainer = findViewById(R.id.modes_container);
        mOptionsTopBar = findViewById(R.id.linear_bar_options_top);
        mOptionsBottomBar = findViewById(R.id.linear_bar_options_bottom);

        mOptionsTopBar.setOnClickListener(this);
        mOptionsTopBar.setOnSelectListener(this);
        mOptionsTopBar.setOnItemClickListener(this);
        // Clicks on disabled items are still reported, so itemClick can explain why the item is
        // unavailable.
        mOptionsTopBar.setOnDisabledItemClick(true);
        mOptionsTopBar.setAutoSelect(true, false);

        // Without pace the bottom bar gets no listeners and is hidden, but setMode still selects
        // and clears items on it.
        if (mExo.hasPace()) {
            mOptionsBottomBar.setOnClickListener(this);
            mOptionsBottomBar.setOnSelectListener(this);
            mOptionsBottomBar.setOnItemClickListener(this);
            mOptionsBottomBar.setOnDisabledItemClick(true);
            mOptionsBottomBar.setAutoSelect(true, false);
        } else mOptionsBottomBar.setVisibility(View.INVISIBLE);
        setMode();
    }

    private void initPointsUi() {
        mPtsContainer = findViewById(R.id.container_points);
        mPointsValueTv = findViewById(R.id.text_points_value);
        mPtsContainer.setVisibility(mExo.hasPoints()?View.VISIBLE:View.INVISIBLE);
    }

    private void initPbUi() {
        mPbContainer = findViewById(R.id.container_pb);
        mPbTitle = findViewById(R.id.text_pb);
        mPbTimeTv = findViewById(R.id.text_pb_time);
    }

    private void initRepUi() {
        mSelectContainer = findViewById(R.id.container_select_reps);
        // This view must be found before getRepList runs, because getRepList sets its text.
        mTtSlection = findViewById(R.id.text_select_value);
        mRepBar = findViewById(R.id.linear_bar_rep);
        mRepList = getRepList();
        // A null list means the exercise type has neither reps nor meters, so the whole picker is
        // removed.
        if (mRepList == null) mSelectContainer.setVisibility(View.GONE);
        else {
            int position = 0;
            if (mExo != null) {
                position = getPositionToSelect(mExo);
            }
            // Distances are shown in kilometers
            LinearBar.ITitleAdapter adapter = null;
            // For distance exercises each meter value in the bar is shown through
            // Utilities.metersToK.
            if (mExo != null && mExo.getTypeExo() == Exercise.TYPE_EXO_METERS)
                adapter = input -> Utilities.metersToK((Integer) input);
            mRepBar.addTitles(mRepList, R.layout.item_bar_rep, adapter);
            mRepBar.keepSelectCenter(true);
            mRepBar.setSingleSelect(true, true);
            mRepBar.setAutoSelect(true, false);
            mRepBar.setOnSelectListener(this);
            mRepBar.selectItem(position);
            mTtSlection.setText(getRepTitleText());
        }
    }

    private void initFinish() {
        nextTv = findViewById(R.id.nextBtn);
        nextTv.setTitle(getString(R.string.next).toUpperCase());
        nextTv.setOnClickListener(view -> {
            boolean isInputValid = checkIfNextIsValid();
            if (isInputValid) onNextClick();
            else showNextIsInvalid();
        });
    }

    /**
     * Perform and progress are accepted at once. Time and pace are accepted only when the circle
     * no longer shows the placeholders written by getTimeFormatted and getPace.
     */
    private boolean checkIfNextIsValid() {
        boolean isModePerformed = isSelectedMode(MODE_PERFORM);
        boolean isModeProgressed = isSelectedMode(MODE_PROGRESS);
        boolean hasTime = exerciseHasSetTime();
        boolean hasPace = exerciseHasSetPace();
        return isModePerformed || isModeProgressed || hasPace || hasTime;
    }

    private boolean exerciseHasSetTime() {
        return isSelectedMode(MODE_TIME) && !mCircleValueTv.getText().toString().equals("--:--");
    }

    private boolean exerciseHasSetPace() {
        return isSelectedMode(MODE_PACE) && !mCircleValueTv.getText().toString().equals("-");
    }

    /**
     * Only the time and pace modes can fail validation, so this opens the dialog for whichever
     * value is still missing.
     */
    private void showNextIsInvalid(){
        if(isSelectedMode(MODE_TIME)) //If the mode is time
            if(!exerciseHasSetTime()) //If the exercise hasn't set a time yet, show the correct dialog
                showSetTimeDialog();
        if(isSelectedMode(MODE_PACE)) //If the mode is pace
            if(!exerciseHasSetPace()) //If the exercise hasn't set a pace yet, show the correct dialog
                showSetPaceDialog();
    }

    private void showSetPaceDialog() {
            // The entered number comes back through getNumberListener to setValue.
            mDialogFragment = InputTextDialogFragment.newInstance(3);
            mDialogFragment.show(getSupportFragmentManager(), null);
    }

    private void showSetTimeDialog() {
        // The chosen time comes back through getListener to setTime.
        mDialogFragment = new TimeDialogFragment();
        mDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * A positive planned value wins, truncated to int, so 12.7 looks up 12. Otherwise the highest
     * PB's value is used, and with no PB position 0 is used. The returned index comes straight
     * from indexOf on the current list.
     */
    private int getPositionToSelect(Exercise exercise) {
        int plannerValue = (int) exercise.getPlanValue();
        if (plannerValue > 0)
            return mRepList.indexOf(plannerValue);
        Exercise.PB pb = exercise.getHighestPb();
        if (pb == null) return 0;
        return mRepList.indexOf(pb.getValue());
    }

    /**
     * The argument only affects top-bar item 1, the progress mode. Both bottom items are set
     * enabled each time.
     */
    private void setModesEnabled(boolean enabled) {
        mOptionsTopBar.setItemEnabled(1, enabled);
        mOptionsBottomBar.setItemEnabled(0, true);
        mOptionsBottomBar.setItemEnabled(1, true);
    }

    /**
     * Only the progress item is hidden on the top bar. The bottom bar switches between VISIBLE and
     * GONE only for exercises with pace.
     */
    private void setModesVisibility(boolean visible) {
        mOptionsTopBar.setItemVisible(1, visible);
        if (mExo.hasPace()) mOptionsBottomBar.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    private void setPoints() {
        int pts = mExo.getPoints();
        mPointsValueTv.setText(String.valueOf(pts));
    }

    /**
     * Picking a new rep or distance updates value, points and PB, then resets to perform mode.
     * Picking on an option bar offsets bottom-bar positions by 2, so bottom position 1 gives 3,
     * MODE_PACE.
     */
    @Override
    public void itemSelected(LinearBar linearBar, View v, int position) {
        if (linearBar == mRepBar) {
            mExo.setValue(mRepList.get(position));
            setPoints();
            setPb();
            mMode = MODE_PERFORM;
            setMode();
        } else if (linearBar == mOptionsTopBar || linearBar == mOptionsBottomBar) {
            // Bottom-bar selections become TIME or PACE, and setInputs then refreshes the circle
            // for the new mode.
            mMode = position + (linearBar == mOptionsBottomBar ? 2 : 0);
            setMode();
            setInputs();
        }
    }

    /**
     * Progress is enabled only when the exercise has pace and a PB exists. After refreshing the
     * PB, the item matching mMode is selected on one bar and the other bar is cleared.
     */
    private void setMode() {
        Exercise.PB pb = getPb();
        setModesVisibility(mExo.hasPace());
        setModesEnabled(mExo.hasPace() && pb != null);
        if (!(mExo instanceof Exercise)) {
            mOptionsTopBar.selectItem(MODE_PERFORM);
            mOptionsBottomBar.clearSelected();
            return;
        }
        setPb();
        if (mExo.getPb() != null) mExo.getPb().getTimeFormatted();
        mExo.setProgress();
        switch (mMode) {
            case MODE_PERFORM:
                mOptionsTopBar.selectItem(MODE_PERFORM);
                mOptionsBottomBar.clearSelected();
                break;

            case MODE_PROGRESS:
                mOptionsTopBar.selectItem(MODE_PROGRESS);
                mOptionsBottomBar.clearSelected();
                break;

            case MODE_TIME:
                mOptionsTopBar.clearSelected();
                // MODE_PERFORM and MODE_PROGRESS serve here as bottom-bar indices 0 and 1, the
                // time and pace items.
                mOptionsBottomBar.selectItem(MODE_PERFORM);
                break;

            case MODE_PACE:
                mOptionsTopBar.clearSelected();
                mOptionsBottomBar.selectItem(MODE_PROGRESS);
                break;

            default:
                mOptionsTopBar.selectItem(0);
        }
    }

    /**
     * Arrows appear only in time and pace modes. Progress shows the target time read-only, with a
     * pace label only for rep exercises. Perform hides the circle entirely.
     */
    private void setInputs() {
        if (!(mExo instanceof Exercise)) {
            mInputContainer.setVisibility(View.GONE);
            return;
        }
        switch (mMode) {
            case MODE_TIME:
                mCircleValueTv.setText(getTimeFormatted(mExo));
                mCircleTv.setText(R.string.time_lowercase);
                mLeftIv.setVisibility(View.VISIBLE);
                mRightIv.setVisibility(View.VISIBLE);
                mCircleContainer.setVisibility(View.VISIBLE);
                break;

            case MODE_PROGRESS:
                mLeftIv.setVisibility(View.GONE);
                mRightIv.setVisibility(View.GONE);
                mCircleValueTv.setText(getTimeFormatted(mExo));
                mCircleTv.setText(mExo.getTypeExo() == Exercise.TYPE_EXO_REPS?(getString(R.string.pace) + " " + mExo.getPace()):"");
                mCircleContainer.setVisibility(View.VISIBLE);
                break;

            case MODE_PACE:
                mCircleValueTv.setText(getPace(mExo));
                mCircleTv.setText(R.string.pace_lowercase);
                mLeftIv.setVisibility(View.VISIBLE);
                mRightIv.setVisibility(View.VISIBLE);
                mCircleContainer.setVisibility(View.VISIBLE);
                break;

            case MODE_PERFORM:
            default:
                mLeftIv.setVisibility(View.GONE);
                mRightIv.setVisibility(View.GONE);
                mCircleContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * "-" is the placeholder that exerciseHasSetPace checks for when pace is zero or negative.
     */
    protected String getPace(Exercise exercise) {
        return exercise.getPace() <= 0 ? "-" : "" + exercise.getPace();
    }

    protected Exercise.PB getPb() {
        if (mExo != null) return mExo.getPb();
        return null;
    }

    private void setPb() {
        Exercise.PB pb = getPb();
        mPbTimeTv.setText(pb != null ? pb.getTimeFormatted() : "");
        String title = getString(pb != null ? R.string.personal_best : R.string.not_performed);
        mPbTitle.setText(title);
        mPbTimeTv.setVisibility(pb != null?View.VISIBLE:View.GONE);
    }

    /**
     * Besides picking the rep or meter value array, this sets the picker title. It returns null
     * for any other exercise type.
     */
    protected ArrayList<Integer> getRepList() {
        ArrayList<Integer> list = null;
        switch (mExo.getTypeExo()) {
            case Exercise.TYPE_EXO_REPS:
                mTtSlection.setText(R.string.select_reps);
                list = Lists.asArrayList(getResources().getIntArray(R.array.exo_rep_list));
                break;

            case Exercise.TYPE_EXO_METERS:
                mTtSlection.setText(R.string.select_meters);
                list = Lists.asArrayList(getResources().getIntArray(R.array.exo_meter_list));
                break;
        }
        return list;
    }

    /**
     * Returns null for other types, but initRepUi only calls it when getRepList found a list.
     */
    protected String getRepTitleText() {
        switch (mExo.getTypeExo()) {
            case Exercise.TYPE_EXO_REPS:
                return getString(R.string.select_reps);

            case Exercise.TYPE_EXO_METERS:
                return getString(R.string.select_meters);
        }
        return null;
    }

    /**
     * Any objective time of 1 or less shows "--:--", the placeholder exerciseHasSetTime checks.
     * Because increment clamps to 2, any arrow edit replaces it with a real time.
     */
    protected String getTimeFormatted(Exercise exercise) {
        return (exercise.getObjectiveTime() <= 1) ? "--:--" : DateTimeUtils.getTimeFormatted(exercise.getObjectiveTimeAsInt());
    }

    public String getToolbarTitle() {
        return mExo.getBaseName();
    }

    @Override
    public void onClick(View v) {
        // A tap moves the value by one step. Tapping the circle opens the dialog for the current
        // mode and does nothing in perform or progress.
        switch (v.getId()) {
            case R.id.image_pace_left:
                increment(-1, false);
                break;

            case R.id.image_pace_right:
                increment(1, false);
                break;

            case R.id.container_circle:
                if (isSelectedMode(MODE_TIME)) //If the mode is time
                    showSetTimeDialog();
                else if (isSelectedMode(MODE_PACE)) //If the mode is pace
                    showSetPaceDialog();
                break;
        }
    }

    private boolean isSelectedMode(int mode) {
        return mMode == mode;
    }

    @Override
    public void itemClick(LinearBar linearBar, View view, int position) {
        // Only disabled items get the warning, such as progress when there is no PB.
        if (!view.isEnabled())
            new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.activity_exo_config_message_attention_perform)
                    .positiveText(R.string.ok_uppercase)
                    .build().show();
    }

    /**
     * The runnable is created once and reused. Each run steps in the held direction and posts
     * itself again after DELAY until onTouch clears the flags. Returning false leaves the long
     * click unconsumed, so the release reaches onTouch.
     */
    @Override
    public boolean onLongClick(View v) {
        if(mRepeatHandler == null) return true;
        if(mRunnable == null){
            // Repeats the increment while the button is held down
            mRunnable = () -> {
                if(mAutoInc || mAutoDec){
                    increment(mAutoInc ? 1 : -1, true);
                    mRepeatHandler.postDelayed(mRunnable, DELAY);
                }
            };
        }
        switch (v.getId()) {
            case R.id.image_pace_left:
                mAutoDec = true;
                mRepeatHandler.post(mRunnable);
                break;

            case R.id.image_pace_right:
                mAutoInc = true;
                mRepeatHandler.post(mRunnable);
                break;
        }
        return false;
    }

    /**
     * In time mode one tap changes the objective time by 1, and each repeat while held changes it
     * by 5. For example, 10 held right becomes 15, and 4 held left becomes -1, which is clamped to
     * 2. In any other mode the pace changes by value.
     */
    private void increment(int value, boolean moreIncrement) {
        if (!(mExo instanceof Exercise)) {
            mInputContainer.setVisibility(View.GONE);
            return;
        }
        if (isSelectedMode(MODE_TIME)) {
            int newValue = mExo.getObjectiveTimeAsInt() + (value * (moreIncrement ? 5 : 1));
            mExo.setPaceWithTime(newValue < 2 ? 2 : newValue);
            mCircleValueTv.setText(getTimeFormatted(mExo));
        } else {
            mExo.setPace(mExo.getPace() + value);
            mCircleValueTv.setText(getPace(mExo));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (v.getId()) {
            case R.id.image_pace_left:
            case R.id.image_pace_right:
                // The release is consumed only after a repeat, so a plain tap still reaches
                // onClick.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (mAutoInc || mAutoDec)) {
                    mAutoInc = false;
                    mAutoDec = false;
                    return true;
                }
        }
        return false;
    }

    public void onNextClick() {
        // Run and cycle exercises go to the crosstraining flow with the selected value.
        boolean isRunOrCycle = mExo.getExo_category() == Exercise.CATEGORY_RUN || mExo.getExo_category() == Exercise.CATEGORY_CYCLE;
        if (isRunOrCycle) {
            CrosstrainingRouter router = new CrosstrainingRouter(this);
            int value = mExo == null ? 0 : mExo.getValue();
            router.navigateToCrosstrainingExo(mExo, value);
        } else {
            double planValue = mExo.getPlanValue();
            int value = mExo.getValue();
            // When the chosen value differs from a positive planned value, the activity id is
            // reset to -1.
            if(planValue > 0 && planValue != value) mExo.setPtActivityId(-1);
            // The last argument is true for every mode except perform.
            ExerciseActivity.startActivity(ExerciseConfigActivity.this, mExo, mMode != MODE_PERFORM);
        }
    }

    /**
     * The base screen marks the exercise as not crosstraining, and subclasses can override this.
     */
    protected void setCrosstrainExo() {
        mExo.setCrosstraining(false);
    }

    /**
     * Only editNumber is used and passed to setPaceWithTime. The time string and tag are ignored.
     */
    @Override
    public void setTime(String time, int editNumber, int tag) {
        mExo.setPaceWithTime(editNumber);
        setInputs();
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
    public void setValue(Object value, int inputId) {
        // The dialog result is cast to Integer, so it must arrive as one.
        mExo.setPaceWithInt((Integer) value);
        setInputs();
    }

    @Override
    public void onStartLoading(int id) {

    }

    @Override
    public void onFinishLoading(int id, Object data) {
        // Once the video download ends, the menu is rebuilt. onCreateOptionsMenu then finds the
        // file and shows the play menu.
        if(id == RT.RC_VIDEO_DOWNLOAD) supportInvalidateOptionsMenu();
    }

    @Override
    public void onDataChanged(int id, Object data) {

    }

    @Override
    public void onDismiss() {

    }
}
