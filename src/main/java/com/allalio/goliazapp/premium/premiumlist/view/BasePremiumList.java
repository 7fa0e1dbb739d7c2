/*
 * Base list screen for premium content: items appear in a RecyclerView through BasePremiumAdapter,
 * and the user can narrow them with a search query or a bottom-sheet filter and reload them by
 * pulling down. Subclasses supply the full item list, the reload action and the handling of an
 * allowed item tap. Search text goes to BasePremiumPresenter, which calls back updateData; filter
 * results arrive through updateFilter; both replace the adapter's list. Search and filters do not
 * combine, since typing clears the filters and so does a refresh. While the filter sheet is
 * expanded, a touch on the list, a refresh or an item tap first collapses it.
 */
package com.allalio.goliazapp.premium.premiumlist.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment;
import com.allalio.goliazapp.activities.routines.list.view.RoutineListFragment;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListFragment;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.SupersetsExoListFragment;
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListFragment;
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragment;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.presentation.BasePremiumPresenter;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterBottomSheet;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.decorations.SeparatorDecoration;
import com.allalio.goliazapp.shared.utils.DimensionUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class BasePremiumList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BasePremiumAdapter.IOnItemClickListener, FilterBottomSheet.IOnFilterListener, SearchView.OnQueryTextListener, View.OnClickListener, BasePremiumView, View.OnTouchListener {

    /*  VARIABLES   */

    private static final int LAYOUT = R.layout.fragment_list_layout;
    /**
     * The sheet is only ever moved between the collapsed and expanded states of
     * BottomSheetBehavior, treated here as hidden and shown.
     */
    private static final int HIDDEN_STATE = BottomSheetBehavior.STATE_COLLAPSED;
    private static final int VISIBLE_STATE = BottomSheetBehavior.STATE_EXPANDED;

    Unbinder unbinder;
    BasePremiumPresenter presenter;
    SearchView searchView;
    private BottomSheetBehavior bottomSheetBehavior;
    LocalBroadcastManager broadcast;

    @BindView(R.id.rv) RecyclerView rv;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.empty_tv) FontTextView emptyTv;
    @BindView(R.id.action_button) FloatingActionButton actionBtn;
    @BindView(R.id.filter_bottom_sheet) FilterBottomSheet filterSheet;

    BasePremiumAdapter adapter;

    /*  MANDATORY METHOD    */
    public abstract void onUserRefresh();
    public abstract void handleItemClick(BaseItem item);
    public abstract LinkedList<BaseItem> getAllItems();

    /**
     * Hides the filter button while the sheet is open; the dragging and settling states leave the
     * button as it is.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View view, int newState) {

            if(newState == VISIBLE_STATE ) {

                actionBtn.hide();
            } else if (newState == HIDDEN_STATE ) {

                actionBtn.show();
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };




    /*  ANDROID LIFECYCLE METHODS   */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The presenter reports search results back through this fragment's updateData.
        presenter = new BasePremiumPresenter(this);
        broadcast = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(LAYOUT,container,false);
        // Binding fills the @BindView fields; they are null before this and again after
        // onDestroyView unbinds, which is why later helpers check them for null.
        unbinder = ButterKnife.bind(this,v);

        // Both the refresh layout and the list send touches to onTouch, so touching the list while
        // the sheet is open closes it.
        refreshLayout.setOnTouchListener(this);
        refreshLayout.setOnRefreshListener(this);
        rv.setOnTouchListener(this);

        // initViews must run after binding because the adapter and bottom sheet setup use rv and
        // filterSheet.
        initViews();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }



    /*  OVERRIDES   */

    @Override
    public void onRefresh() {

        // With the sheet expanded, onViewClicked takes its collapse branch, so the sheet closes
        // before the data reloads.
        if(bottomSheetBehavior.getState() == VISIBLE_STATE) {

            onViewClicked();
        }

        onUserRefresh();
        // Filters are cleared after the reload starts so the reloaded list is not narrowed by the
        // old filters.
        resetBottomSheet();
    }

    @Override
    public void dismissFilterSheet() {

        setBottomSheetState(HIDDEN_STATE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(bottomSheetBehavior.getState() == VISIBLE_STATE) {

            setBottomSheetState(HIDDEN_STATE);
            // Returning true consumes the touch, so the view's own touch handling does not also
            // run for the touch that closed the sheet.
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem searchItem = menu.findItem(R.id.search);

        // The menu may have no search item, in which case searchView stays null, which the later
        // null checks on it account for.
        if(searchItem != null) {

            searchView = (SearchView) searchItem.getActionView();

            // Styles the SearchView's inner text field, found by its framework id.
            EditText searchEdittext = searchView.findViewById(R.id.search_src_text);
            searchEdittext.setHintTextColor(ContextCompat.getColor(getContext(),R.color.gray60));
            searchEdittext.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            searchEdittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

            searchView.setQueryHint(getSearchQueryHint());

            SearchManager manager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing because results already update on every text change; returning
        // true marks the event as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Search always starts from the subclass's full list, not the rows shown now, so it
        // replaces any filter result.
        presenter.searchBy(getAllItems(),newText);

        // Non-empty text also closes the sheet and clears its filters so old filters never narrow
        // a search result; an empty query leaves the sheet alone.
        if(!newText.isEmpty()) {

            collapseAndResetSheet();
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Called through setOnSearchClickListener, so opening the search field closes the filter
        // sheet.
        if(v.getId() == R.id.search) {

            setBottomSheetState(HIDDEN_STATE);
        }
    }

    @Override
    public void onItemClick(BaseItem item) {

        // A tap while the sheet is open only closes it and does not count as a selection.
        if(bottomSheetBehavior.getState() == VISIBLE_STATE) {

            setBottomSheetState(HIDDEN_STATE);
            return;
        }

        // Users without an active subscription are sent to the premium flow for any item that is
        // not free; free items open for everyone.
        if(!DataManager.getManager(SessionManager.class).hasSub() && !item.isFree()) {

            onPremiumClick();
            return;
        }

        handleItemClick(item);
    }

    @Override
    public void onPremiumClick() {

        selectNavigationViewOn(2);
        sendPremiumBroadcast();
    }

    @Override
    public void updateFilter(ArrayList<BaseItem> filteredItems) {

        // Filter results arrive as an ArrayList and are converted because updateData takes a
        // LinkedList.
        this.updateData(new LinkedList<>(filteredItems));
    }

    @Override
    public void updateData(LinkedList<BaseItem> items) {

        // Calls before onCreateView has built the adapter are dropped, not stored, so data must be
        // pushed again once the view exists.
        if(adapter == null) {
            return;
        }

        adapter.update(items);
        // An empty list hides the RecyclerView and shows the empty text instead.
        showEmptyView(items.size()<=0);
    }


    /*  BUTTERKNIFE CLICK LISTENERS */

    @OnClick(R.id.action_button)
    public void onViewClicked() {

        // Works as a toggle: it opens the sheet when it is not expanded and collapses it
        // otherwise.
        if(bottomSheetBehavior.getState() != VISIBLE_STATE) {

            // The sheet opens only if canShow allows it, and then receives copies of both the full
            // list and the rows shown now.
            if(filterSheet.canShow()) {

                setBottomSheetState(VISIBLE_STATE);
                LinkedList<BaseItem> filteredItems = adapter.getItems();
                filterSheet.initFilterHelper(new ArrayList<>(getAllItems()), new ArrayList<>(filteredItems));
            }

            // An open search field is closed through the activity's back handling; this runs
            // whether or not the sheet could open, and it casts the fragment's context to
            // Activity.
            if(searchView != null && !searchView.isIconified()) {

                ((Activity) getContext()).onBackPressed();
            }

        } else {

            setBottomSheetState(HIDDEN_STATE);
        }
    }




    /*  PUBLIC METHODS  */

    public void setRefresh(boolean refresh) {

        if(refreshLayout == null) {
            return;
        }

        // An unchanged state is skipped, and the change is posted to the UI thread so callers on
        // other threads can use this method.
        if(refreshLayout.isRefreshing() == refresh) {
            return;
        }

        getActivity().runOnUiThread(() -> refreshLayout.setRefreshing(refresh));
    }

    /*  GETTER  */

    public FilterBottomSheet getFilterSheet() {
        return filterSheet;
    }

    public FloatingActionButton getActionBtn() {
        return actionBtn;
    }


    /*  PRIVATE INIT    */

    private void initViews() {

        initAdapter();
        initBottomSheet();
    }

    private void initBottomSheet() {

        bottomSheetBehavior = BottomSheetBehavior.from(filterSheet);
        bottomSheetBehavior.setGestureInsetBottomIgnored(true);

        // Example: a screen height of 2000, action bar 150 and status bar 60 give 2000 - 150 - 56
        // - 60 = 1734, and 90 percent of that is 1560 once the int cast drops the fraction.
        int height = DimensionUtils.Companion.screenHeight(getContext()) - DimensionUtils.Companion.actionBarHeight(getContext()) - 56 - DimensionUtils.Companion.statusBarHeight(getContext());
        filterSheet.getLayoutParams().height = (int) (height * .9);
        filterSheet.requestLayout();

        // Registering the callback here keeps the action button in step with every later state
        // change.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);

        // Starts collapsed, and through setBottomSheetState this also saves the filters once.
        setBottomSheetState(HIDDEN_STATE);
    }

    private void initAdapter() {

        adapter = new BasePremiumAdapter(getContext());
        adapter.setClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        SeparatorDecoration itemDecor = new SeparatorDecoration(getContext(),getContext().getResources().getColor(R.color.black),3f,false);
        rv.addItemDecoration(itemDecor);

        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    private void setBottomSheetState(int state) {

        // Every state change, in either direction, also saves the filter sheet's current filters.
        bottomSheetBehavior.setState(state);

        if(filterSheet != null ) {

            filterSheet.saveFilters();
        }
    }


    /*  PRIVATE METHODS */

    private void showEmptyView(boolean show) {

        // INVISIBLE keeps both views' layout space, and exactly one of the two is visible.
        int vis = show ? View.VISIBLE : View.INVISIBLE;
        int empty = show ? View.INVISIBLE : View.VISIBLE;

        if(emptyTv != null && rv != null) {

            emptyTv.setVisibility(vis);
            rv.setVisibility(empty);
        }
    }

    private void collapseAndResetSheet() {

        if(bottomSheetBehavior.getState() == VISIBLE_STATE) {

            setBottomSheetState(HIDDEN_STATE);
        }

        resetBottomSheet();
    }

    /**
     * Resets the sheet and clears its filters whenever the sheet exists, even if it was never
     * opened.
     */
    private void resetBottomSheet() {

        if(filterSheet != null) {

            filterSheet.resetSheet();
            filterSheet.clearFilters();
        }
    }

    private String getSearchQueryHint() {

        String out = "";

        // The hint depends on which concrete subclass this is; any other subclass gets an empty
        // hint.
        if(this instanceof WorkoutsFragment || this instanceof WeightWorkoutListFragment || this instanceof RoutineListFragment) {
            out = getString(R.string.search_workouts);
        } else if (this instanceof ExercisesFragment || this instanceof StrengthListFragment || this instanceof SupersetsExoListFragment) {

            out =getString(R.string.seach_exercises);
        } else if(this instanceof WeightAudiosListFragment || this instanceof AudioExoListFragment) {

            out = getString(R.string.search_audios);
        }

        return out;
    }

    public void sendPremiumBroadcast() {

        // LocalBroadcastManager delivers only inside this app's process, to receivers registered
        // for this action string.
        Intent intent = new Intent("COACH_SHOW_SETUP");
        broadcast.sendBroadcast(intent);
    }
}
