/*
 * Presents the weight exercise list. It reads exercises from the shared WeightExoManager, maps
 * them to list items according to the subscription state, and pushes them to a WeightExoListView.
 * As a manager listener it reacts to finished loads. On a tap it sends the chosen exercise either
 * to the view or to the router, depending on hasLt. The constructor attaches to the manager, and
 * onDestroy must detach it again.
 */
package com.allalio.goliazapp.activities.weights.supersets.exercise_list.presentation;

import com.allalio.goliazapp.activities.weights.supersets.data.WeightExoManager;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.WeightExoListView;
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetMapper;
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.Iterator;
import java.util.LinkedList;

public class SupersetsExoListFragmentPresenter implements DataManager.IDataListener {

    WeightExoListView view;
    SupersetRouter router;

    WeightExoManager weightExoManager;

    public SupersetsExoListFragmentPresenter(WeightExoListView view, SupersetRouter router) {
        this.view = view;
        this.router = router;

        weightExoManager = DataManager.getManager(WeightExoManager.class);
        // Attaching here pairs with detach in onDestroy. Until then the manager holds a reference
        // to this presenter.
        weightExoManager.attach(this);
    }

    private void loadData() {

        view.showData(getWeightItems());

        view.setRefresh(false);
    }

    /**
     * Linear scan that returns the first exercise whose id equals the given id, or null when none
     * matches. For example, with ids 3, 7, 7, a lookup of 7 returns the second element.
     */
    public WeightExo getWeightExoBy(long id) {

        Iterator<WeightExo> iterator = weightExoManager.getValues().iterator();

        WeightExo weightExo = null;
        while (iterator.hasNext()) {

            weightExo = iterator.next();

            if (weightExo.getId() == id) {
                return weightExo;
            }
        }

        return null;
    }

    public LinkedList<BaseItem> getWeightItems() {

        // Subscription state is read on every call, so each rebuilt list reflects the current
        // subscription.
        boolean subscribed = DataManager.getManager(SessionManager.class).isSubscriptionActive();


        return SupersetMapper.Companion.mapWeightsToItem(subscribed, weightExoManager.getValues());
    }


    public void initialize() {

        // Cached exercises are shown at once. Otherwise a load is started and the list arrives
        // later through onFinishLoading.
        if (weightExoManager.isLoaded()) {
            loadData();
        }
        else {

            weightExoManager.load();
        }
    }

    public void navigateToNextScreen(BaseItem item) {

        WeightExo weightExo = getWeightExoBy(item.getId());

        SupersetExo supersetExo = SupersetMapper.Companion.mapWeightExoToSupersetExo(weightExo);
        supersetExo.setWeightExo(weightExo);

        // Exercises with hasLt true open their superset workouts through the view. The rest go
        // through the router to the assessment configuration.
        if (weightExo.hasLt()) {
            view.navigateToSupersetWorkouts(supersetExo);

        }
        else {

            router.navigateToSupersetAssessmentConfig(supersetExo);
        }
    }

    @Override
    public void onDataChanged(int listenerId, Object data) {

    }

    public void onDestroy() {

        weightExoManager.detach(this);
    }

    @Override
    public void onFinishLoading(int listenerId, Object data) {

        // Only the exercise task rebuilds the list, but the spinner is stopped for any finished
        // load this presenter hears about.
        if(listenerId == RT.WEIGHT_EXO_GET){
            loadData();
        }

        view.setRefresh(false);
    }

    @Override
    public void onStartLoading(int listenerId) {

    }

    public void refresh() {

        // Unlike initialize, this issues a new request even when values are already loaded.
        weightExoManager.requestWeightExos();
    }
}
