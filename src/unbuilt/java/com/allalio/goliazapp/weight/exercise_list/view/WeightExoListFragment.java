package com.allalio.goliazapp.weight.exercise_list.view;

import android.os.Bundle;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;
import com.allalio.goliazapp.weight.exercise_list.presentation.WeightExoListFragmentPresenter;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;

import java.util.LinkedList;

/**
 * Shows the weight exercise list. Data, refresh and navigation all go through the presenter.
 */
public class WeightExoListFragment extends BasePremiumList implements WeightExoListView {
    WeightExoListFragmentPresenter presenter;
    /**
     * Same string as the activity's extra key, but declared separately, so both must stay in step.
     */
    private static final String EXTRA_WORKOUT_WEIGHT = "EXTRA_WORKOUT_WEIGHT";

    public static WeightExoListFragment newInstance(WeightWorkoutExo weightWorkoutExo) {
        WeightExoListFragment fragment = new WeightExoListFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_WORKOUT_WEIGHT, weightWorkoutExo);
        fragment.setArguments(args);
        return fragment;
    }

    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance. Without them, getArguments() returns null and this
        // line throws.
        presenter = new WeightExoListFragmentPresenter(this, new RouterHelper(getContext()), (WeightWorkoutExo)getArguments().getParcelable(EXTRA_WORKOUT_WEIGHT));
        presenter.initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Weight Exercises", getString(R.string.drawer_item_exercises), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter detaches from both managers here. A missed detach would keep
        // WeightExoManager's data and its listener alive.
        presenter.onDestroy();
    }
    // Functionality providers

    /**
     * Used to inform the presenter that the user requested to refresh the data.(Pull to refresh)
     */
    @Override
    public void onUserRefresh() {
        presenter.refresh();
    }

    @Override
    public void handleItemClick(BaseItem item) {
        // The exercise has to be set before navigating, so config receives the clicked one.
        presenter.setWorkoutExo(item);
        presenter.navigateToWeightConfig();
    }

    // Data providers

    /**
     * Used asked by the fragment to retrieve list of items.
     * @return a list of all items displayed within the fragment.
     */
    @Override
    public LinkedList<BaseItem> getAllItems() {
        // The list is rebuilt from the manager's current values on every call.
        return presenter.getWeightItems();
    }

    /**
     * Used by the presenter to pass new list of items to the fragment.
     * @param items
     */
    @Override
    public void showData(LinkedList<BaseItem> items) {
        updateData(items);
    }

}
