/*
 * Runs the timed strength-workout screen. The screen is built from the workout, exercise, level,
 * points and mode passed as intent extras, and it is driven by a bound workout service whose Input
 * controls timing and moving between exercises. The service reports back through the inner Output
 * class. Output updates the two chronometers and the start button scheme, then hands each exercise
 * change to the presenter, which fills and refreshes the video pager, section list and round
 * indicator through the StrengthActivityView methods. Taps and swipes on the bottom sheet step
 * through exercises. When the service signals completion, the presenter opens the questions screen
 * and this activity closes itself.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.listeners.OnSwipeTouchListener;
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthactivity.presentation.StrengthActivityPresenter;
import com.allalio.goliazapp.activities.strength.strengthactivity.service.StrengthService;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.main.navigation.view.NonSwipableAnimatedViewPager;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.helpers.WindowHelper;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;
import com.google.gson.Gson;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * getInput() returns the service-side controller and getOutput() the inner Output class. The
 * activity also receives the start button's clicks through IBlackAndWhiteButton.
 */
public class StrengthActivity extends BaseActivActivity<WorkoutService.Binder, WorkoutService.Input, WorkoutService.Output> implements StrengthActivityView, IBlackAndWhiteButton {
    private static final int LAYOUT = R.layout.layout_activity_strength;
    /**
     * Bundle key under which onSaveInstanceState stores presenter.videosToDownload as JSON and
     * onRestoreInstanceState reads it back.
     */
    protected static final String EXTRA_VIDEOS_TO_DOWNLOAD = "EXTRA_CURRENT_INDEX";
    /**
     * Keys written by getStartIntent and read back in onCreate.
     */
    protected static final String EXTRA_STRENGTH_EXO = "EXTRA_STRENGTH_EXO";
    protected static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";
    protected static final String EXTRA_POINTS = "EXTRA_POINTS";
    protected static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    protected static final String EXTRA_MODE = "EXTRA_MODE";

    Unbinder unbinder;
    /**
     * These view fields are only valid after ButterKnife.bind in onCreate, and the binding's
     * unbind sets them back to null.
     */
    @BindView(R.id.videoPager) NonSwipableAnimatedViewPager videoPager;
    @BindView(R.id.chronometer_total) FontChronometer chronometerTotal;
    @BindView(R.id.chronometer_exo) FontChronometer chronometerExo;
    @BindView(R.id.exo_title_text_view) FontTextView exoTv;
    @BindView(R.id.main_sheet_container) LinearLayout mainSheetContainer;
    @BindView(R.id.exos_recycler) RecyclerView exosRecycler;
    @BindView(R.id.main_sheet) LinearLayout mainSheet;
    @BindView(R.id.rounds_layout) FlowIndicator roundsLayout;
    @BindView(R.id.start_btn) BlackAndWhiteButton startBtn;
    @BindView(me.relex.circleindicator.R.id.container) ConstraintLayout container;
    @BindView(R.id.main_coordinator) CoordinatorLayout mainCoordinator;
    @BindView(R.id.sound_image_view) ImageView soundIv;
    /**
     * Stays null when initSectionAdapter receives an empty map, which is why updateWorkoutMap
     * checks it before use.
     */
    SectionedRecyclerViewAdapter sectionAdapter;
    StrengthActivityPresenter presenter;
    /**
     * Assigned only in initWorkoutMediaPager. pauseLoopOn, playLoopOn and notifyMediaAdapter
     * dereference it, so the pager must be initialised first.
     */
    VideoPagerAdapter videoPagerAdapter;

