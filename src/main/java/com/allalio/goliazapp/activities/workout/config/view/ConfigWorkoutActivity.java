/*
 * Drives the screen where a workout is set up before it starts. The activity binds its views and
 * builds a ConfigWorkoutPresenter from the workout in the launch intent plus any state saved
 * across recreation. After that it forwards user input to the presenter and applies the
 * presenter's updates back to the views. The option bars, goal box, exercise list, dialogs and
 * next button all report here through the listener interfaces the class implements. The list
 * adapter exists only after initAdapter, so most adapter calls check it for null first.
 */
package com.allalio.goliazapp.activities.workout.config.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.config.presentation.ConfigWorkoutPresenter;
import com.allalio.goliazapp.activities.workout.config.view.adapter.ConfigWorkoutAdapter;
import com.allalio.goliazapp.activities.workout.config.view.helper.ConfigSectionHelper;
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.bars.LinearBar;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

public class ConfigWorkoutActivity extends BaseActivity implements ConfigWorkoutView,
        LinearBar.ISelectListener, LinearBar.IItemClickListener, InputTextDialogFragment.ISetValueListener,
        TimeDialogFragment.ISetTimeListener, TimeDialogFragment.IGetListener,
        InputTextDialogFragment.IGetListener, ConfigWorkoutAdapter.IConfigWorkoutListener, IBlackAndWhiteButton {

    private static final int LAYOUT = R.layout.activity_workout_configure;

    //EXTRA
    private static final String EXTRA_WOD = "EXTRA_WOD";
    /**
     * Bundle key for the edited workout saved by onSaveInstanceState; it is separate from
     * EXTRA_WOD, which carries the starting workout in the intent and is read on every creation.
     */
    private static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";
    private static final String EXTRA_CONFIG_ITEMS = "EXTRA_CONFIG_ITEMS";
    private static final String EXTRA_BEEP = "EXTRA_BEEP";
    /**
     * Intent flag set only by getStartWeightIntent and read with a default of false, so a plain
     * start intent opens the full mode UI.
     */
    private static final String EXTRA_IS_WEIGHT = "EXTRA_IS_WEIGHT";

    //PRESENTER
    private ConfigWorkoutPresenter presenter;

    //ADAPTER
    private ConfigWorkoutAdapter adapter;

    //VIEW
    @BindView(R.id.image_moons)
    ImageView moonsIv;
    @BindView(R.id.text_points_value)
    FontTextView pointsTv;
    @BindView(R.id.text_pb_time)
    FontTextView pBTv;
    @BindView(R.id.linear_bar_options_top)
    LinearBar optionsTopBar;
    @BindView(R.id.linear_bar_options_bottom)
    LinearBar optionsBottomBar;
    @BindView(R.id.recyclerView)
    RecyclerView rV;
    @BindView(R.id.container_goal)
    LinearLayout goalContainer;
    @BindView(R.id.text_goal)
    FontTextView goalTv;
    @BindView(R.id.nextBtn)
    BlackAndWhiteButton nextBtn;
    @BindView(R.id.reset_text_view)
    FontTextView resetTv;
    @BindView(R.id.personal_best)
    FontTextView personalBest;
    @BindView(R.id.layoutContainer)
    NestedScrollView layoutContainer;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public static Intent getStartIntent(Context context, Workout workout) {
        Intent intent = new Intent(context, ConfigWorkoutActivity.class);
        intent.putExtra(EXTRA_WOD, workout);
        return intent;
    }

    public static Intent getStartWeightIntent(Context context, Workout workout) {
        Intent intent = getStartIntent(context, workout);
        intent.putExtra(EXTRA_IS_WEIGHT, true);
        return intent;
    }

    private void initNextBtn() {
        nextBtn.setTitle(getString(R.string.next).toUpperCase());
        nextBtn.setClickListener(this);
    }

    /**
     * In weight mode the two option bars and the goal box are hidden and get no listeners, so
     * itemClick and itemSelected are not reached from them. Otherwise both bars report selections
     * and item clicks here and use single selection.
     */
    private void initUi(boolean isWeight) {
        initNextBtn();

        if (isWeight) {
            optionsTopBar.setVisibility(View.GONE);
            optionsBottomBar.setVisibility(View.GONE);
            goalContainer.setVisibility(View.GONE);
        } else {
            optionsTopBar.setOnSelectListener(this);
            optionsBottomBar.setOnSelectListener(this);
            optionsTopBar.setOnItemClickListener(this);
            optionsBottomBar.setOnItemClickListener(this);
            optionsTopBar.setOnDisabledItemClick(true);
            optionsBottomBar.setOnDisabledItemClick(true);
            optionsTopBar.setSingleSelect(true, true);
            optionsBottomBar.setSingleSelect(true, true);
        }
    }

    /**
     * Maps the chosen option's id to the mode number the presenter expects: text_progress gives 1,
     * text_set_time 2, text_set_pace 3, and any other id leaves 0; e.g. selecting text_set_time
     * calls presenter.selectMode(2).
     */
    private void selectMode(int clickedId) {
        int resId = 0;

        switch (clickedId) {
            case R.id.text_progress: {
                resId = 1;
                break;
            }
            case R.id.text_set_time: {
                resId = 2;
                break;
            }
            case R.id.text_set_pace: {
                resId = 3;
                break;
            }
        }

        presenter.selectMode(resId);
    }

    private void showAttentionDialog() {
        DialogsHelper.showSimpleMessage(this, getString(R.string.attention),
                getString(R.string.workouts_unavailable_feature),
                getString(R.string.ok_uppercase));
    }

    private void showResetDialog() {
        // Only the OK button resets the workout through the presenter; Cancel gets no listener.
        DialogsHelper.showComleteDialog(this, getString(R.string.attention),
                getString(R.string.workouts_reset_message),
                getString(R.string.ok_uppercase),
                (dialog, which) -> presenter.resetWorkout(),
                getString(R.string.cancel),
                null);
    }

    private void showStartErrorDialog() {
        DialogsHelper.showSimpleMessage(this, getString(R.string.attention),
                getString(R.string.workouts_warning_message),
                getString(R.string.ok_uppercase));
    }

    /**
     * Pushes the mode flags into the adapter and redraws every row; before initAdapter has made an
     * adapter this does nothing, and the flags are not kept for later.
     */
    private void updateSectionsVisibility(boolean propsProgress, boolean propsEditPace, boolean propsEditTime, boolean propsOnPerform) {
        if (adapter == null) {
            return;
        }
        // The flags cross over: propsProgress feeds setPaceVisible and propsEditTime feeds
        // setEditVisible.
        adapter.setEditPace(propsEditPace);
        adapter.setEditVisible(propsEditTime);
        adapter.setPaceVisible(propsProgress);
        adapter.setOnPerformMode(propsOnPerform);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    /**
     * Both getters return this activity, so time dialogs report back through setTime and number
     * dialogs through setValue.
     */
    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

    @Override
    public void initAdapter(ArrayList<ConfigWorkoutItem> items) {
        // With an empty list no adapter is made, and the null checks elsewhere then skip all
        // adapter work.
        if (items.size() > 0) {
            adapter = new ConfigWorkoutAdapter(items, this, this, getSupportFragmentManager());
            rV.setLayoutManager(new LinearLayoutManager(this));
            rV.setAdapter(adapter);
        }
    }

    /**
     * Top item 1 and bottom items 0 and 1 are enabled only in time mode, then the first top item
     * is selected. updateIsCustomWod writes the same three items, so whichever of the two runs
     * last decides their state.
     */
    @Override
    public void initModes(boolean isTimeMode) {
        optionsTopBar.setItemEnabled(1, isTimeMode);
        optionsBottomBar.setItemEnabled(0, isTimeMode);
        optionsBottomBar.setItemEnabled(1, isTimeMode);
        optionsTopBar.selectItem(0);
    }

    /**
     * A stringId of 0 shows the moons icon; any other value shows the no-moons icon.
     */
    @Override
    public void initMoons(int stringId) {
        moonsIv.setImageResource(stringId == 0 ? R.drawable.ic_moons_36dp : R.drawable.ic_no_moons_36dp);
    }

    /**
     * For a customized workout any clicked item, enabled or not, brings up the unavailable-feature
     * dialog; otherwise only disabled items show a message.
     */
    @Override
    public void itemClick(LinearBar view, View child, int position) {
        if (presenter.isCustomWod()) {
            showAttentionDialog();
        } else if (!child.isEnabled()) {
            DialogsHelper.showSimpleMessage(this, "",
                    getString(R.string.activity_exo_config_message_attention_perform),
                    getString(R.string.ok_uppercase));
        }
    }

    /**
     * Selecting an item in one bar clears the other bar, so at most one option across both bars
     * stays selected; selectMode runs whether or not the child ended up selected.
     */
    @Override
    public void itemSelected(LinearBar view, View child, int position) {
        if (child.isSelected()) {
            if (view == optionsBottomBar) {
                optionsTopBar.clearSelected();
            } else {
                optionsBottomBar.clearSelected();
            }
        }

        selectMode(child.getId());
    }

    @Override
    public void notifyDataSet(ArrayList<ConfigWorkoutItem> items) {
        adapter.updateData(items);
    }

    /**
     * The dark gray scheme marks that excluded exercises remain, the same condition under which
     * onButtonClick refuses to start.
     */
    @Override
    public void notifyExcludedState(boolean notifyHasExcluded) {
        if (notifyHasExcluded) {
            nextBtn.setDarkGrayScheme();
        } else {
            nextBtn.setStandardScheme();
        }
    }

    /**
     * buttonId is ignored because nextBtn is the only button that registers this activity; while
     * excluded exercises remain, the warning replaces navigation.
     */
    @Override
    public void onButtonClick(int buttonId) {
        if (presenter.hasExcludedExos()) {
            showStartErrorDialog();
        } else {
            presenter.navigateToWorkout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base workout is read from the intent on every creation, while the edited workout,
        // beep flag and config items come only from saved state and stay null and false on a first
        // launch.
        Workout baseWorkout = getIntent().getParcelableExtra(EXTRA_WOD);
        boolean isWeight = getIntent().getBooleanExtra(EXTRA_IS_WEIGHT, false);

        Workout workout = null;
        boolean enableBeep = false;
        ArrayList<ConfigWorkoutItem> configItems = null;

        if (savedInstanceState != null) {
            workout = savedInstanceState.getParcelable(EXTRA_WORKOUT);
            enableBeep = savedInstanceState.getBoolean(EXTRA_BEEP);
            configItems = savedInstanceState.getParcelableArrayList(EXTRA_CONFIG_ITEMS);
        }

        ButterKnife.bind(this);

        RouterHelper routerHelper = new RouterHelper(this);
        WorkoutsRouter workoutsRouter = new WorkoutsRouter(this);
        ConfigSectionHelper configSectionHelper = new ConfigSectionHelper(this);
        ReplacingExosCache replacingRepository = new ReplacingExosCache(this);

        presenter = new ConfigWorkoutPresenter(this, baseWorkout, workout, configItems, enableBeep, routerHelper,
                workoutsRouter, configSectionHelper, replacingRepository);

        initUi(isWeight);
        presenter.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crosstraining_log, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * When a dialog closes, the list scrolls back to the row the adapter reports as being edited.
     */
    @Override
    public void onDismiss() {
        rV.scrollToPosition(adapter.getEditPosition());
    }

    @Override
    public void onItemClick(WorkoutExo exo) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_log) {
            presenter.navigateToManualLog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A pace change made in the list recomputes the objective time, the same step setValue takes
     * after a typed pace.
     */
    @Override
    public void onPaceChange() {
        presenter.calculateObjectiveTime();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_WORKOUT, presenter.getWorkout());
        outState.putBoolean(EXTRA_BEEP, presenter.isBeepEnabled());
        // The items are copied into a new ArrayList because the bundle stores only that type; with
        // no items the key is left out, and onCreate later reads null.
        if (presenter.getListItems() != null) {
            outState.putParcelableArrayList(EXTRA_CONFIG_ITEMS, new ArrayList<>(presenter.getListItems()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.resetManualLog();
    }

    @Override
    public void onVideoClick(WorkoutExo exo, int position) {
        presenter.handleVideoClick(exo, position);
    }

    /**
     * The two bars are listed here, but their own clicks match no case and do nothing; the goal
     * box opens the time dialog only while the presenter is in time mode.
     */
    @OnClick({R.id.container_goal, R.id.linear_bar_options_top, R.id.linear_bar_options_bottom, R.id.reset_text_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reset_text_view: {
                showResetDialog();
                break;
            }
            case R.id.container_goal: {
                if (presenter.isModeTime()) {
                    new TimeDialogFragment().show(getSupportFragmentManager(), null, 0, getString(R.string.set_time));
                }
                break;
            }
        }
    }

    /**
     * The null checks cover calls that come before binding or after the bindings are cleared;
     * while loading, the scroll content is hidden and the spinner shown.
     */
    @Override
    public void setLoading(boolean state) {
        if (layoutContainer != null && progressBar != null) {
            layoutContainer.setVisibility(state ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The formatted time and the position are unused; only the numeric value reaches the
     * presenter, and then every row is redrawn.
     */
    @Override
    public void setTime(String time, int value, int position) {
        presenter.setObjectiveTime(value);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * value must be an Integer, or the cast throws ClassCastException; the adapter takes the new
     * pace before the presenter recomputes the objective time.
     */
    @Override
    public void setValue(Object value, int position) {
        adapter.updatePace((Integer) value);
        presenter.calculateObjectiveTime();
    }

    @Override
    public void startLoadingVideo(int progress, int resId) {
        if (adapter != null) {
            adapter.startLoading(progress, resId, rV);
        }
    }

    @Override
    public void stopLoadingVideo() {
        if (adapter != null) {
            adapter.stopLoading();
        }
    }

    @Override
    public void updateGoal(String goal) {
        goalTv.setText(goal);
    }

    /**
     * A customized workout shows the reset text and disables top item 1 and bottom items 0 and 1;
     * a standard workout hides the text and enables those items.
     */
    @Override
    public void updateIsCustomWod(boolean isCustomWod) {
        resetTv.setVisibility(isCustomWod ? View.VISIBLE : View.GONE);

        optionsTopBar.setItemEnabled(1, !isCustomWod);
        optionsBottomBar.setItemEnabled(0, !isCustomWod);
        optionsBottomBar.setItemEnabled(1, !isCustomWod);
    }

    /**
     * If the workout is custom, the text shows the customized label; otherwise in time mode it
     * shows the best time when performed or the not-performed label, and in other modes pBTv keeps
     * its old text. The personal-best label depends on isPerformed alone.
     */
    @Override
    public void updatePb(boolean isCustom, boolean isModeTime, String pb, boolean isPerformed) {
        if (isCustom) {
            pBTv.setText(R.string.fragment_config_wod_customized_workout);
        } else if (isModeTime) {
            pBTv.setText(isPerformed ? pb : getString(R.string.not_performed));
        }
        personalBest.setVisibility(isPerformed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updatePoints(String points) {
        pointsTv.setText(points);
    }

    @Override
    public void updateToolbarTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * The arguments arrive by position from ConfigWorkoutView.updateUiMode, whose last flag is
     * named isCustom there; here it sets the adapter's on-perform mode.
     */
    @Override
    public void updateUiMode(boolean isTime, boolean isProgress, boolean isPace, boolean isTimeVisible, boolean isOnPerform) {
        goalContainer.setVisibility(isTime ? View.VISIBLE : View.GONE);
        updateSectionsVisibility(isProgress, isPace, isTimeVisible, isOnPerform);
    }

    @Override
    public void updateVideoProgress(int progress) {
        if (adapter != null) {
            adapter.setVideoProgress(progress);
        }
    }

    @Override
    public void updateWorkoutExo(long newExoId, int position) {
        presenter.updateWorkoutReplaced(newExoId, position);
    }

}
