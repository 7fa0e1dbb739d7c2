/*
 * Exercise list screen built on BasePremiumList. It hands data, refreshes and clicks to
 * ExercisesFragmentPresenter and receives items through ExercisesFragmentView. The presenter is
 * created in onCreate, initialized in onViewCreated and detached in onDestroy.
 */
package com.allalio.goliazapp.activities.exercises.exercise_list.view;

import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.exercise_list.presentation.ExercisesFragmentPresenter;
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class ExercisesFragment extends BasePremiumList implements ExercisesFragmentView {

    ExercisesFragmentPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here so it exists before onViewCreated calls initialize.
        presenter = new ExercisesFragmentPresenter(this, new ExercisesRouter(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize may call showData at once when data is already loaded, so it runs after
        // super.onViewCreated has set up the view.
        presenter.initialize();
    }

    @Override
    public void onUserRefresh() {
        presenter.onRefresh();
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getExerciseItems();
    }

    @Override
    public void handleItemClick(BaseItem item) {
        presenter.handleItemClick(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Exercises", getString(R.string.drawer_item_exercises), 1);
    }

    @Override
    public void showData(LinkedList<BaseItem> exerciseItems) {
        updateData(exerciseItems);
    }

    @Override
    public void updateRefresh(boolean hasRefreshed) {
        setRefresh(hasRefreshed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from the shared ExoManager so no load callbacks reach this
        // fragment after it is destroyed.
        presenter.onDestroy();
    }
}
