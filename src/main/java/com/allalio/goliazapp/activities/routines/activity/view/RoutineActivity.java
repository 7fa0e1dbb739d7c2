/*
 * Runs a routine workout screen on top of a workout service. onCreate builds the presenter from
 * the intent extras before calling the base class's onCreate. It then binds the views, sets up the
 * bottom sheet and pushes the input's current exercise position through Output.changeExo. Service
 * events arrive through the inner Output class, which hands exercise changes to the presenter. The
 * presenter calls back through the RoutineActivityView methods to build, and on each change
 * refresh, the section list, the video pager and the round indicator. The start button either
 * starts the service or, once started, opens the quit or the finish dialog depending on its
 * current title.
 */
package com.allalio.goliazapp.activities.routines.activity.view;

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

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter;
import com.allalio.goliazapp.activities.routines.activity.presentation.RoutineActivityPresenter;
import com.allalio.goliazapp.activities.routines.activity.presentation.RoutineActivityView;
import com.allalio.goliazapp.activities.routines.activity.service.RoutineService;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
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

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoutineActivity extends BaseActivActivity<WorkoutService.Binder, WorkoutService.Input, WorkoutService.Output> implements RoutineActivityView, IBlackAndWhiteButton {

    /**
     * EXTRA_WORKOUT and EXTRA_PACE are written by getStartingIntent and read back in onCreate.
     */
    private static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";
    private static final String EXTRA_BEEP = "EXTRA_BEEP";
    private static final String EXTRA_PACE = "EXTRA_PACE";

    private static final int LAYOUT = R.layout.activity_routine;

    @BindView(R.id.exos_recycler)
    RecyclerView exosRecycler;
    @BindView(R.id.main_sheet)
    LinearLayout mainSheet;
    @BindView(R.id.rounds_layout)
    FlowIndicator roundsLayout;
    @BindView(R.id.exo_title_text_view)
    FontTextView exoTv;
    @BindView(R.id.video_pager)
    NonSwipableAnimatedViewPager videoPager;
    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.main_coordinator)
    CoordinatorLayout mainCoordinator;
    @BindView(R.id.main_sheet_container)
    LinearLayout mainSheetContainer;
    @BindView(R.id.start_btn)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.chronometer_total)
    FontChronometer chronometerTotal;
    @BindView(R.id.chronometer_exo)
    FontChronometer chronometerExo;
    @BindView(R.id.video_container)
    LinearLayout videoContainer;
    @BindView(R.id.sound_image_view)
    ImageView soundIv;

    VideoPagerAdapter videoPagerAdapter;

    private RoutineActivityPresenter presenter;

    /**
     * Guards start(): after the first call made before the service reports having started, further
     * calls are ignored until hasStarted() turns true.
     */
    boolean isInCooldown = false;
    /**
     * Stays null when initSectionAdapter receives an empty map, which is why updateWorkoutMap
     * checks it before use.
     */
    SectionedRecyclerViewAdapter sectionAdapter;


    /**
     * onCreate reads the workout back with getParcelableExtra and the pace flag with a default of
     * false.
     */
    public static Intent getStartingIntent(Context context, Workout workout, boolean hasPace) {
        Intent intent = new Intent(context, RoutineActivity.class);
        intent.putExtra(EXTRA_WORKOUT, workout);
        intent.putExtra(EXTRA_PACE, hasPace);
        return intent;
    }

    /**
     * Fills the notification with the presenter's workout name and the input's elapsed time,
     * current exercise and beep setting. It is used both when starting and on service connection,
     * so the notification shows the values current at that moment.
     */
    private WorkoutNotificationView initNotificationView() {
        return new WorkoutNotificationView(this,
                presenter.workout.getName(),
                getInput().getTime(),
                getInput().getCurrentExo(),
                true,
                getInput().isBeepEnabled());
    }

    private void initUi() {
        startBtn.setTitle(getString(R.string.start).toUpperCase());
        startBtn.setClickListener(this);
    }

    private void pauseLoopOn(int exoPosition) {
        videoPagerAdapter.pauseLoopOn(exoPosition);
    }

    private void playLoopOn(int exoPosition) {
        videoPagerAdapter.playLoopOn(exoPosition);
    }

    private void showFinishDialog() {
        // The session is saved before the dialog appears, so it is saved even when the negative
        // answer, which has no listener, is chosen; only the positive answer stops the input.
        getInput().save();
        DialogsHelper.showComleteDialog(this,
                getString(R.string.attention),
                getString(presenter.getWorkoutFinishMessageResId()),
                getString(presenter.getWorkoutPositiveFinishMessageResId()),
                (dialogInterface, i) -> getInput().stop(),
                getString(presenter.getWorkoutNegativeFinishMessageResId()),
                null);
    }

    private void start() {
        // Not started and not in cooldown: starts and sets the flag. Started: starts and clears
        // the flag. Not started but already in cooldown: the tap does nothing.
        if (hasStarted() || !isInCooldown) {
            getWindow();
            // The pending intent passed along with the notification view is built from this
            // activity's own intent.
            getInput().start(3, true, PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()),
                    initNotificationView());
            if (hasStarted() && isInCooldown) {
                isInCooldown = false;
            } else if (!hasStarted() && !isInCooldown) {
                isInCooldown = true;
            }
        }
    }

    private void updateCurrentExoText(String exoName) {
        exoTv.setText(exoName.toUpperCase());
    }

    /**
     * Fallback input whose current exercise is the presenter's first exercise; every other value
     * comes from WorkoutService.DefaultInput.
     */
    @Override
    protected WorkoutService.Input getDefaultInput() {
        return new WorkoutService.DefaultInput() {
            @Override
            public WorkoutExo getCurrentExo() {
                return presenter.getFirstExo();
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public void initFlowIndicator(LinkedHashMap<Integer, ArrayList<WorkoutExo>> workoutMap) {
        roundsLayout.initData(workoutMap, false, true);
        // Right after loading the rounds, the indicator highlights the one holding the input's
        // current exercise position.
        roundsLayout.selectByCurrentExo(getInput().getExoPosition());
    }

    @Override
    protected WorkoutService.Output initOutput() {
        return new Output();
    }

    @Override
    public void initSectionAdapter(LinkedHashMap<String, ActivitySection> workoutSectionsMap, String userId) {
        // The layout manager is set even for an empty map, but then no adapter is attached and
        // sectionAdapter stays null.
        exosRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if (workoutSectionsMap.size() > 0) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            for (Map.Entry<String, ActivitySection> sectionMapEntry : workoutSectionsMap.entrySet()) {
                sectionAdapter.addSection(sectionMapEntry.getKey(), sectionMapEntry.getValue());
            }
            exosRecycler.setAdapter(sectionAdapter);
        }
    }

    @Override
    protected Intent initServiceIntent() {
        return RoutineService.getStartingIntent(this, presenter.workout, presenter.hasPace);
    }

    @Override
    public void initWorkoutMediaPager(ArrayList<ExoMedia> exosMedias) {
        // Pages are only changed in code, by updateWorkoutMap through setCurrentItem.
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), exosMedias);
        videoPager.setScrollDurationFactor(3);
        videoPager.setAdapter(videoPagerAdapter);
    }

    @Override
    public void notifyMediaAdapter() {
        videoPagerAdapter.notifyFragmentsForVideoLoop();
    }

    @Override
    public void onBackPressed() {
        // Once started, back asks for confirmation through showQuitDialog instead of closing right
        // away.
        if (hasStarted()) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBottomSheetCollapsed() {
        super.onBottomSheetCollapsed();
        // Resets the exercise list to its top each time the sheet collapses; the null check covers
        // a call made before the views are bound.
        if (exosRecycler != null) {
            exosRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onButtonClick(int buttonId) {
        if (!hasStarted()) {
            start();
        } else {
            // Once started, the action depends on the title last set by updateWorkoutMap. A title
            // equal to the stop string, ignoring case, opens the quit dialog; any other title goes
            // to stopClick and the finish dialog.
            if (startBtn.getTitle().toLowerCase().equals(getString(R.string.stop).toLowerCase())) {
                showQuitDialog();
            } else {
                stopClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate because initServiceIntent and
        // getDefaultInput dereference it, so it must exist before the base class can call them.
        Workout workout = getIntent().getParcelableExtra(EXTRA_WORKOUT);
        boolean hasPace = getIntent().getBooleanExtra(EXTRA_PACE, false);

        presenter = new RoutineActivityPresenter(this,
                new VideosSettingsCache(this),
                new SaveRouter(this),
                workout,
                hasPace,
                new SectionHelper(this));

        super.onCreate(savedInstanceState);
        ButterKnife.bind(RoutineActivity.this);

        initUi();

        WindowHelper.setFullScreen(this);

        initBottomSheet(container, mainSheet, mainSheetContainer, exosRecycler, mainCoordinator, false);

        // The presenter starts from the input's exercise position. changeExo is then called
        // directly so that the button scheme and the views match that position before any service
        // event arrives.
        presenter.initialize(getInput().getExoPosition());
        getOutput().changeExo(getInput().getExoPosition(), getInput().getCurrentExo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onServiceConnection() {
        // On connection the notification is created again, this time from the connected input's
        // values.
        getInput().createNotification(PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), initNotificationView());
    }

    @OnClick(R.id.close_image)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.close_image) {
            onBackPressed();
        }
    }

    public void showQuitDialog() {
        DialogsHelper.showComleteDialog(this,
                getString(R.string.attention),
                getString(presenter.getWorkoutQuitMessageResId()),
                getString(R.string.give_up),
                (dialog, which) -> {
                    // Only the positive give-up answer leaves. It calls super.onBackPressed, which
                    // skips this class's override; that override would only reopen this dialog
                    // while the workout is running.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        super.onBackPressed();
                    }
                },
                getString(R.string.no),
                null);
    }

    protected void stopClick() {
        // Does nothing while the input reports that it is blocked.
        if (getInput().isBlocked()) return;

        showFinishDialog();
    }

    @Override
    public void updateWorkoutMap(String section, int currentExoPosition, LinkedHashMap<String, ActivitySection> workoutSectionsMap, int buttonResId) {
        // Sections are rebuilt from the new map on every change rather than updated in place.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            for (Map.Entry<String, ActivitySection> sectionMapEntry : workoutSectionsMap.entrySet()) {
                sectionAdapter.addSection(sectionMapEntry.getKey(), sectionMapEntry.getValue());
            }

            sectionAdapter.notifyDataSetChanged();
        }

        // The loop of the page still on screen is paused before moving, and the new page's loop is
        // played afterwards. Both happen only once started, so no loop plays before the workout
        // begins.
        if (hasStarted()) {
            pauseLoopOn(videoPager.getCurrentItem());
        }

        // The page to show is read from the input's exercise position.
        int position = getInput().getExoPosition();

        if (hasStarted()) {
            playLoopOn(position);
        }

        videoPager.setCurrentItem(position);
        updateCurrentExoText(section);
        roundsLayout.selectByCurrentExo(position);
        // This title is what onButtonClick compares with the stop string.
        startBtn.setTitle(getString(buttonResId));
    }

    /**
     * Receives the service callbacks; the methods with empty bodies ignore those events.
     */
    protected class Output implements WorkoutService.Output {

        @Override
        public void onPreStart() {

        }

        @Override
        public void onCountDown(int countDown) {
            showCountDownDialog(countDown);
        }

        @Override
        public void changeExo(int exoPosition, WorkoutExo currentExo) {
            // The button is red while the workout runs and standard otherwise; the presenter then
            // decides the view updates for the new position.
            if (hasStarted()) {
                startBtn.setRedScheme();
            } else {
                startBtn.setStandardScheme();
            }

            presenter.handleExoChange(hasStarted(), exoPosition);
        }

        @Override
        public void onTimeUpdate(int position) {
            // position counts seconds. With 90, the base is set 90000 ms before now, so the
            // chronometer shows 01:30.
            chronometerTotal.setBase(SystemClock.elapsedRealtime() - position * 1000);
        }

        @Override
        public void onExoTimerUpdate(int exoTimer) {
            WorkoutExo exo = getInput().getCurrentExo();
            // The presenter turns the raw timer value for the current exercise into milliseconds,
            // which are subtracted from now the same way as for the total timer.
            long timerBase = presenter.getExoTimerBase(exoTimer, exo);

            chronometerExo.setBase(SystemClock.elapsedRealtime() - timerBase);
        }

        @Override
        public void finish(int id) {

        }

        @Override
        public void onFinish(Workout workout, int trainingSessionId) {
            // The follow-up screen is launched before this activity finishes.
            presenter.launchPostActivity(workout, trainingSessionId);
            RoutineActivity.this.finish();
        }

        @Override
        public void onBeepUpdate(boolean isEnable) {

        }

    }
}
