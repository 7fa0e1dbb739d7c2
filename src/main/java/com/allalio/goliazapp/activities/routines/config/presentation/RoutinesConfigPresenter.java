/*
 * Builds the routine workout shown on the config screen and sends its name, points, total time,
 * type title and exercise list to the view. The constructor attaches to the shared ExoManager as a
 * data listener. initialize either renders at once when exercises are already loaded or starts a
 * load; onFinishLoading calls initialize again once the exercise fetch reports back. onDestroy
 * must be called to detach the listener.
 */
package com.allalio.goliazapp.activities.routines.config.presentation;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.routines.config.view.RoutinesConfigView;
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;

public class RoutinesConfigPresenter implements DataManager.IDataListener {
    /**
     * Built from wod and the loaded exercise data in initialize. It stays null until exercises
     * have been loaded, so the init helpers and navigation rely on that having happened first.
     */
    Workout workout;
    RoutinesConfigView view;
    Workout wod;
    int type;
    RoutinesRouter routinesRouter;
    ExoManager exoManager;

    public RoutinesConfigPresenter(RoutinesConfigView view, Workout wod, int type, RoutinesRouter routinesRouter) {
        this.view = view;
        this.wod = wod;
        this.type = type;
        this.routinesRouter = routinesRouter;
        this.exoManager = DataManager.getManager(ExoManager.class);
        this.exoManager.attach(this);
    }

    /**
     * Adds up each exercise's value. For example, values 30, 45 and 60 give 135, which initTime
     * hands to the view for formatting.
     */
    private int getWorkoutTime() {
        int time = 0;
        for (WorkoutExo we : workout.getWorkoutExos()) {
            time = time + we.getValue();
        }
        return time;
    }

    private void initPoints() {
        int cal = WorkoutsHelper.Companion.calculatePointsFromWorkout(workout, true);
        view.setPoints(cal);
    }

    private void initTime() {
        int time = getWorkoutTime();
        view.setWorkoutTime(time);
    }

    private void initToolbarTitle() {
        view.initToolbarTitle(wod.getName());
    }


    private void initWorkout() {
        view.setWorkoutList(workout.getWorkoutExos(), workout);
    }

    private void initWorkoutTitle() {
        view.initWorkoutTitle(type);
    }

    public void initialize() {
        if (exoManager.isLoaded()) {
            //Create workout
            workout = new Workout(wod, exoManager.getData());
            //Set type exo
            for (WorkoutExo we : workout.getWorkoutExos()) {
                // Every exercise in this routine is forced to the time-limit type, whatever type
                // the loaded data gave it.
                we.getExo().setTypeExo(Exercise.TYPE_EXO_TIME_LIMIT);
            }

            //Render UI
            initToolbarTitle();
            initPoints();
            initTime();
            initWorkoutTitle();
            initWorkout();
            view.setLoading(false);
        } else {
            //Need to load exos, then render
            exoManager.load();
            // The spinner stays up until onFinishLoading, which runs initialize again and then
            // hides it.
            view.setLoading(true);
        }
    }

    public void navigateToStartActivity() {
        routinesRouter.navigateToRoutineActivity(workout, true);
    }

    @Override
    public void onDataChanged(int dataType, Object data) {

    }

    public void onDestroy() {
        exoManager.detach(this);
    }

    @Override
    public void onFinishLoading(int i, Object o) {
        // Only the exercise-fetch result triggers rendering. Any other finished load just hides
        // the spinner below.
        if (i == RT.EXO_GET) {
            //We can initialize now
            initialize();
        }
        view.setLoading(false);
    }

    @Override
    public void onStartLoading(int i) {

    }
}
