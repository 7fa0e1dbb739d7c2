/*
 * Shows a list of Wod items, fed by a WodManager and an ExoManager from DataManager, with optional
 * filtering chosen in a filter dialog. In onCreate the managers are fetched and told to load, and
 * if wod data is already loaded it is filtered into mData straight away. Between onStart and
 * onStop the fragment is attached to both managers, so loading callbacks toggle the refresh
 * indicator and a WOD_GET data change refreshes and refilters the list. Tapping an item opens the
 * workout configuration screen when the user may open that wod; otherwise it asks the host to
 * select navigation item 2.
 */
package com.allalio.goliazapp.activities.workout.list.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutConfigActivity;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutFilterDialogFragment;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.premium.subscription.view.fragments.PremiumListFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

@Deprecated
public class WodsFragment extends PremiumListFragment<Wod> implements DataManager.IDataListener, WorkoutFilterDialogFragment.IWorkoutFilterListener {

    /**
     * Stores the flag in the arguments under "ARGUMENT_IGNORE"; because putBoolean takes a
     * primitive, passing a null Boolean throws NullPointerException on unboxing.
     */
    public static WodsFragment newInstance(Boolean isSignUp) {
        Bundle args = new Bundle();
        args.putBoolean("ARGUMENT_IGNORE", isSignUp);
        WodsFragment fragment = new WodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Host callback, set in onAttach by casting the context and cleared in onDetach; onStart and
     * handleItemClick use it, so they rely on the fragment being attached.
     */
    IFragmentListener listener;
    private WodManager mManager;
    private ExoManager mExoManager;

    /**
     * Filter state from the last onApplyClick, reused whenever data changes; a type of -1 or null
     * or empty options means no filter.
     */
    private ArrayList<String> mSelectedFilterOptions;
    private int mFilterType = -1;


    //---------
    // BEFORE LOAD
    //---------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // IFragmentListener.
        listener = (IFragmentListener) context;
        try {
            if (listener == null) {
                throw new Exception("IFragmentListener must be implemented");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled, but onOptionsItemSelected returns false, so every item is
        // left to other handlers.
        setHasOptionsMenu(true);
        getManagers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading state at once when DataManager reports a manager still loading for
        // this fragment; onFinishLoading hides it again later.
        if (DataManager.areAnyManagersLoadingFrom(this)) {
            onStartLoading(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment for load and data callbacks on both managers; onStop undoes this
        // through detachAllManagersFrom.
        mManager.attach(this);
        mExoManager.attach(this);
        listener.updateNavigationTitle("Workouts", getString(R.string.drawer_item_workouts), 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        DataManager.detachAllManagersFrom(this);
    }

    //---------
    //MANAGERS

    /**
     * reset flag to erase data only if no listeners (no other activity is using it)
     * load data
     * set data
     */
    private void getManagers() {
        mManager = DataManager.getManager(WodManager.class);
        mManager.load();
        // load() returns the manager itself, which is cast back to ExoManager.
        mExoManager = (ExoManager) DataManager.getManager(ExoManager.class).load();

        // if already loaded, load data and reset flag to erase data only if no listeners
        if (mManager.isLoaded()) {
            // Already-loaded data will not produce a fresh load callback, so the filtered list is
            // put into mData here. Each manager gets setClearIfNoListeners(false) only in its own
            // loaded case.
            mData = filterData();
            mManager.setClearIfNoListeners(false);
        }
        if (mExoManager.isLoaded()) mExoManager.setClearIfNoListeners(false);
    }

    //---------
    // FILTERING - SORTING

    @Override
    public void onApplyClick(int filterType, ArrayList<String> selectedOptions) {
        // The choice is stored before filtering, so filterData and later onDataChanged calls use
        // it; updateAdapter(false) then pushes the new mData to the list.
        mSelectedFilterOptions = selectedOptions;
        mFilterType = filterType;
        filterData();
        updateAdapter(false);
    }

    /**
     * Filters the wods by the selected filter type and options and stores them in mData
     * @return the filtered wods
     */
    private ArrayList<Wod> filterData() {
        // Example: type 2 with options ["A"] goes to filterByPoints. Type 1 with an empty list
        // takes this first branch and orders names with 0, not 1. A type outside 0–2 with options
        // hits default and leaves mData as it was.
        if (mFilterType == -1
                || mSelectedFilterOptions == null
                || mSelectedFilterOptions.size() == 0) {
            mData = mManager.getWodsByOrderedNames(0);
        } else {
            switch (mFilterType) {
                case 0: mData = mManager.getWodsByOrderedNames(mFilterType); break;
                case 1: mData = mManager.getWodsByOrderedNames(mFilterType); break;
                case 2: mData = mManager.filterByPoints(mSelectedFilterOptions); break;
                default: break;
            }
        }
        return mData;
    }

    //---------
    // HANDLE LIST ACTIONS / CONTROLLER
    //---------

    @Override
    public void onItemClick(View view, Wod item, int position) {
        // The outer listener gets the first chance; a true result means it handled the click, so
        // no activity is started.
        if (mListener.onItemClick(view, item, position)) return;
        handleItemClick(item);
    }

    private void handleItemClick(Wod wod) {
        if (canLoad(wod)) {
            startActivity(WorkoutConfigActivity.getStartIntent(getContext(), wod));
        } else {
            listener.selectNavigationViewOn(2);
        }
    }

    private boolean canLoad(Wod wod) {
        // Without an active subscription only free wods can be opened. With one, the else branch
        // returns the value it just tested, true, so every wod can be opened.
        User user = DataManager.getManager(SessionManager.class).getUser();
        if (!user.isSubscriptionActive()) {
            return wod.isFree();
        } else {
            return user.isSubscriptionActive();
        }
    }

    //---------
    // UPDATE & SET DATA
    //---------

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both managers; their callbacks then drive onStartLoading and
        // onFinishLoading.
        mManager.load(false);
        mExoManager.load(false);
    }

    @Override
    public void onStartLoading(int eventCode) {
        setRefresh(true);
        setListVisibility(View.GONE);
    }

    @Override
    public void onFinishLoading(int eventCode, Object data) {
        // Runs once per finished load, so the indicator stays until DataManager reports no manager
        // loading; if wods finish first, the list stays hidden until exercises are done too.
        if (!DataManager.areAnyManagersLoadingFrom(this)) {
            setRefresh(false);
            setListVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataChanged(int eventCode, Object data) {
        // Only wod fetches refresh the list. mData takes the raw values, then onApplyClick
        // refilters with the stored filter and updates the adapter.
        if (eventCode == RT.WOD_GET) {
            mData = mManager.getValues();
            onApplyClick(mFilterType, mSelectedFilterOptions);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
