/*
 * Runs a crosstraining WOD screen on BaseCrosstrainingActivity, typed over CrossWodService input
 * and output. Position, current exercise, exercise time and distance are read from the service
 * input, and updates come back through ServiceOutput. Each exercise change runs
 * ServiceOutput.changeExo, then presenter.handleExoChange, then updateWorkoutMap. That last step
 * refreshes the section list, the round indicator, the title and the start button. At the end,
 * onFinishAndSend copies the service's workout into the presenter, stamps distance, time and
 * coordinates, and opens the save screen.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.workout.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.activity.base.view.BaseCrosstrainingActivity;
import com.allalio.goliazapp.activities.crosstraining.activity.workout.presentation.CrosstrainingWodPresenter;
import com.allalio.goliazapp.activities.crosstraining.notification.wod.CrossWodNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossWodService;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrosstrainingWodActivity
        extends BaseCrosstrainingActivity<Workout, CrossWodService.Input, CrossWodService.Output>
        implements CrosstrainingWodView, IBlackAndWhiteButton {

    private static final String EXTRA_WORKOUT = "EXTRA_WORKOUT";

    @BindView(R.id.chronometer_total)
    FontChronometer chronometerTotal;
    @BindView(R.id.chronometer_exo)
    FontChronometer chronometerExo;
    @BindView(R.id.text_actual_distance_value)
    FontTextView distanceTv;
    @BindView(R.id.exo_title_text_view)
    FontTextView exoTv;
    @BindView(R.id.exos_recycler)
    RecyclerView exosRecycler;
    @BindView(R.id.rounds_layout)
    FlowIndicator roundsLayout;
    @BindView(R.id.start_btn)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.main_sheet_container)
    LinearLayout mainSheetContainer;
    @BindView(R.id.main_sheet)
    LinearLayout mainSheet;
    @BindView(R.id.main_coordinator)
    CoordinatorLayout mainCoordinator;
    SectionedRecyclerViewAdapter sectionAdapter;

    private CrosstrainingWodPresenter wodPresenter;

    /**
     * The workout travels as a Parcelable under EXTRA_WORKOUT, which onCreate reads back.
     */
    public static Intent getStartIntent(Context from, Workout workout) {
        Intent intent = new Intent(from, CrosstrainingWodActivity.class);
        intent.putExtra(EXTRA_WORKOUT, workout);
        return intent;
    }

    private void initStartBtn() {
        startBtn.setClickListener(this);
        startBtn.setTitle(getString(R.string.start).toUpperCase());
    }

    private void setExoTitle(String wodName) {
        exoTv.setText(wodName);
    }

    @Override
    protected boolean cantQuit() {
        return true;
    }

    @Override
    protected void checkStarted() {

    }

    @Override
    protected void enableStart(boolean enable) {
        startBtn.setEnableState(enable);
    }

    @Override
    protected CrossWodService.Input getDefaultInput() {
        // Anonymous default whose getCurrentExo returns the presenter's first exercise when the
        // base default reports none, and null otherwise.
        return new CrossWodService.DefaultInput() {
            @Override
            public WorkoutExo getCurrentExo() {
                return super.getCurrentExo() == null ? wodPresenter.getFirstExo() : null;
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crosstraining_workout;
    }

    @Override
    protected ServiceNotification.View<CrossWodService.Output> getNotificationView() {
        // Name, exercise, time and distance are read from the input once, when the notification
        // view is built.
        return new CrossWodNotificationView(
                getContext(),
                wodPresenter.workout.getName(),
                getInput().getCurrentExo(),
                getInput().getTime(),
                getInput().getDistance());
    }

    @Override
    protected int getQuitMessage() {
        return R.string.message_give_up_wod;
    }

    @Override
    public void initFlowIndicator(LinkedHashMap<Integer, ArrayList<WorkoutExo>> items) {
        // After the rounds are laid out, the indicator highlights the service's current position.
        roundsLayout.initData(items, false, true);
        roundsLayout.selectByCurrentExo(getInput().getPosition());
    }

    @Override
    protected CrossWodService.Output initOutput() {
        return new ServiceOutput();
    }

    @Override
    public void initSectionAdapter(LinkedHashMap<String, ActivitySection> sectionWorkout, String title) {
        // With an empty map no adapter is created, so sectionAdapter stays null and
        // updateWorkoutMap skips its list refresh. Sections are added in the map's insertion
        // order, keyed by its tags.
        if (sectionWorkout.size() > 0) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            for (Map.Entry<String, ActivitySection> entry : sectionWorkout.entrySet()) {
                ActivitySection section = entry.getValue();
                String tag = entry.getKey();
                sectionAdapter.addSection(tag, section);
            }
            exosRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            exosRecycler.setAdapter(sectionAdapter);
        }
    }

    @Override
    protected Intent initServiceIntent() {
        return CrossWodService.getStartingIntent(this, wodPresenter.workout);
    }

    @Override
    public void onButtonClick(int buttonId) {
        // Every button id leads to onStartClick.
        onStartClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate. Overrides such as getDefaultInput and
        // initServiceIntent dereference wodPresenter, so it is already set if the base class calls
        // them during its own onCreate.
        Workout workout = getIntent().getParcelableExtra(EXTRA_WORKOUT);
        SaveRouter saveRouter = new SaveRouter(this);
        SectionHelper sectionHelper = new SectionHelper(this);
        wodPresenter = new CrosstrainingWodPresenter(this, workout, saveRouter, sectionHelper);
        super.onCreate(savedInstanceState);
        initBottomSheet(
                container,
                mainSheet,
                mainSheetContainer,
                exosRecycler,
                mainCoordinator,
                true);
        initStartBtn();
        // updateUi runs before initialize, so its changeExo reaches updateWorkoutMap while
        // sectionAdapter is still null. The explicit changeExo after initialize repeats the
        // refresh once the adapter exists.
        updateUi();
        wodPresenter.initialize(getInput().getPosition());
        getOutput().changeExo(getInput().getPosition(), getInput().getCurrentExo());
    }

    @Override
    protected void onFinishAndSend(int distance, int timeTotal, String coordinates) {
        // The service's workout replaces the presenter's, so the values set below and the save
        // screen use the copy the service tracked. Navigation comes last so the saved workout
        // already holds distance, time and coordinates.
        wodPresenter.workout = getInput().getWorkout();
        wodPresenter.setDistance(distance);
        wodPresenter.setCrossTrain(timeTotal, coordinates);
        wodPresenter.navigateToSaveActivity();
    }

    @Override
    protected void onServiceConnection() {

    }

    @Override
    protected void onTickUpdate(String timeLabel) {
        // On each tick the start button shows the time label in place of its text.
        startBtn.setTitle(timeLabel);
    }

    @OnClick(R.id.close_image)
    public void onViewClicked(View view) {
        // The close icon goes through onBackPressed, so leaving follows the base class's
        // back-press flow.
        if (view.getId() == R.id.close_image) {
            onBackPressed();
        }
    }

    @Override
    protected void updateDistance(String dist) {
        distanceTv.setText(dist);
    }

    @Override
    protected void updateStartState(boolean isStart) {
        // The label is derived from the input's started flag and current position.
        int buttonText = wodPresenter.getStartStateResId(getInput().hasStarted(), getInput().getPosition());
        startBtn.setTitle(getString(buttonText));
    }

    @Override
    protected void updateTime(long timeBase) {
        // Only the total chronometer is rebased here; the exercise chronometer is set in
        // onExoTimeUpdate.
        chronometerTotal.setBase(timeBase);
    }

    @Override
    protected void updateUi() {
        // After the base refresh, exercise time, current exercise and exercise distance are
        // replayed from the input into the output, so the screen matches the service state.
        super.updateUi();
        getOutput().onExoTimeUpdate(getInput().getExoTime());
        getOutput().changeExo(getInput().getPosition(), getInput().getCurrentExo());
        getOutput().onExoDistanceUpdate(getInput().getExoDistance());
    }

    @Override
    public void updateWorkoutMap(String workoutName, int position, LinkedHashMap<String, ActivitySection> sectionWorkout, int buttonTextResId) {
        // The old sections are all replaced by those of the new position, then the adapter is told
        // to redraw.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            for (Map.Entry<String, ActivitySection> entry : sectionWorkout.entrySet()) {
                sectionAdapter.addSection(entry.getKey(), entry.getValue());
            }
            sectionAdapter.notifyDataSetChanged();
        }
        int actualExoPosition = getInput().getPosition();
        setExoTitle(workoutName);
        roundsLayout.selectByCurrentExo(actualExoPosition);
        // Once the session has started the button switches to the red scheme; nothing here
        // switches it back.
        if (hasStarted()) {
            startBtn.setRedScheme();
        }
        startBtn.setTitle(getString(buttonTextResId));
    }

