/*
 * Fragment that lists the weight exercises, built on the premium list base class. Its
 * SupersetsExoListFragmentPresenter supplies the items and decides where a tapped exercise leads.
 * The fragment forwards refreshes and taps to it and renders what it sends back. When the
 * presenter asks, the fragment opens the superset workouts for an exercise in navigation slot 1.
 */
package com.allalio.goliazapp.activities.weights.supersets.exercise_list.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.weights.supersets.config.SupersetsConfigs;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.presentation.SupersetsExoListFragmentPresenter;
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class SupersetsExoListFragment extends BasePremiumList implements WeightExoListView {

    SupersetsExoListFragmentPresenter presenter;

    public SupersetsExoListFragment() {

    }

    /**
     * The arguments Bundle stays empty; the fragment never reads anything from it.
     */
    public static SupersetsExoListFragment newInstance() {

        SupersetsExoListFragment fragment = new SupersetsExoListFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SupersetsExoListFragmentPresenter(this, new SupersetRouter(getContext()));
        // Initialization happens right after the presenter is built, in onCreate, rather than once
        // the view exists.
        presenter.initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the presenter from the shared exercise manager.
        presenter.onDestroy();
    }

    @Override
    public void onUserRefresh() {

        // A pull to refresh always asks the manager for a new request, even if data is cached.
        presenter.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();


        String title =  getString(R.string.drawer_item_exercises);

        updateNavigationTitle("Weight Exercises", title, 1);
    }

    @Override
    public void showData(LinkedList<BaseItem> items) {

        updateData(items);
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {

        // Items are rebuilt from the manager's current values on each call, not taken from a
        // stored copy.
        return presenter.getWeightItems();
    }

    @Override
    public void handleItemClick(BaseItem item) {

        presenter.navigateToNextScreen(item);
    }

    @Override
    public void navigateToSupersetWorkouts(SupersetExo exo) {

        // The workout list for the chosen exercise is pushed into the same slot 1 under a fixed
        // tag.
        pushNewFragmentInto(1, SupersetsConfigs.Companion.getSupersetWodsListInstance(exo), "Weight Supersets");
    }
}
