/*
 * Drives the weight workout list screen by attaching to the exercise manager and the weight
 * workout manager and loading them in order: exercises first, then workouts. initialize moves one
 * step each time it is called; when the exercise load finishes, onFinishLoading calls initialize
 * again, which then starts the workout load, and when that finishes loadData maps the stored
 * workouts into items and pushes them to the view. onDestroy must run when the screen goes away so
 * the managers stop calling back into this presenter.
 */
package com.allalio.goliazapp.activities.weights.workouts.presentation;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.weights.workouts.data.remote.WeightWorkoutManager;
import com.allalio.goliazapp.activities.weights.workouts.mapper.WeightWorkoutBaseItemMapper;
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListView;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class WeightWorkoutListPresenter implements DataManager.IDataListener {
    private final WeightWorkoutListView view;
    private final WeightWorkoutManager weightWorkoutManager;
    private final ExoManager exoManager;
    private final WeightWorkoutBaseItemMapper weightWorkoutBaseItemMapper;
    private final WorkoutsRouter workoutsRouter;
    private RouterHelper routerHelper;

    public WeightWorkoutListPresenter(WeightWorkoutListView view, RouterHelper routerHelper, WorkoutsRouter workoutsRouter, WeightWorkoutBaseItemMapper weightWorkoutBaseItemMapper) {
        this.view = view;
        this.routerHelper = routerHelper;
        this.workoutsRouter = workoutsRouter;
        this.weightWorkoutBaseItemMapper = weightWorkoutBaseItemMapper;
        weightWorkoutManager = DataManager.getManager(WeightWorkoutManager.class);
        weightWorkoutManager.attach(this);
        exoManager = DataManager.getManager(ExoManager.class);
        exoManager.attach(this);
    }


    /**
     * The subscription state is read on every call, so the free/premium split follows the current
     * state; workouts come from the repository the manager fills.
     */
    public LinkedList<BaseItem> getItems() {
        SessionManager manager = DataManager.getManager(SessionManager.class);
        boolean isPremium = manager.isSubscriptionActive();
        ArrayList<Workout> workouts = weightWorkoutManager.getWods();
        return weightWorkoutBaseItemMapper.mapWodsToItemWorkout(isPremium, workouts);
    }

    /**
     * Example: on first call with nothing loaded it only starts the exercise load; the workout
     * load and the display happen in later calls made from onFinishLoading.
     */
    public WeightWorkoutListPresenter initialize() {
        if (!exoManager.isLoaded()) {
            exoManager.load();
        }
        else if (!weightWorkoutManager.isLoaded()) {
            weightWorkoutManager.load();
        }
        else {
            loadData();
        }
        return this;
    }

    public void loadData() {
        LinkedList<BaseItem> items = getItems();
        view.showData(items);
        view.updateRefresh(false);
    }

    public void navigateToWorkoutConfig(long itemId) {
        // An id not found in the repository gives null, and the tap then does nothing.
        Workout workout = weightWorkoutManager.getWod(itemId);
        if (workout != null) {
            workoutsRouter.navigateToWeightsConfig(workout);
        }
    }

    @Override
    public void onDataChanged(int requestId, Object loadingObject) {

    }

    public void onDestroy() {
        DataManager.detachAllManagersFrom(this);
    }

    @Override
    public void onFinishLoading(int requestId, Object loadingObject) {

        switch (requestId) {
            case RT.EXO_GET:
                initialize();
                break;
            // This constant equals the manager's request id, so a finished workout load or refresh
            // redraws the list.
            case RT.WEIGHT_WORKOUT_EXO_GET:
                loadData();
                break;
        }
        // Runs for every finished request, including ids not matched above, so the refresh
        // indicator is turned off after any load.
        view.updateRefresh(false);
    }

    @Override
    public void onStartLoading(int requestId) {

    }

    /**
     * Only the workouts are fetched again; the exercises are not reloaded, and the new list
     * reaches the view through onFinishLoading and loadData.
     */
    public void onUserRefresh() {
        weightWorkoutManager.requestWorkout();
    }
}