/**
 * Receives service callbacks and routes them to the presenter and the views. onDistanceUpdate is
 * empty, so only the exercise distance reaches distanceTv.
 */
private class ServiceOutput extends BaseCrosstrainingActivity.ServiceOutput implements CrossWodService.Output {

    @Override
    public void changeExo(int exoPosition, WorkoutExo exo) {
        // A null exercise ends the call before any refresh.
        if (exo == null) {
            return;
        }

        wodPresenter.handleExoChange(hasStarted(), exoPosition);

        // Before the start, only the list, title and button are refreshed; the distance line is
        // left alone.
        if (!hasStarted()) return;

        // A rest shows the rest label in the distance line; any other exercise resets it to zero
        // metres.
        if (exo.getExo().isRest()) {
            String restString = getString(R.string.rest);
            distanceTv.setText(restString);
        } else onExoDistanceUpdate(0);

    }

    @Override
    public void onDistanceUpdate(int meters) {
    }

    @Override
    public void onExoDistanceUpdate(int meters) {
        WorkoutExo currentExo = getInput().getCurrentExo();
        if (currentExo == null) {
            return;
        }

        // Skipping rests keeps the rest label set by changeExo from being overwritten.
        if (currentExo.getExo().isRest()) return;

        distanceTv.setText(Utilities.metersToCorrectFormat(meters));
    }

    @Override
    public void onExoTimeUpdate(int seconds) {
        // The base comes from the presenter: a remaining-time base for rest or timed exercises, an
        // elapsed-time base otherwise.
        long exoTimeUpdate = wodPresenter.getExoTimeUpdate(SystemClock.elapsedRealtime(), seconds, getInput().getCurrentExo());
        chronometerExo.setBase(exoTimeUpdate);
    }
}
}
