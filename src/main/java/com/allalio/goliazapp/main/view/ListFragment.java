/*
 * Shows a list of Parcelable items in a RecyclerView inside a SwipeRefreshLayout, and forwards
 * item taps and pull-to-refresh to the host through mListener from MainFragment. newInstance
 * stores the items in the arguments and onCreate reads them into mData. onCreateView builds the
 * views and pushes mData into the adapter before attaching it. Later lists arrive through
 * updateAdapter(ArrayList, boolean).
 */
package com.allalio.goliazapp.main.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;

import java.util.ArrayList;

public class ListFragment<T extends Parcelable>
  extends MainFragment
  implements BaseAdapter.IOnItemClick<T>, SwipeRefreshLayout.OnRefreshListener {

  protected static final String ARGUMENT_ITEMS = "ARGUMENT_ITEMS";
  protected ArrayList<T> mData;
  protected BaseAdapter<T> mAdapter;
  protected SwipeRefreshLayout mSwipeContainer;
  private RecyclerView mRv;

  public static <T extends Parcelable> ListFragment<T> newInstance(ArrayList<T> data) {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList(ARGUMENT_ITEMS, data);
    ListFragment<T> f = new ListFragment<>();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
      mData = getArguments().getParcelableArrayList(ARGUMENT_ITEMS);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list_empty_msg, container, false);
    mSwipeContainer = view.findViewById(R.id.swipeContainer);
    mRv = view.findViewById(R.id.recycler_view);
    mSwipeContainer.setOnRefreshListener(this);
    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter is created once per fragment instance, so it and its data survive view
    // recreation. Its click listener is set again on each new view.
    if (mAdapter == null)
      mAdapter = new BaseAdapter<>(getContext(), new ArrayList<T>(), R.layout.item_base_center_caps, R.id.text);
    mAdapter.setOnItemClickListener(this);
    updateAdapter(false);
    mRv.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void onDestroyView() {
    mSwipeContainer.removeAllViews();
    super.onDestroyView();
  }

  @Override
  public void onItemClick(View view, T data, int position) {
    mListener.onItemClick(view, data, position);
  }

  @Override
  public void onRefresh() {
    // Refresh always reports position 0 to the host.
    mListener.onRefresh(0);
  }

  /**
   * Needs onCreateView to have run first, since mRv and mSwipeContainer are only set there.
   */
  public void setListVisibility(int visibility) {
    mRv.setVisibility(visibility);
  }

  public void setRefresh(boolean refresh) {
    mSwipeContainer.setRefreshing(refresh);
  }

  public void updateAdapter(ArrayList<T> data, boolean keepScrollPosition) {
    mData = data;
    updateAdapter(keepScrollPosition);
  }

  /**
   * A null mData is skipped. Otherwise mAdapter must exist, so this needs onCreateView to have
   * run.
   */
  protected void updateAdapter(boolean keepScrollPosition) {
    if (mData != null) {
      if (!mData.isEmpty()) {
      }
      mAdapter.updateDataSet(mData, keepScrollPosition);
    }
  }

}
