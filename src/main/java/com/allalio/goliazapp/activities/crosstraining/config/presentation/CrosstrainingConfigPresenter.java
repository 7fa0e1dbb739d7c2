/*
 * Drives the crosstraining config screen. It waits for the exercise catalogue held by ExoManager,
 * then builds a Workout from the passed wod and that catalogue. It then pushes the points, title,
 * distance, personal best and exercise list to the view. If the catalogue isn't loaded, initialize
 * starts a load and shows the loading state, and onFinishLoading re-runs initialize once
 * RT.EXO_GET completes. The constructor attaches the presenter as a listener, so onDestroy must be
 * called to detach it.
 */
package com.allalio.goliazapp.activities.crosstraining.config.presentation;

import com.allalio.goliazapp.activities.crosstraining.config.view.CrosstrainingConfigView;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.mappers.WorkoutMapper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import java.util.ArrayList;

public class CrosstrainingConfigPresenter implements DataManager.IDataListener {

    private final CrosstrainingConfigView view;
    private final RouterHelper router;
    private final int type;
    private final Workout wod;
    private final ExoManager exoManager;

    /**
     * Null until initialize runs with a loaded catalogue; hasPb, getTimeFormatted and the
     * navigation methods depend on it.
     */
    private Workout workout;

    public CrosstrainingConfigPresenter(CrosstrainingConfigView view, RouterHelper router,  Workout wod, int type) {

        this.view = view;
        this.router = router;
        this.type = type;
        this.wod = wod;

        this.exoManager = DataManager.getManager(ExoManager.class);

        this.exoManager.attach(this);
    }

    private String getTimeFormatted() {
        return DateTimeUtils.getTimeFormatted(workout.getPb_done_time());
    }

    /**
     * A recorded best time above zero counts as a personal best; zero means none.
     */
    private boolean hasPb() {
        return workout.getPb_done_time() > 0;
    }

    public int getType() {
        return type;
    }

    public void initialize() {

        if (exoManager.isLoaded()) {

            workout = new Workout(wod, exoManager.getData());

            ArrayList<WorkoutExo> exos = WorkoutMapper.exosFromWod(workout, exoManager.getData());

            view.notifyExosChanged(exos);
            view.setPoints(workout.getPoints());
            view.setTitle(workout.getName());
            view.setDistance(WorkoutsHelper.Companion.getTotalDistanceString(exos));
            view.setPb(hasPb(), getTimeFormatted());

            view.setLoading(false);

        } else {
            exoManager.load();
            view.setLoading(true);
        }
    }

    public void navigateToCrossWodActivity() {

        // With an empty catalogue this only requests a reload and does not navigate, so the user
        // must tap again after loading.
        if (exoManager.getData().size() == 0) {
            exoManager.load();
            return;
        }
        router.navigateToCrosstrainingWod(workout);
    }

    public void navigateToManualLogActivity() {
        if (workout == null) {
            return;
        }
        // The manual flag is set on the same workout object that is handed to the router.
        workout.setManual(true);
        router.navigateToManualLog(workout, true, true);
    }

    public void onDestroy() {
        exoManager.detach(this);
    }

    @Override
    public void onStartLoading(int id) {

    }

    @Override
    public void onFinishLoading(int id, Object data) {
        if (id == RT.EXO_GET) {
            initialize();
        }
        // Hides the loading state for every finished request id, not only RT.EXO_GET.
        view.setLoading(false);
    }

    @Override
    public void onDataChanged(int id, Object data) {

    }
}