    public static Intent getStartIntent(Context context, StrengthExo strengthExo, Workout workout, int level, int points, boolean mode) {
        Intent intent = new Intent(context, StrengthActivity.class);
        intent.putExtra(EXTRA_WORKOUT, workout);
        intent.putExtra(EXTRA_STRENGTH_EXO, strengthExo);
        intent.putExtra(EXTRA_LEVEL, level);
        intent.putExtra(EXTRA_POINTS, points);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected Intent initServiceIntent() {
        // Reads presenter fields, so it depends on the presenter already existing when the base
        // class asks for the service intent.
        return StrengthService.getStartingIntent(this, presenter.workout, presenter.hasPace);
    }

    @Override
    protected WorkoutService.Input getDefaultInput() {
        // Fallback Input whose current exercise is the presenter's first one; all other behaviour
        // comes from DefaultInput.
        return new WorkoutService.DefaultInput() {
            @Override
            public WorkoutExo getCurrentExo() {
                return presenter.getFirstExo();
            }
        };
    }

    @Override
    protected WorkoutService.Output initOutput() {
        return new Output();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras() must be non-null, so the intent is expected to come from getStartIntent.
        // Missing points or level fall back to 0 and a missing mode falls back to false.
        Workout workout = getIntent().getExtras().getParcelable(EXTRA_WORKOUT);
        StrengthExo strengthExo = getIntent().getExtras().getParcelable(EXTRA_STRENGTH_EXO);
        boolean mode = getIntent().getBooleanExtra(EXTRA_MODE, false);
        int points = getIntent().getExtras().getInt(EXTRA_POINTS);
        int level = getIntent().getExtras().getInt(EXTRA_LEVEL);

        // Built before super.onCreate so that initServiceIntent and getDefaultInput, which
        // dereference it, find it set if the base class calls them during its own setup.
        presenter = new StrengthActivityPresenter(workout, strengthExo, mode, points, level, this, new VideosSettingsCache(this), new QuestionsItemMapper(this), new QuestionsRouter(this), new SectionHelper(this));
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate; initUi and initBottomSheet below need the bound
        // views.
        unbinder = ButterKnife.bind(this);

        WindowHelper.setFullScreen(this);
        initUi();
        initBottomSheet(container, mainSheet, mainSheetContainer, exosRecycler, mainCoordinator, false);
        // Both the presenter and the Output start from the service's current position rather than
        // 0. For example, if the service is already at exercise 4, the screen opens on exercise 4
        // with the matching button scheme.
        presenter.initialize(getInput().getExoPosition());
        getOutput().changeExo(getInput().getExoPosition(), getInput().getCurrentExo());
    }

    private void initUi() {
        setBeepDrawable();
        OnSwipeTouchListener swipeListener = getTouchListener();
        mainSheet.setOnTouchListener(swipeListener);
        initStartBtn();
    }

    private void initStartBtn() {
        startBtn.setClickListener(this);
        startBtn.setTitle(getString(R.string.start));
    }

    private OnSwipeTouchListener getTouchListener() {
        return new OnSwipeTouchListener(this) {
            @Override
            public void onSingleTap(int id) {
                super.onSingleTap(id);
                // Tap and left swipe both advance; when the current position is the last exercise,
                // progress is saved before next() is called. A right swipe only goes back and
                // never saves.
                if (presenter.isLastExo(getInput().getExoPosition()))
                    getInput().save();
                getInput().next();
            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (presenter.isLastExo(getInput().getExoPosition()))
                    getInput().save();
                getInput().next();
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                getInput().prev();
            }
        };
    }

    @OnClick({R.id.close_image, R.id.sound_image_view}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_image:
                onBackPressed();
                break;
            case R.id.sound_image_view:
                toggleBeep();
                break;
        }
    }

