/*
 * Shows weight supersets as a list of workouts grouped under section headers, fed by a shared
 * superset manager taken from DataManager. onCreate reuses the manager's section data when it is
 * already loaded, or starts a load with an empty list. The manager's loading callbacks then drive
 * the swipe-refresh spinner and swap in new adapter data when the workout request finishes, and a
 * pull to refresh asks the manager to reload. Tapping a workout opens its exercise list, either
 * through the router or by pushing a fragment into the current feed, depending on the host
 * activity.
 */
package com.allalio.goliazapp.weight.wods_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.fragment_container.view.FragmentContainerActivity;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.base.rv.HeaderAdapter;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.main.base.BaseFeedFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.weight.data.WeightSupersetManager;
import com.allalio.goliazapp.weight.exercise_list.view.WeightExoListFragment;
import com.allalio.goliazapp.weight.model.SectionWeight;
import com.allalio.goliazapp.weight.model.WeightWorkout;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;

import java.util.ArrayList;

import timber.log.Timber;

public class WeightWodsListFragment extends BaseFeedFragment
        implements HeaderAdapter.IOnItemClick<WeightWorkout, SectionWeight>, DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int LAYOUT = R.layout.fragment_list;

    private WeightSupersetManager mWeightSupersetManager;
    private SessionManager mSessionMngr;

    private RecyclerView mRv;
    private HeaderAdapter<WeightWorkout, SectionWeight> mAdapter;
    /**
     * Handed to the adapter at creation; later results reach the adapter through updateDataSet
     * rather than through this field.
     */
    private ArrayList<SectionWeight> mSectionData;
    private SwipeRefreshLayout mSwipeL;

    //---------------------------------------------------------------------------------------
    //-------------------------- NEW INSTANCE -----------------------------------------------
    //---------------------------------------------------------------------------------------

    public WeightWodsListFragment() {}

    //---------------------------------------------------------------------------------------
    //-------------------------- INSTANCE METHODS -------------------------------------------
    //---------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is attached before load() runs below, so the callbacks for that first load
        // already reach this fragment.
        mWeightSupersetManager = DataManager.getManager(WeightSupersetManager.class);
        // Listen for the supersets loading callbacks
        mWeightSupersetManager.attach(this);
        mSessionMngr = DataManager.getManager(SessionManager.class);

        mWeightSupersetManager.isLoaded();
        if(mWeightSupersetManager.isLoaded()) {
            mSectionData = mWeightSupersetManager.getSectionData();
            mWeightSupersetManager.setClearIfNoListeners(false);
        }
        else {
            // Starts empty so onCreateView can build the adapter before any data exists;
            // onFinishLoading fills it in later.
            mSectionData = new ArrayList<>();
            mWeightSupersetManager.load();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT, container, false);

        // RecyclerView
        mRv = view.findViewById(R.id.recycler);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Swipe refresh
        mSwipeL = view.findViewById(R.id.container_swipe_refresh);
        mSwipeL.setOnRefreshListener(this);

        // Headers use the header layout and title id, and workout rows use the item layout and
        // text id; the override only adds selection styling to workout rows.
        mAdapter = new HeaderAdapter<WeightWorkout, SectionWeight>(getContext(), mSectionData, R.layout.item_act_header, R.id.text_title, R.layout.item_base_center_caps_premium, R.id.text) {
            @Override
            public void onBindViewHolder(BaseAdapter.ViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // Header positions return early, so mDataVisible is only read at workout
                // positions.
                if (getItemViewType(position) == VIEW_TYPE_HEADER) return;
                // Items are selectable for subscribers or when free
                holder.getTextView().setSelected(mSessionMngr.hasSub() || mDataVisible.get(position).is_free);
            }
        };
        mAdapter.setOnItemClickListener(this);

        mRv.setAdapter(mAdapter);

        // A load started in onCreate may already be running, and onStartLoading skips the spinner
        // while the view does not exist yet, so the spinner state is set here instead.
        if(mWeightSupersetManager.isLoading()) {
            mSwipeL.setRefreshing(true);
        } else if(mWeightSupersetManager.isLoaded()) {
            mSwipeL.setRefreshing(false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same index 1 that onItemClick passes to pushNewFragmentInto.
        updateNavigationTitle("Weight Supersets", getString(R.string.supersets), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in onCreate and removes this listener from the managers it joined.
        DataManager.detachAllManagersFrom(this);
    }

    //---------------------------------------------------------------------------------------
    //-------------------------- NAVIGATION -------------------------------------------------
    //---------------------------------------------------------------------------------------

    @Override
    public void onItemClick(View v, SectionWeight section, WeightWorkout workout, int pos) {
        FragmentActivity context = getActivity();
        Timber.d("TimberLog onItemClick: " + context);
        // The host activity decides the route: inside a FragmentContainerActivity the router opens
        // a container screen, and otherwise the exercise list is pushed into this feed.
        boolean onItemClickIsFragmetnAct = context instanceof FragmentContainerActivity;
        Timber.d("TimberLog onItemClickIsFragmetnAct: " + onItemClickIsFragmetnAct);

        if (onItemClickIsFragmetnAct) {
            // Both branches wrap the tapped workout in a new WeightWorkoutExo, so the two screens
            // receive the same kind of argument.
            new RouterHelper(getContext()).navigateToFragmentContainerAs("Weight Supersets Exos", new WeightWorkoutExo(workout));
        } else {
            pushNewFragmentInto(1, WeightExoListFragment.newInstance(new WeightWorkoutExo(workout)), "Weight Exercises");
        }
    }

    @Override
    public void onItemClick(View v, SectionWeight part, int pos) {

    }

    //---------------------------------------------------------------------------------------
    //-------------------------- ASYNC METHODS ----------------------------------------------
    //---------------------------------------------------------------------------------------

    @Override
    public void onStartLoading(int loadId) {
        // Can fire from the load in onCreate before onCreateView has set mSwipeL, hence the null
        // check.
        if(mSwipeL != null) mSwipeL.setRefreshing(true);
    }

    @Override
    public void onFinishLoading(int loadId, Object data) {
        // Only the workout request replaces the list, and it reads the manager's current section
        // data rather than the data argument; the spinner stops for any load id.
        if(loadId == RT.WEIGHT_WORKOUT_GET)
            mAdapter.updateDataSet(mWeightSupersetManager.getSectionData(), true);
        mSwipeL.setRefreshing(false);
    }

    @Override
    public void onDataChanged(int loadId, Object data) {

    }

    @Override
    public void onRefresh() {
        // The reload's progress and result come back through onStartLoading and onFinishLoading.
        mWeightSupersetManager.reload();
    }
}
