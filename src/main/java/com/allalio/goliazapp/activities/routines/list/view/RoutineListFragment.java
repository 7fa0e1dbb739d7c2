/*
 * Fragment that shows warmup or cooldown routines as a premium-aware list. newInstance stores the
 * routine type in the arguments. onCreate reads it back and builds the presenter, which starts
 * loading. Data comes back through loadWods, and pull-to-refresh goes through onUserRefresh. The
 * toolbar title is set in onStart, which runs after onCreate, so the presenter already exists.
 */
package com.allalio.goliazapp.activities.routines.list.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter;
import com.allalio.goliazapp.activities.routines.list.presentation.RoutineListPresenter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class RoutineListFragment extends BasePremiumList implements RoutineListView {

    private RoutineListPresenter presenter;

    private static final String EXTRA_ROUTINE_TYPE = "EXTRA_ROUTINE_TYPE";

    /**
     * The type must go through the arguments bundle so it is kept when the fragment is recreated.
     */
    public static RoutineListFragment newInstance(int wodType) {
        RoutineListFragment fragment = new RoutineListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ROUTINE_TYPE,wodType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes both an English title and a localized one; any type other than warmup or cooldown
     * gets two empty titles.
     */
    private void setToolbarTitle() {
        String title = "";
        String titleFr = "";
        switch (presenter.getType()){
            case Workout.TYPE_WARMUP:
                titleFr = getString(R.string.warmup);
                title = "Warmup";
                break;
            case Workout.TYPE_COOLDOWN:
                title = "Cooldown";
                titleFr = getString(R.string.cooldown);
                break;
        }

        updateNavigationTitle(title,titleFr,1);
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getRoutineItems();
    }

    @Override
    public void handleItemClick(BaseItem item) {
        presenter.handleItemClick(item);
    }

    @Override
    public void loadWods(LinkedList<BaseItem> items) {
        updateData(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 if the key is absent.
        int type = getArguments().getInt(EXTRA_ROUTINE_TYPE);
        RoutinesRouter routinesRouter = new RoutinesRouter(getContext());

        presenter = new RoutineListPresenter(this,type,routinesRouter);
        presenter.initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from the managers, so no more load callbacks reach this destroyed
        // view.
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarTitle();
    }

    @Override
    public void onUserRefresh() {
        presenter.refreshWods();
    }
}
