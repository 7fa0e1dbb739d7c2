/*
 * Connects a WeightExoListView to the weight-exercise and superset managers. It attaches to both
 * managers on construction and must be detached through onDestroy. initialize shows cached
 * exercises at once, or starts a load and waits for onFinishLoading. Exercises are mapped into
 * list items according to the session user's subscription state. Selecting an item copies the
 * matching exercise into the held WeightWorkoutExo before routing to the weight configuration
 * screen.
 */
package com.allalio.goliazapp.weight.exercise_list.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.premium.premiumlist.mapper.WeightsBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.weight.data.WeightExoManager;
import com.allalio.goliazapp.weight.data.WeightSupersetManager;
import com.allalio.goliazapp.weight.exercise_list.view.WeightExoListView;
import com.allalio.goliazapp.weight.model.WeightExo;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;

import java.util.LinkedList;

public class WeightExoListFragmentPresenter implements DataManager.IDataListener{

    WeightExoListView view;
    RouterHelper router;

    WeightSupersetManager weightSupersetManager;

    WeightExoManager weightExoManager;
    /**
     * This is the workout entry being edited: setWorkoutExo changes it, and navigateToWeightConfig
     * passes it to the router.
     */
    WeightWorkoutExo weightWorkoutExo;

    public WeightWorkoutExo getWeightWorkoutExo() {
        return weightWorkoutExo;
    }

    public void setWeightWorkoutExo(WeightWorkoutExo weightWorkoutExo) {
        this.weightWorkoutExo = weightWorkoutExo;
    }

    public WeightExoListFragmentPresenter(WeightExoListView view, RouterHelper router, WeightWorkoutExo weightWorkoutExo) {
        this.view = view;
        this.router = router;
        // Both managers come from the shared DataManager registry; the listener registration made
        // below stays in place until onDestroy detaches it.
        this.weightSupersetManager = DataManager.getManager(WeightSupersetManager.class);
        this.weightExoManager = DataManager.getManager(WeightExoManager.class);
        this.weightWorkoutExo = weightWorkoutExo;
        weightSupersetManager.attach(this);
        weightExoManager.attach(this);
    }

    public void initialize() {
        // When the exercises are already loaded they are shown directly; otherwise loadData runs
        // later, from onFinishLoading.
        if(weightExoManager.isLoaded()){
            loadData();
        }else{
            weightExoManager.load();
        }
    }

    public void onDestroy() {
        weightSupersetManager.detach(this);
        weightExoManager.detach(this);
    }

    @Override
    public void onStartLoading(int id) {
        view.setRefresh(true);
    }

    @Override
    public void onFinishLoading(int id, Object status) {
        // 101: weight exercises request
        if(id == RT.WEIGHT_EXO_GET){
            loadData();
        }
        view.setRefresh(false);
    }

    @Override
    public void onDataChanged(int id, Object data) {
    }

    private void loadData() {
        view.showData(getWeightItems());
        // Refresh is cleared here too, because the cached path in initialize never passes through
        // onFinishLoading.
        view.setRefresh(false);

    }

    /**
     * Used to retrieve list of items required by the view.
     * @return a list of items to be used by the view
     */
    public LinkedList<BaseItem> getWeightItems(){
        // This reads the subscription flag from the current session user, so the user and its
        // subscription info must be non-null.
        return WeightsBaseItemMapper.mapWeightsToItem(DataManager.getManager(SessionManager.class).getUser().getSubscription_info().is_subscription_active,weightExoManager.getValues());
    }

    public WeightExo getWeightExoBy(long id){
        // A linear scan returns the first exercise whose id matches, or null if none does.
        for(WeightExo weightExo : weightExoManager.getValues()){
            if(weightExo.id == id){
                return weightExo;
            }
        }
        return null;
    }

    public void navigateToWeightConfig() {
        router.navigateToWeightConfig(weightWorkoutExo);
    }

    public void setWorkoutExo(BaseItem baseItem){
        WeightExo weightExo = getWeightExoBy(baseItem.getId());
        // If the item id matches no loaded exercise, weightWorkoutExo is left unchanged.
        if(weightExo == null){
            return;
        }
        weightWorkoutExo.setExo(weightExo);
    }

public void refresh() {
        // Both managers re-request; the superset task is prioritized, so it is queued ahead of the
        // exercise task.
        weightSupersetManager.requestWorkoutExos();
        weightExoManager.requestWeightExos();
    }
}
