/*
 * Shows a two-column grid of exercises and a vertical list of workout items, both filled by a
 * presenter that calls back through the view interface. newInstance stores a title and type as
 * arguments, and onCreate reads them to build the presenter. onCreateView binds the views and
 * creates both adapters, and onViewCreated then starts the presenter. Click listeners are attached
 * in onStart and removed in onStop. Search text, pull-to-refresh and item taps are all passed to
 * the presenter, which updates the lists and the refresh spinner through the callbacks below.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter;
import com.allalio.goliazapp.activities.crosstraining.list.mapper.CrossExoMapper;
import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.activities.crosstraining.list.presentation.CrosstrainingListFragmentPresenter;
import com.allalio.goliazapp.activities.crosstraining.list.view.adapter.CrossExosAdapter;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumAdapter;
import com.allalio.goliazapp.shared.decorations.CrosstrainSeparatorDecoration;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CrosstrainingListFragment extends BaseFragment implements CrosstrainingListFragmentView,
    SearchView.OnQueryTextListener, BasePremiumAdapter.IOnItemClickListener, CrossExosAdapter.IOnCrosstrainingItemClick,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Column count for the exercise grid; for example, five exercises fill three rows, and the last
   * row has one cell.
   */
  private final static int COLUMNS = 2;
  /**
   * The argument keys are written by newInstance and read back in onCreate, so both sides must use
   * the same keys.
   */
  private final static String EXTRA_TITLE = "EXTRA_TITLE";
  private final static String EXTRA_TYPE = "EXTRA_TYPE";
  @BindView(R.id.horizontal_recycler)
  RecyclerView crossExosRv;
  @BindView(R.id.vertical_recycler)
  RecyclerView wodsRv;
  @BindView(R.id.title_text_view)
  FontTextView titleTv;
  @BindView(R.id.empty_text_view)
  FontTextView emptyTv;
  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout refreshLayout;

  /**
   * Both adapters are replaced on every onCreateView, so a re-created view never reuses adapters
   * from an old RecyclerView.
   */
  CrossExosAdapter crossExosAdapter;
  BasePremiumAdapter premiumAdapter;
  CrosstrainingListFragmentPresenter presenter;
  Unbinder unbinder;
  /**
   * Set only in onPrepareOptionsMenu, and only when the menu holds the search item.
   */
  SearchView searchView;

  private CharSequence getSearchQueryHint() {
    return getString(R.string.search_workouts);
  }

  private void initCrossExosAdapter() {
    crossExosAdapter = new CrossExosAdapter();
    final GridLayoutManager lm = new GridLayoutManager(getContext(), COLUMNS);
    crossExosRv.setLayoutManager(lm);
    crossExosRv.setAdapter(crossExosAdapter);
  }

  private void initPremiumAdapter() {
    premiumAdapter = new BasePremiumAdapter(getContext());
    final LinearLayoutManager lm = new LinearLayoutManager(getContext());
    wodsRv.setLayoutManager(lm);
    // The separator is added to the freshly inflated RecyclerView, so decorations do not pile up
    // across view re-creations.
    wodsRv.addItemDecoration(new CrosstrainSeparatorDecoration(getContext(),
        ContextCompat.getColor(getContext(), R.color.black), 3));
    wodsRv.setAdapter(premiumAdapter);
  }

  /**
   * Arguments are kept by the framework when the fragment is re-created, so the title and type are
   * still available to onCreate afterwards.
   */
  public static CrosstrainingListFragment newInstance(String title, int type) {
    final Bundle bundle = new Bundle();

    bundle.putString(EXTRA_TITLE, title);
    bundle.putInt(EXTRA_TYPE, type);

    final CrosstrainingListFragment fragment = new CrosstrainingListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void showEmptyView(boolean show) {
    // The empty text and the list swap visibility. INVISIBLE keeps each view's layout space, so
    // the title and grid don't shift.
    // the view may already be unbound when the presenter delivers data
    if (emptyTv == null || wodsRv == null) {
      return;
    }
    emptyTv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    wodsRv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void notifyCrossExosChanged(ArrayList<CrossExo> exos) {
    // The adapter copies the list and redraws every cell.
    crossExosAdapter.update(exos);
  }

  @Override
  public void notifyCrossWodsChanged(LinkedList<BaseItem> items) {
    premiumAdapter.update(items);
    // An empty list shows the empty text in place of the list, and any non-empty list swaps them
    // back.
    showEmptyView(items.size() <= 0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, neither the presenter nor the options menu is set up, so the fragment
    // must be created through newInstance.
    if (getArguments() == null) {
      return;
    }

    // The fragment must opt in here for onPrepareOptionsMenu to be called.
    setHasOptionsMenu(true);
    final String title = getArguments().getString(EXTRA_TITLE);
    final int type = getArguments().getInt(EXTRA_TYPE);
    final CrossExoMapper mapper = new CrossExoMapper(getContext());
    final CrosstrainingRouter router = new CrosstrainingRouter(getContext());

    presenter = new CrosstrainingListFragmentPresenter(this, title, type, mapper, router);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_crosstraing_list_layout, container, false);

    // Binding must happen before the adapters are set up, because both init methods use the bound
    // RecyclerViews; the unbinder is kept for onDestroyView.
    unbinder = ButterKnife.bind(this, v);
    initCrossExosAdapter();
    initPremiumAdapter();

    titleTv.setText(presenter.getTitle());
    refreshLayout.setOnRefreshListener(this);

    return v;
  }

  @Override
  public void onCrossExoClick(int crossExoId) {
    presenter.navigateToCrosstrainActivity(crossExoId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is released in onDestroy, which pairs with its creation in onCreate and
    // outlives any single view.
    presenter.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets the bound view fields to null, which is why showEmptyView and updateRefresh
    // check them before use.
    unbinder.unbind();
  }

  @Override
  public void onItemClick(BaseItem item) {
    presenter.navigateToConfigActivity(item);
  }

  @Override
  public void onPremiumClick() {
    // The premium tap is handed to the base fragment's navigation with index 2.
    selectNavigationViewOn(2);
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    // If the menu has no search item, search is never set up and searchView stays null.
    final MenuItem searchMenuItem = menu.findItem(R.id.search);

    if (searchMenuItem != null) {
      searchView = (SearchView) searchMenuItem.getActionView();
      // The SearchView's inner text field is found by id so that its hint color and text size,
      // which setTextSize reads as scaled pixels, can be restyled.
      final EditText queryEditText = (EditText) searchView.findViewById(R.id.search_src_text);

      queryEditText.setHintTextColor(getResources().getColor(R.color.gray60));
      queryEditText.setTextSize(14);

      searchView.setQueryHint(getSearchQueryHint());

      final SearchManager manager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
      final ComponentName componentName = getActivity().getComponentName();
      // The searchable configuration comes from the host activity's component, so the search view
      // follows that activity's setup.
      final SearchableInfo info = manager.getSearchableInfo(componentName);

      searchView.setSearchableInfo(info);
      searchView.setOnQueryTextListener(this);
    }
  }

  @Override
  public boolean onQueryTextChange(String searchBy) {
    // Every keystroke sends the whole current query to the presenter, so filtering happens live
    // while the user types.
    presenter.searchBy(searchBy);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Filtering already runs on each text change; returning true keeps the SearchView from running
    // its default submit action.
    return true;
  }

  @Override
  public void onRefresh() {
    // The spinner is switched off later, when the presenter calls updateRefresh.
    presenter.onRefresh();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Listeners are only attached while the fragment is started, so taps made while it is stopped
    // never reach the presenter.
    premiumAdapter.setClickListener(this);
    crossExosAdapter.setClickListener(this);
    updateNavigationTitle(presenter.getTag(), presenter.getTitle(), 1);
  }

  @Override
  public void onStop() {
    super.onStop();
    premiumAdapter.removeClickListener();
    crossExosAdapter.removeListener();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter starts only after the views and adapters exist, so its first callbacks find
    // them ready.
    presenter.initialize();
  }

  @Override
  public void updateRefresh(boolean status) {
    // The change is posted to the UI thread, so callers running on other threads can use this
    // method.
    getActivity().runOnUiThread(() -> {
      // the view may already be unbound when the callback runs
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(status);
      }
    });
  }
}
