/*
 * Drives the cross-training list screen: it pulls workouts from CrosstrainingManager and exercises
 * from ExoManager, maps them into list models, pushes them to the view and routes clicks to the
 * next screen. The constructor attaches to both managers, so onFinishLoading runs after their
 * loads. initialize either starts each load or, if the data is already loaded, fills the view at
 * once. onDestroy detaches from both managers again.
 */
package com.allalio.goliazapp.activities.crosstraining.list.presentation;

import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter;
import com.allalio.goliazapp.activities.crosstraining.list.data.remote.CrosstrainingManager;
import com.allalio.goliazapp.activities.crosstraining.list.mapper.CrossBaseItemMaper;
import com.allalio.goliazapp.activities.crosstraining.list.mapper.CrossExoMapper;
import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragmentView;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.helper.SearchHelper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class CrosstrainingListFragmentPresenter implements Presenter, DataManager.IDataListener {
    SessionManager sessionManager;
    CrosstrainingManager crosstrainingManager;
    ExoManager exoManager;
    CrosstrainingListFragmentView view;
    private final String title;
    /**
     * Serves as the wod type filter in getWodsBy and as the exercise category in loadCrossExos, so
     * one value selects both lists and also the tag.
     */
    private final int type;
    CrossExoMapper crossExoMapper;
    CrosstrainingRouter crosstrainingRouter;

    public CrosstrainingListFragmentPresenter(CrosstrainingListFragmentView crosstrainingListFragmentView,
                                              String title,
                                              int type,
                                              CrossExoMapper crossExoMapper,
                                              CrosstrainingRouter crosstrainingRouter) {
        this.view = crosstrainingListFragmentView;
        this.title = title;
        this.type = type;
        this.crossExoMapper = crossExoMapper;
        this.crosstrainingRouter = crosstrainingRouter;

        this.exoManager = DataManager.getManager(ExoManager.class);
        this.sessionManager = DataManager.getManager(SessionManager.class);
        this.crosstrainingManager = DataManager.getManager(CrosstrainingManager.class);

        this.exoManager.attach(this);
        this.crosstrainingManager.attach(this);
    }


    /**
     * Free-distance exercises come before track ones in the mapped list because they are added
     * first; both queries use this.type as the category.
     */
    private void loadCrossExos() {
        int trackCategory = this.type;
        int free = Exercise.TYPE_EXO_FREE_DISTANCE;
        int track = Exercise.TYPE_EXO_METERS;

        ArrayList<Exercise> freeExos = this.exoManager.getExoByCategoryAndType(trackCategory, free);
        ArrayList<Exercise> trackExos = this.exoManager.getExoByCategoryAndType(trackCategory, track);
        ArrayList<Exercise> crosstrainingExos = new ArrayList<>();
        crosstrainingExos.addAll(freeExos);
        crosstrainingExos.addAll(trackExos);

        ArrayList<CrossExo> crossExos = this.crossExoMapper.mapExercisesToCrossExos(crosstrainingExos);
        view.notifyCrossExosChanged(crossExos);
    }

    private void loadCrossWods() {
        LinkedList<BaseItem> items = getWodsAsBaseItems();
        view.notifyCrossWodsChanged(items);
    }

    public String getTag() {
        switch (type) {
            case 2:
                return "Running";
            case 3:
                return "Cycling";
            default:
                return "Crosstraining";
        }
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Maps afresh from the manager on each call, so the subscription state read now decides
     * whether the free/paid split and the premium entry appear.
     */
    public LinkedList<BaseItem> getWodsAsBaseItems() {
        ArrayList<Workout> wodsBy = crosstrainingManager.getWodsBy(type);
        return CrossBaseItemMaper.mapCrossToBaseItem(sessionManager.hasSub(), wodsBy);
    }

    public void initialize() {
        // Each manager is handled on its own: a loaded one fills its list now, and an unloaded one
        // starts loading, leaving the view to be filled later from onFinishLoading.
        if (!crosstrainingManager.isLoaded())
            crosstrainingManager.load();
        else
            loadCrossWods();
        if (!exoManager.isLoaded())
            exoManager.load();
        else
            loadCrossExos();
    }

    public void navigateToConfigActivity(BaseItem item) {
        // Non-subscribers tapping a paid wod get the premium prompt, and no workout is looked up
        // or opened.
        boolean premiumClick = !sessionManager.hasSub() && !item.isFree();
        if (premiumClick) {
            view.onPremiumClick();
            return;
        }
        Workout workout = crosstrainingManager.getWorkout(item.getId());
        crosstrainingRouter.navigateToConfig(workout, type);
    }

    public void navigateToCrosstrainActivity(int exoId) {
        Exercise exo = exoManager.getValue(exoId);
        // track exercises go through their config screen first
        if (exo.getTypeExo() == Exercise.TYPE_EXO_METERS) {
            crosstrainingRouter.navigateToCrossExoConfig(exo);
        } else {
            crosstrainingRouter.navigateToCrosstrainingExo(exo, 0);
        }
    }

    @Override
    public void onDataChanged(int dataId, Object data) {

    }

    @Override
    public void onDestroy() {
        // Mirrors the two attach calls in the constructor.
        this.exoManager.detach(this);
        this.crosstrainingManager.detach(this);
    }

    @Override
    public void onFinishLoading(int dataId, Object values) {
        // Each finished load refreshes only its own list. The refresh indicator is cleared only
        // once DataManager reports no managers still loading for this presenter, so while both
        // loads run, the first to finish leaves it on.
        if (dataId == RT.CROSSTRAINING_GET) {
            loadCrossWods();
        }
        if (dataId == RT.EXO_GET) {
            loadCrossExos();
        }
        if (!DataManager.areAnyManagersLoadingFrom(this)) {
            view.updateRefresh(false);
        }
    }

    public void onRefresh() {
        // Only the workouts are reloaded; the exercises stay as loaded, and the view updates
        // through onFinishLoading when the request completes.
        this.crosstrainingManager.reload();
    }

    @Override
    public void onStartLoading(int dataId) {

    }

    public void searchBy(String queryText) {
        // Rebuilds the full mapped list before filtering, so each query starts from all wods of
        // this type rather than from the previous result. The ordering and premium item match
        // getWodsAsBaseItems.
        ArrayList<Workout> wodsBy = crosstrainingManager.getWodsBy(type);
        LinkedList<BaseItem> baseItems = CrossBaseItemMaper.mapCrossToBaseItem(sessionManager.hasSub(), wodsBy);
        baseItems = SearchHelper.searchBy(baseItems, queryText);
        view.notifyCrossWodsChanged(baseItems);
    }
}
