/*
 * Runs one workout screen. It reads the workout and its continue and beep flags from the launching
 * intent, hands them to WorkoutActivityPresenter, and drives the bound WorkoutService through
 * getInput(). The service reports back through the inner Output class: timer ticks, exercise
 * changes, beep changes and the end of the workout. Output then updates the chronometers, the
 * start button and the presenter. The activity implements WorkoutActivityView and passes itself to
 * the presenter, whose calls fill and refresh the round indicator, the bottom-sheet exercise list
 * and the video pager. Taps, right swipes and the start button move the workout forward, back or
 * towards its end via the service input.
 */
package com.allalio.goliazapp.activities.workout.activity.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.listeners.OnSwipeTouchListener;
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.activity.presentation.WorkoutActivityPresenter;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutTimeService;
import com.allalio.goliazapp.main.navigation.view.NonSwipableAnimatedViewPager;
import com.allalio.goliazapp.save.helpers.SaveRouter;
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

public class WorkoutActivity extends BaseActivActivity<WorkoutService.Binder, WorkoutService.Input, WorkoutService.Output> implements WorkoutActivityView, IBlackAndWhiteButton {

    private static final int LAYOUT = R.layout.layout_workout_activity;

    /**
     * Intent extra keys read in onCreate; EXTRA_VIDEOS_TO_DOWNLOAD is instead the saved-state
     * bundle key for the presenter's download list.
     */
    protected static final String EXTRA_MODE = "EXTRA_MODE";
    protected static final String EXTRA_BEEP = "EXTRA_BEEP";
    protected static final String EXTRA_VIDEOS_TO_DOWNLOAD = "EXTRA_CURRENT_INDEX";
    protected static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";

    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.chronometer_total)
    FontChronometer chronometerTotal;
    @BindView(R.id.chronometer_exo)
    FontChronometer chronometerExo;
    @BindView(R.id.rounds_layout)
    FlowIndicator roundsLayout;
    @BindView(R.id.exo_title_text_view)
    FontTextView exoTv;
    @BindView(R.id.video_container)
    LinearLayout videoContainer;
    @BindView(R.id.main_coordinator)
    CoordinatorLayout mainCoordinator;
    @BindView(R.id.video_pager)
    NonSwipableAnimatedViewPager videoPager;
    @BindView(R.id.main_constraint)
    ConstraintLayout MainConstraint;
    @BindView(R.id.main_sheet)
    LinearLayout mainSheet;
    @BindView(R.id.main_sheet_container)
    LinearLayout mainSheetContainer;
    @BindView(R.id.exos_recycler)
    RecyclerView exosRecycler;
    @BindView(R.id.start_btn)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.main_frame)
    FrameLayout mainFrame;
    @BindView(R.id.sound_image_view)
    ImageView soundIv;

    /**
     * Stays null until the presenter calls initWorkoutMediaPager, and playLoopOn, pauseLoopOn and
     * notifyMediaAdapter all dereference it.
     */
    VideoPagerAdapter videoPagerAdapter;
    WorkoutActivityPresenter presenter;
    /**
     * Only created by initSectionAdapter when it gets a non-empty map; while null,
     * updateWorkoutMap skips rebuilding the list.
     */
    SectionedRecyclerViewAdapter sectionAdapter;

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected Intent initServiceIntent() {
        // Dereferences presenter, so presenter must already exist by the time the base class asks
        // for the service intent.
        return WorkoutTimeService.getStartingIntent(this, presenter.workout, presenter.getPace());
    }

    @Override
    protected WorkoutService.Input getDefaultInput() {
        // Fallback input whose current exercise is the presenter's first one and whose beep flag
        // mirrors the presenter's.
        return new WorkoutService.DefaultInput() {

            @Override
            public WorkoutExo getCurrentExo() {
                return presenter.getFirstExo();
            }

            @Override
            public boolean isBeepEnabled() {
                return presenter.getIsBeepEnabled();
            }
        };
    }

    @Override
    protected WorkoutService.Output initOutput() {
        return new Output();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Missing booleans default to false, so a plain launch starts a fresh workout with beeps
        // off.
        Workout workout = getIntent().getParcelableExtra(EXTRA_WORKOUT);
        Boolean isContinue = getIntent().getBooleanExtra(EXTRA_MODE, false);
        Boolean isBeepEnabled = getIntent().getBooleanExtra(EXTRA_BEEP, false);

        // The presenter is built before super.onCreate because initServiceIntent and
        // getDefaultInput both dereference it and may be reached from the base class.
        presenter = new WorkoutActivityPresenter(this, workout, isContinue, isBeepEnabled, new VideosSettingsCache(this), new SaveRouter(this), new SectionHelper(this));

        super.onCreate(savedInstanceState);
        WindowHelper.setFullScreen(this);

        // Binding must come before initUi, which touches soundIv, container, mainSheet, videoPager
        // and startBtn.
        ButterKnife.bind(this);
        initUi();
        // The presenter is initialised with the service's current exercise position, so a resumed
        // workout shows the right exercise rather than the first.
        presenter.initialize(getInput().getExoPosition());
        initBottomSheet(MainConstraint, mainSheet, mainSheetContainer, exosRecycler, mainCoordinator, false);

        // Passing the current position as the previous one syncs the start button colour and the
        // presenter with the service state before any tick arrives.
        getOutput().changeExo(getInput().getExoPosition(), getInput().getCurrentExo());
    }

    private void initStartBtn() {
        startBtn.setClickListener(this);
        startBtn.setTitle(getString(R.string.start));
    }

    private void initUi() {
        setBeepDrawable();

        // One listener instance is shared by the background and the bottom sheet, so taps and
        // swipes behave the same on both.
        OnSwipeTouchListener listener = getTouchListener();
        container.setOnTouchListener(listener);
        mainSheet.setOnTouchListener(listener);

        videoPager.setScrollDurationFactor(3D);

        initStartBtn();
    }

    private OnSwipeTouchListener getTouchListener() {
        return new OnSwipeTouchListener(this) {

            @Override
            public void onSingleTap(int pointerCount) {
                super.onSingleTap(pointerCount);

                // On the last exercise, a tap ends the workout instead of advancing. save is
                // called again after stopClick because stopClick returns early without saving when
                // the input is blocked.
                if (presenter.isLastExo(getInput().getExoPosition())) {
                    stopClick();
                    getInput().save();
                } else {
                    getInput().next();
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                getInput().prev();
            }
        };
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so presenter exists here; the string may be
        // null if nothing was saved under the key.
        String videosToDownloadJson = savedInstanceState.getString(EXTRA_VIDEOS_TO_DOWNLOAD);
        presenter.onRestoreInstanceState(videosToDownloadJson);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The download list is stored as JSON so it survives recreation through a plain String
        // extra.
        outState.putString(EXTRA_VIDEOS_TO_DOWNLOAD, new Gson().toJson(presenter.videosToDownload));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @OnClick({R.id.close_image, R.id.sound_image_view})
    public void onViewClicked(View view) {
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
        // The pending intent reuses this activity's own launching intent, so the notification
        // leads back to this screen.
        getInput().createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    @Override
    public void onBackPressed() {
        // Once a workout has started, back asks for confirmation instead of leaving at once.
        if (hasStarted()) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBottomSheetCollapsed() {
        // The recycler may already be unbound when the sheet collapses late, hence the null check.
        if (exosRecycler != null) {
            exosRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onButtonClick(int id) {
        // The button does three things: before start it starts the workout. Afterwards its action
        // depends on its current title, which updateWorkoutMap sets from the presenter. A "stop"
        // title opens the quit dialog; any other title opens the finish dialog.
        if (!hasStarted()) {
            start();
        } else {
            if (startBtn.getTitle().equalsIgnoreCase(getString(R.string.stop))) {
                showQuitDialog();
            } else {
                stopClick();
            }
        }
    }

    public void showQuitDialog() {
        DialogsHelper.showComleteDialog(this, getString(R.string.attention), getString(presenter.getWorkoutQuitMessageResId())
                , getString(R.string.give_up), (dialog, which) -> {
                    // Only the positive answer leaves. It calls the base onBackPressed directly,
                    // because this class's override would reopen the dialog.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        WorkoutActivity.super.onBackPressed();
                    }
                }, getString(R.string.no),
                null);
    }


    public void start() {
        getWindow();
        getInput().start(3, presenter.getIsBeepEnabled(), PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    private void playLoopOn(int index) {
        videoPagerAdapter.playLoopOn(index);
    }

    private void pauseLoopOn(int index) {
        videoPagerAdapter.pauseLoopOn(index);
    }

    /**
     * Receives the service callbacks and turns them into view and presenter updates; finish and
     * onPreStart have no effect here.
     */
    protected class Output implements WorkoutService.Output {

        @Override
        public void onTimeUpdate(int time) {
            // Elapsed seconds become a chronometer base in milliseconds. For example, time 65 at
            // elapsedRealtime 100000 gives base 35000, and the chronometer shows 1:05. The product
            // is int arithmetic, exact up to 2147483 seconds.
            chronometerTotal.setBase(SystemClock.elapsedRealtime() - time * 1000);
            // Playback for the first exercise is started from the tick, since no exercise change
            // precedes it. Other positions get playback from updateWorkoutMap. This runs on every
            // qualifying tick.
            if (getInput().getExoPosition() == 0 && hasStarted() && time >= 0) {
                playLoopOn(getInput().getExoPosition());
            }
        }

        @Override
        public void onExoTimerUpdate(int base) {
            WorkoutExo exo = getInput().getCurrentExo();
            // The presenter derives the exercise chronometer base from the service value, the
            // current clock and whether the exercise is a rest or a timed one.
            long timerBase = presenter.getExoTimerBase(base, SystemClock.elapsedRealtime(), exo, exo.getExo().isRest(), exo.getExo().isTime());
            chronometerExo.setBase(timerBase);
        }

        @Override
        public void onCountDown(int time) {
            showCountDownDialog(time);
        }

        @Override
        public void changeExo(int previousPosition, WorkoutExo exo) {
            // Red scheme once running, standard before start; the presenter then decides what to
            // show for the new position.
            if (hasStarted()) {
                startBtn.setRedScheme();
            } else {
                startBtn.setStandardScheme();
            }
            presenter.handleExoChange(hasStarted(), previousPosition);
        }

        @Override
        public void onFinish(Workout workout, int time) {
            // The follow-up screen is launched before this one finishes, with the final workout
            // and total time.
            presenter.launchPostActivity(workout, time);
            WorkoutActivity.this.finish();
        }

        @Override
        public void onBeepUpdate(boolean beep) {
            // A beep change made on the service side is written straight into the presenter so the
            // icon and later toggles agree with it.
            presenter.isBeepEnabled = beep;
            setBeepDrawable();
        }

        @Override
        public void finish(int time) {

        }

        @Override
        public void onPreStart() {

        }
    }

    protected void stopClick() {
        // While the service input is blocked, the finish dialog is not shown and nothing is saved
        // here.
        if (getInput().isBlocked()) {
            return;
        }
        showFinishDialog();
    }

    private void showFinishDialog() {
        // save runs as soon as the dialog opens, so progress is kept whichever answer is given;
        // stop is issued from the listener passed with the positive text.
        getInput().save();
        DialogsHelper.showComleteDialog(this, getString(R.string.attention)
                , getString(presenter.getWorkoutFinishMessageResId()), getString(presenter.getWorkoutPositiveFinishMessageResId()), (dialog, which) -> {
                    getInput().stop();
                }, getString(presenter.getWorkoutNegativeFinishMessageResId()), null);
    }

    @Override
    public void initFlowIndicator(HashMap<Integer, ArrayList<WorkoutExo>> data) {
        roundsLayout.initData(data, false, false);
        // After the indicator data is set, the current service position is selected so a resumed
        // workout highlights the right exercise.
        roundsLayout.selectByCurrentExo(getInput().getExoPosition());
    }

    @Override
    public void initSectionAdapter(LinkedHashMap<String, ActivitySection> objectMap, String loop) {
        if (objectMap.size() > 0) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            // LinkedHashMap iteration keeps insertion order, so sections appear in the order the
            // presenter built them.
            for (Map.Entry<String, ActivitySection> entry : objectMap.entrySet()) {
                sectionAdapter.addSection(entry.getKey(), entry.getValue());
            }
            exosRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            exosRecycler.setAdapter(sectionAdapter);
        }
    }

    @Override
    public void initWorkoutMediaPager(ArrayList<ExoMedia> exoMediaArrayList) {
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), exoMediaArrayList);
        videoPager.setAdapter(videoPagerAdapter);
    }

    @Override
    public void notifyMediaAdapter() {
        videoPagerAdapter.notifyFragmentsForVideoLoop();
    }

    private void toggleBeep() {
        presenter.toggleBeepEnabled();
        // The presenter toggles first, and its new value is then pushed to the service and
        // reflected in the icon, keeping all three in step.
        getInput().enableBeep(presenter.getIsBeepEnabled());
        setBeepDrawable();
    }

    private void setBeepDrawable() {
        // The sound icon is shown only when the presenter reports a pace; otherwise it is hidden,
        // whatever the beep state.
        soundIv.setVisibility(presenter.getPace() ? View.VISIBLE : View.GONE);
        soundIv.setImageResource(getBeepDrawable());
    }

    private int getBeepDrawable() {
        return presenter.getIsBeepEnabled() ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_off_white_24dp;
    }

    @Override
    public void updateWorkoutMap(String title, int flowIndicatorIndex, LinkedHashMap<String, ActivitySection> data, int btnTitle) {
        // Sections are fully replaced rather than diffed, then the whole list is refreshed.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            for (Map.Entry<String, ActivitySection> entry : data.entrySet()) {
                sectionAdapter.addSection(entry.getKey(), entry.getValue());
            }
            sectionAdapter.notifyDataSetChanged();
        }
        int currentItem = getInput().getExoPosition();
        // Video plays only after the workout has started; before that, the pager just moves to the
        // current page.
        if (hasStarted()) {
            playLoopOn(currentItem);
        }
        videoPager.setCurrentItem(currentItem);
        updateCurrentExoText(title);
        roundsLayout.selectByCurrentExo(currentItem);
        // btnTitle is a string resource id; the resulting text later decides what onButtonClick
        // does.
        startBtn.setTitle(getString(btnTitle));
    }

    @Override
    public void updateCurrentExoText(String title) {
        exoTv.setText(title);
    }

    private WorkoutNotificationView initNotificationView() {
        // A fresh notification view is built on each call from the current service time, exercise,
        // pace and beep state.
        return new WorkoutNotificationView(this, presenter.workout.getName(), getInput().getTime(), getInput().getCurrentExo(), presenter.getPace(), getInput().isBeepEnabled());
    }
}