    @Override
    protected void onServiceConnection() {
        // Once the service is bound, it gets a notification whose pending intent reopens this
        // activity with the same extras.
        getInput().createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    protected void stop() {
        getInput().stop();
    }

    protected class Output implements WorkoutService.Output {

        /**
         * time is elapsed seconds; moving the base back by that much makes the chronometer show
         * it, e.g. time 90 gives base now − 90000 ms and a display of 1:30.
         */
        public void onTimeUpdate(int time) {
            chronometerTotal.setBase(SystemClock.elapsedRealtime() - (time * 1000));
        }

        public void onExoTimerUpdate(int exoSec) {
            WorkoutExo exo = getInput().getCurrentExo();
            // The presenter derives the exercise chronometer base from the service's seconds, the
            // current clock and the current exercise.
            long milliseconds = presenter.getExoTimerBase(exoSec, SystemClock.elapsedRealtime(), exo);
            chronometerExo.setBase(milliseconds);
        }

        @Override
        public void onPreStart() {

        }

        @Override
        public void onBeepUpdate(boolean isEnabled) {
            // The presenter's flag is what getBeepDrawable reads for the sound icon.
            presenter.beepEnabled = isEnabled;
        }

        @Override
        public void onCountDown(int sec) {
            showCountDownDialog(sec);
        }

        @Override
        public void changeExo(int current, WorkoutExo exo) {
            // The red scheme marks a running workout and the standard scheme a not-yet-started
            // one; the presenter then updates the rest of the screen for the new position.
            if (hasStarted())
                startBtn.setRedScheme();
            else startBtn.setStandardScheme();
            presenter.handleExoChange(hasStarted(), current);
        }

        @Override
        public void finish(int time) {
        }

        @Override
        public void onFinish(Workout workout, int totalRounds) {
            // Qualified with StrengthActivity.this because inside Output the name finish resolves
            // to Output.finish(int), so a bare finish() would not reach the activity's method.
            presenter.launchQuestionsActivity(workout, totalRounds);
            StrengthActivity.this.finish();
        }
    }

    public void initFlowIndicator(HashMap<Integer, ArrayList<WorkoutExo>> workoutMap) {
        roundsLayout.initData(workoutMap, true, false);
        int index = getInput().getExoPosition();
        // Highlights the entry for the service's current exercise right after the data is loaded.
        roundsLayout.selectByCurrentExo(index);
    }

    public void updateWorkoutMap(String exoTitle, int drawable, LinkedHashMap<String, ActivitySection> workoutMap, int startResId) {
        // With no adapter, the section list is not refreshed, but the pager, title, indicator and
        // button still update.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            for (Map.Entry<String, ActivitySection> map : workoutMap.entrySet()) {
                sectionAdapter.addSection(map.getKey(), map.getValue());
            }
            sectionAdapter.notifyDataSetChanged();
        }
        int index = getInput().getExoPosition();
        // Read before setCurrentItem moves the pager, so the loop on the page being left can be
        // paused.
        int previousIndex = videoPager.getCurrentItem();
        videoPager.setCurrentItem(index);
        exoTv.setText(exoTitle);
        roundsLayout.selectByCurrentExo(index);
        startBtn.setTitle(getString(startResId));
        // Before the workout starts, no video loop is paused or played; afterwards only the
        // current page loops.
        if (hasStarted()) pauseLoopOn(previousIndex);
        if (hasStarted()) playLoopOn(index);
    }

    public void initSectionAdapter(LinkedHashMap<String, ActivitySection> workoutMap, String workoutId) {
        exosRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With an empty map, no adapter is attached and sectionAdapter stays null.
        if (workoutMap.size() > 0) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            for (Map.Entry<String, ActivitySection> map : workoutMap.entrySet()) {
                sectionAdapter.addSection(map.getKey(), map.getValue());
            }
            exosRecycler.setAdapter(sectionAdapter);
        }
    }

    private void toggleBeep() {
        // Order matters: the presenter flips its flag first, the service receives that new value,
        // and only then is the icon redrawn from it.
        presenter.toggleBeep();
        getInput().enableBeep(presenter.beepEnabled);
        setBeepDrawable();
    }

    private void setBeepDrawable() {
        // The sound icon is shown only for paced workouts.
        int showBeepIcon = presenter.hasPace ? View.VISIBLE : View.GONE;
        soundIv.setVisibility(showBeepIcon);
        soundIv.setImageResource(getBeepDrawable());
    }


    @Override
    public void onButtonClick(int id) {
        // Not started leads to start. If started and the button title equals the stop string
        // (case-insensitive), the quit dialog opens. Any other title opens the finish dialog.
        if (!hasStarted()) start();
        else if (startBtn.getTitle().equalsIgnoreCase(getString(R.string.stop)))
            showQuitDialog();
        else stopClick();
    }

    public void start() {
        getWindow();
        getInput().start(3, presenter.beepEnabled, PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    protected void stopClick() {
        // While the service reports itself blocked, a finish click is ignored.
        if (getInput().isBlocked()) return;
        showFinishDialog();
    }

    private WorkoutNotificationView initNotificationView() {
        // Built from the service's current time, exercise and beep state, so each call reflects
        // the moment it is made.
        return new WorkoutNotificationView(this, presenter.workout.getName(), getInput().getTime(), getInput().getCurrentExo(), presenter.hasPace, getInput().isBeepEnabled(), true);
    }

    private void pauseLoopOn(int index) {
        videoPagerAdapter.pauseLoopOn(index);
    }

    private void playLoopOn(int index) {
        videoPagerAdapter.playLoopOn(index);
    }

    @Override
    public void onBackPressed() {
        // Leaving a running workout needs confirmation; before start, back behaves normally.
        if (hasStarted())
            showQuitDialog();
        else super.onBackPressed();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String videosToDownloadJson = savedInstanceState.getString(EXTRA_VIDEOS_TO_DOWNLOAD);
        presenter.onRestoreInstanceState(videosToDownloadJson);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_VIDEOS_TO_DOWNLOAD, new Gson().toJson(presenter.videosToDownload));
    }

    public void initWorkoutMediaPager(ArrayList<ExoMedia> exoIds) {
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), exoIds);
        videoPager.setScrollDurationFactor(3);
        videoPager.setAdapter(videoPagerAdapter);
    }

    private int getBeepDrawable() {
        return presenter.beepEnabled ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_off_white_24dp;
    }

    public void showQuitDialog() {
        // The positive button calls super.onBackPressed, skipping this class's override, which
        // would otherwise reopen this dialog while the workout is running. The negative button has
        // no listener and just dismisses.
        DialogsHelper.showComleteDialog(this, getString(R.string.attention), getString(presenter.getWorkoutQuitMessageResId()), getString(R.string.give_up), (dialog, i) -> {
            if (DialogInterface.BUTTON_POSITIVE == i)
                super.onBackPressed();
        }, getString(R.string.no), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void showFinishDialog() {
        // Progress is saved before the dialog appears, so it happens whether or not the user
        // confirms; only the positive button stops the service.
        getInput().save();
        DialogsHelper.showComleteDialog(this, getString(R.string.attention), getString(presenter.getWorkoutFinishMessageResId()), getString(presenter.getWorkoutPositiveFinishMessageResId()), (dialog, which) -> stop(), getString(presenter.getWorkoutNegativeFinishMessageResId()), null);
    }

    @Override
    public void onBottomSheetCollapsed() {
        super.onBottomSheetCollapsed();
        // The null check protects against the callback arriving when the list view is not bound;
        // collapsing always returns the list to its first row.
        if (exosRecycler != null)
            exosRecycler.scrollToPosition(0);
    }

    public void notifyMediaAdapter() {
        // Tells the pager's fragments to refresh their video loops; requires initWorkoutMediaPager
        // to have run.
        videoPagerAdapter.notifyFragmentsForVideoLoop();
    }
}
