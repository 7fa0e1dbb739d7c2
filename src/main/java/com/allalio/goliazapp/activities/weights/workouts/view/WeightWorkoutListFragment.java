/*
 * Screen that shows the weight workout list. It builds its presenter in onCreate from routers and
 * a mapper that use the fragment's context, starts the load in onViewCreated and lets go of the
 * presenter's manager listeners in onDestroy. As the presenter's view it shows pushed items and
 * sets the refresh indicator, while taps and pull-to-refresh are passed back to the presenter.
 */
package com.allalio.goliazapp.activities.weights.workouts.view;

import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.weights.workouts.mapper.WeightWorkoutBaseItemMapper;
import com.allalio.goliazapp.activities.weights.workouts.presentation.WeightWorkoutListPresenter;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;
import com.allalio.goliazapp.shared.helpers.RouterHelper;

import java.util.LinkedList;

public class WeightWorkoutListFragment extends BasePremiumList implements WeightWorkoutListView {

    private WeightWorkoutListPresenter presenter;

    @Override
    public void showData(LinkedList<BaseItem> items) {
        updateData(items);
    }

    @Override
    public void updateRefresh(boolean refresh) {
        setRefresh(refresh);
    }

    @Override
    public void onUserRefresh() {
        presenter.onUserRefresh();
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouterHelper routerHelper = new RouterHelper(getContext());
        WorkoutsRouter workoutsRouter = new WorkoutsRouter(getContext());
        WeightWorkoutBaseItemMapper weightWorkoutBaseItemMapper = new WeightWorkoutBaseItemMapper(getContext());
        // The presenter is created here, before onViewCreated runs, so initialize below always
        // finds it.
        presenter = new WeightWorkoutListPresenter(this, routerHelper, workoutsRouter, weightWorkoutBaseItemMapper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops the shared managers from calling back into a fragment that has been
        // destroyed.
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Weight Workouts", getString(R.string.weight_workouts), 1);
    }

    @Override
    public void handleItemClick(BaseItem item) {
        // The item id is used as the workout id when looking the workout up.
        presenter.navigateToWorkoutConfig(item.getId());
    }
}
