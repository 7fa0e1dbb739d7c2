/*
 * Drives the workouts list screen: it maps the workout manager's workouts and the user's
 * subscription state into list items and pushes them, with the available filters, to the view.
 * Loading runs in order, exercises then workouts, and initialize shows the list only when both
 * report loaded. A finished exercise load re-enters initialize to take the next step, while other
 * finished loads redraw the list directly. onDestroy must run to clear the filter cache and detach
 * from the managers.
 */
package com.allalio.goliazapp.activities.workout.list.presentation;

import androidx.annotation.NonNull;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.data.cache.AvailableWodsFilterCache;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragmentView;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.mapper.WorkoutsBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;

import java.util.ArrayList;
import java.util.LinkedList;

public class WorkoutsPresenter implements Presenter, DataManager.IDataListener {

    private final WorkoutsFragmentView view;
    @NonNull
    private final WorkoutsRouter workoutsRouter;
    @NonNull
    private final AvailableWodsFilterCache availableWodsFilterCache;
    @NonNull
    private final FilterCache filterCache;
    @NonNull
    private final WodManager wodManager;
    @NonNull
    private final ExoManager exoManager;

    @NonNull
    private final WorkoutsBaseItemMapper workoutsBaseItemMapper;

    /**
     * Both managers come from DataManager, and attaching here registers this presenter for their
     * load callbacks until onDestroy detaches it.
     */
    public WorkoutsPresenter(WorkoutsFragmentView view,
                             @NonNull WorkoutsRouter workoutsRouter,
                             @NonNull AvailableWodsFilterCache availableWodsFilterCache,
                             @NonNull WorkoutsBaseItemMapper workoutsBaseItemMapper,
                             @NonNull FilterCache filterCache) {
        this.view = view;
        this.workoutsRouter = workoutsRouter;
        this.availableWodsFilterCache = availableWodsFilterCache;
        this.workoutsBaseItemMapper = workoutsBaseItemMapper;
        this.filterCache = filterCache;

        this.wodManager = DataManager.getManager(WodManager.class);
        this.wodManager.attach(this);

        this.exoManager = DataManager.getManager(ExoManager.class);
        this.exoManager.attach(this);
    }

    /**
     * The current subscription flag goes to the mapper with every workout, so the items reflect
     * the user's state at call time.
     */
    public LinkedList<BaseItem> getBaseItemWorkouts() {
        final boolean paid = this.wodManager.getUser().isSubscriptionActive();
        final ArrayList<Workout> workouts = this.wodManager.getWorkouts();

        return this.workoutsBaseItemMapper.mapWodsToItemWorkout(paid, workouts);
    }

    @SuppressWarnings("unchecked")
    public LinkedList<BaseItem> getSortedData() {
        final boolean paid = this.wodManager.getUser().isSubscriptionActive();
        final ArrayList<Workout> workouts = this.wodManager.getWorkouts();

        return this.workoutsBaseItemMapper.mapWodsToItemWorkout(paid, workouts);
    }

    /**
     * Looks the workout up again by the item's id; if no workout matches, nothing happens and no
     * navigation takes place.
     */
    public void handleItemClick(BaseItem item) {
        final Workout selectedWorkout = this.wodManager.getWorkout(item.getId());
        if (selectedWorkout != null) {
            this.workoutsRouter.navigateToConfig(selectedWorkout);
        }
    }


    /**
     * Takes one loading step per call: it starts the exercise load, or else the workout load, and
     * returns at once; only when both are loaded does it push filters and data and stop the
     * refresh indicator.
     */
    public WorkoutsPresenter initialize() {

        if (!exoManager.isLoaded())
            exoManager.load();
        else if (!wodManager.isLoaded())
            wodManager.load();
        else {
            view.initFilters(this.availableWodsFilterCache.getAvailableWodFilters());

            final LinkedList<BaseItem> data = getSortedData();
            view.showData(data);
            view.setRefresh(false);
        }

        return this;
    }

    @Override
    public void onDataChanged(int dataManagerId, Object dataChanged) {

    }

    /**
     * Clears the shared filter selection and detaches from every manager, so this instance gets no
     * further callbacks.
     */
    @Override
    public void onDestroy() {

        filterCache.clearFilters();

        DataManager.detachAllManagersFrom(this);
    }

    @Override
    public void onFinishLoading(int dataManagerId, Object loadedData) {
        // A null result stops the refresh indicator and leaves the shown list as it is.
        if (loadedData == null) {
            view.setRefresh(false);
            return;
        }
        // this manager finished first: continue with the next loading step
        if (dataManagerId == RT.EXO_GET) {
            // Re-entering initialize now starts the workout load, or shows the data if workouts
            // were already loaded.
            initialize();

            view.setRefresh(false);
            return;
        }

        // Filters are set up only when no manager attached to this presenter is still loading.
        if (!DataManager.areAnyManagersLoadingFrom(this)) {
            view.initFilters(this.availableWodsFilterCache.getAvailableWodFilters());
        }

        final LinkedList<BaseItem> data = getSortedData();
        view.showData(data);
        view.setRefresh(false);
    }

    @Override
    public void onStart() {
        view.setActionButton(true);
    }

    @Override
    public void onStartLoading(int dataManagerId) {

    }

    @Override
    public void onStop() {
        view.setActionButton(false);
    }

    /**
     * Only workouts are reloaded; the result returns through onFinishLoading, which redraws the
     * list.
     */
    public void refresh() {
        wodManager.reload();
    }

}
