/*
 * Connects the routine list screen to its data managers. The presenter attaches to the shared
 * RoutinesManager and ExoManager, so onFinishLoading is called for both. initialize loads
 * exercises if needed, then either shows the cached routines or starts a typed routine load. When
 * the routine load finishes, loadData pushes the routines, filtered and mapped, to the view and
 * stops the refresh indicator. Finishing the exercise load runs initialize again. onDestroy
 * detaches from every manager.
 */
package com.allalio.goliazapp.activities.routines.list.presentation;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.routines.data.remote.RoutinesManager;
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter;
import com.allalio.goliazapp.activities.routines.list.view.RoutineListView;
import com.allalio.goliazapp.activities.routines.mappers.RoutinesMapper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.LinkedList;

public class RoutineListPresenter implements Presenter, DataManager.IDataListener {

    RoutineListView view;

    RoutinesManager routinesManager;
    ExoManager exoManager;

    /**
     * Routine type of this screen; it filters the workouts and is passed to the manager and
     * router.
     */
    int type;

    RoutinesRouter routinesRouter;

    public RoutineListPresenter(RoutineListView view, int type, RoutinesRouter routesRouter) {
        this.view = view;
        this.type = type;
        this.routinesRouter = routesRouter;

        this.routinesManager = DataManager.getManager(RoutinesManager.class);
        this.routinesManager.attach(this);

        this.exoManager = DataManager.getManager(ExoManager.class);
        this.exoManager.attach(this);

    }

    private void loadData(){

        view.loadWods(getRoutineItems());
        view.setRefresh(false);
    }

    /**
     * Filters the repository workouts to this screen's type, then maps them with the subscription
     * state, so premium rows are grouped differently for non-subscribers.
     */
    public LinkedList<BaseItem> getRoutineItems(){
        boolean isPremium = DataManager.getManager(SessionManager.class).isSubscriptionActive();

        return  RoutinesMapper.mapWodsToBaseItem(3, isPremium, RoutinesMapper.getWodsBy(type,routinesManager.getWorkouts()));
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDestroy() {
        DataManager.detachAllManagersFrom(this);
    }

    /**
     * The id is looked up in the repository; a click on an id with no stored workout, such as the
     * premium marker row, does nothing.
     */
    public void handleItemClick(BaseItem item) {
        Workout workout = routinesManager.getWorkout(item.getId());

        if(workout != null){
            routinesRouter.navigateToRoutineConfig(workout,type);
        }

    }

    public void initialize() {
        // Starts an exercise load if needed; its completion comes back through onFinishLoading and
        // calls initialize again.
        if(!exoManager.isLoaded()){
            exoManager.load();
        }

        if(routinesManager.isLoaded()){
            loadData();
        }else {
            // The type is set before load because the request reads it when it is built.
            routinesManager.setType(type);
            routinesManager.load();
        }
    }

    @Override
    public void onDataChanged(int i, Object o) {

    }

    @Override
    public void onFinishLoading(int managerId, Object item) {
        // Exercise completion re-runs initialize. Routine completion refreshes the view.
        // Completions from other managers are ignored.
        if (managerId != RT.EXO_GET) {
            if (managerId == RT.WOD_ROUTINE_GET) {
                loadData();
            }
        } else {
            initialize();
        }
    }

    @Override
    public void onStartLoading(int i) {

    }

    public void refreshWods() {
        // Reload uses this screen's type, since the shared manager may hold another screen's type.
        routinesManager.setType(type);
        routinesManager.reload();
    }
}
