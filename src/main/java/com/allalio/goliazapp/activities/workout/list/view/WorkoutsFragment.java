/*
 * Hosts the workouts list in the shared premium-list screen and serves as the view for
 * WorkoutsPresenter, passing lifecycle events, item clicks and user refreshes on to it. The
 * presenter is created in onCreate and destroyed in onDestroyView. When a view is built again,
 * onViewCreated creates a new presenter first, so each view works with a presenter that is
 * attached to the data managers. Updates from the presenter reach the screen through the base
 * class's list, refresh and filter-sheet helpers.
 */
package com.allalio.goliazapp.activities.workout.list.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.data.cache.AvailableWodsFilterCache;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.activities.workout.list.presentation.WorkoutsPresenter;
import com.allalio.goliazapp.activities.workout.models.AvailableWodFilters;
import com.allalio.goliazapp.premium.premiumlist.mapper.WorkoutsBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;

import java.util.LinkedList;

public class WorkoutsFragment extends BasePremiumList implements WorkoutsFragmentView {

    private WorkoutsPresenter presenter;

    /**
     * Set once onDestroyView has destroyed the presenter; onViewCreated then builds a new one
     * before initializing.
     */
    private boolean presenterDetached;

    public WorkoutsFragment() {

    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        // Returns every workout as list items, read from the presenter at call time.
        return presenter.getBaseItemWorkouts();
    }

    @Override
    public void handleItemClick(BaseItem item) {
        presenter.handleItemClick(item);
    }

    @Override
    public void initFilters(AvailableWodFilters filters) {
        // Does nothing when the filter sheet is absent.
        if (getFilterSheet() == null) return;
        getFilterSheet().initFilter(
                filters.getMuscleGroupsFilters(),
                filters.getRanks(),
                filters.getOthersFilters(),
                this
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    private WorkoutsPresenter createPresenter() {
        WorkoutsRouter router = new WorkoutsRouter(getContext());
        AvailableWodsFilterCache filtersCache = new AvailableWodsFilterCache(getContext());
        WorkoutsBaseItemMapper mapperFactory = new WorkoutsBaseItemMapper(getContext());
        FilterCache filterCache = new FilterCache(getContext());
        return new WorkoutsPresenter(this, router, filtersCache, mapperFactory, filterCache);
    }

    /**
     * The presenter is destroyed before the base class teardown, which detaches it from the
     * managers.
     */
    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        presenterDetached = true;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        updateNavigationTitle("Workouts", getString(R.string.drawer_item_workouts), 1);
        presenter.onStart();

        if (getFilterSheet() == null) return;

        getFilterSheet().setFilterListener(this);
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onUserRefresh() {
        presenter.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view rebuilt after onDestroyView finds the old presenter detached, so a new one is
        // created before initialize.
        if (presenterDetached) {
            presenter = createPresenter();
            presenterDetached = false;
        }
        this.presenter.initialize();
    }

    @Override
    public void selectNavigationViewOn(int itemId) {
        super.selectNavigationViewOn(itemId);
    }

    @Override
    public void setActionButton(final boolean show) {
        if (getActionBtn() == null) return;
        final int visibility = show ? View.VISIBLE : View.GONE;

        Activity activity = getActivity();
        // The visibility change is posted through runOnUiThread; it is skipped when the fragment
        // has no activity or no action button.
        if (activity != null)
            activity.runOnUiThread(() -> getActionBtn().setVisibility(visibility));
    }

    @Override
    public void setRefresh(final boolean refresh) {
        // The action button is hidden while refreshing and shown again when refresh stops.
        setActionButton(!refresh);

        super.setRefresh(refresh);
    }

    @Override
    public void showData(LinkedList<BaseItem> list) {
        updateData(list);
    }

}
