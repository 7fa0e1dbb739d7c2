/*
 * Shows one page of the leaderboard inside a pager and fills its list from a shared
 * LeaderBoardManager. onCreate obtains the manager and calls load(), onStart attaches this
 * fragment as a listener and onStop detaches it, so results arrive through onFinishLoading only
 * while the fragment is started. Each result, and the initial setupUi call, runs updateAdapter,
 * which pulls the cached items for this page position (mPosition) and pushes them into the
 * adapter. Scrolling near the end makes the adapter call canLoad, getLoader and load to fetch the
 * next page, and onRefresh fetches the whole leaderboard again.
 */
package com.allalio.goliazapp.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.User;
import com.objectlife.statelayout.StateLayout;

import java.util.ArrayList;

public class LeaderboardFragment extends PagerFragment.PageFragment<Page> implements BaseAdapter.LoadingListener<LeaderboardPost>, BaseAdapter.IOnItemClick<LeaderboardPost>, DataManager.IDataListener, View.OnClickListener {
    private RecyclerView mRv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LeaderboardAdapter mAdapter;
    private LeaderBoardManager mManager;
    private GtgManager mGtgMngr;
    private Button mSearchButton;
    private Button mCreateButton;
    private StateLayout mStateContainer;
    IFragmentListener listener;
    private RouterHelper router;

    /**
     * The init data goes into the arguments Bundle, which Android keeps and hands back when it
     * recreates the fragment.
     */
    public static LeaderboardFragment newInstance(Parcelable initData) {
        Bundle args = new Bundle();
        args.putParcelable("ARGUMENT_DATA", initData);
        LeaderboardFragment fragment = new LeaderboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android needs a public no-argument constructor to re-create the fragment, so newInstance is
     * the only place that supplies data.
     */
    public LeaderboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_list_no_bg_leaderboard, container, false);

        setupUi(view);

        return view;
    }

    /**
     * No-op when mListener is null; otherwise forwards the refresh state with a fixed 0 as the
     * second argument.
     */
    private void setRefresh(boolean start) {
        if (mListener != null){
            mListener.setRefresh(start, 0);
        }
    }

    /**
     * Returns false while a request for this position is in flight, so scrolling cannot start a
     * duplicate request, and also when no page is cached yet or the cached page reports no more
     * items.
     */
    @Override
    public boolean canLoad() {
        if (mManager.isPageLoading(mPosition)){
            return false;
        }
        Page page = mManager.getPage(mPosition);
        return page != null && page.hasMore;
    }

    @Override
    public BaseAdapter.Loader<LeaderboardPost> getLoader() {
        return new LeaderboardPost.Loader();//to know that we still have page to load
    }

    @Override
    public boolean load(int totalCount) {
        // The page number is worked out from the rows already shown at 12 per page: 24 rows gives
        // 24/12+1 = 3, and 30 rows also gives 3 because integer division drops the remainder. It
        // always returns true.
        mManager.getLeaderboard(mPosition, totalCount / 12 + 1);
        return true;
    }

    @Override
    public void onItemClick(View view, LeaderboardPost loader, int index) {
        // Called before navigating away, because leaving this screen leads to onStop, which
        // detaches this fragment from the manager.
        mManager.setClearIfNoListeners(false);
        User user = DataManager.getManager(SessionManager.class).getUser();
        // Passes both the signed-in user's id and the clicked row's id, so the router can tell
        // which profile is being opened.
        router.handleProfileNavigation(user.getId(), loader.id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentListener, or this cast throws. onStart relies
        // on the listener being set.
        listener = (IFragmentListener) context;
        try {
            if (listener == null)
                throw new Exception("IFragmentListener must be implemented");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataChanged(int code, Object data) {
        // The code and data are ignored, and any change triggers the inherited notifyDataChange.
        notifyDataChange();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the empty-view button is handled; it opens search with false.
        switch (v.getId()) {
            case R.id.button_empty:
              router.navigateToSearch(false);
                break;
        }
    }

    @Override
    public void onStartLoading(int code) {

    }

    @Override
    public void onFinishLoading(int code, Object data) {
        // A single page triggers a dirty update that keeps the scroll position. A full reload
        // triggers a clean update that scrolls back to the top and stops the refresh indicator.
        switch (code) {
            case RT.LEADERBOARD_GET_PAGE:
                updateAdapter(true);
                break;
            case RT.LEADERBOARD_GET_ALL:
                updateAdapter(false);
                setRefresh(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before onCreateView, because setupUi calls updateAdapter, which
        // reads from it.
        mManager = DataManager.getManager(LeaderBoardManager.class);
        mManager.load();

        router = new RouterHelper(getActivity());
    }

    public void setupUi(View view) {
        swipeRefreshLayout = view.findViewById(R.id.leaderboard_swipe_refresh_layout);
        // The swipe gesture is turned off for this layout.
        swipeRefreshLayout.setEnabled(false);

        mSearchButton = view.findViewById(R.id.button_empty);
        mSearchButton.setOnClickListener(this);

        mRv = view.findViewById(R.id.list);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new LeaderboardAdapter(getContext(), new ArrayList<>());
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
        // Registers this fragment as the adapter's LoadingListener, so the adapter drives paging
        // through canLoad, getLoader and load.
        mAdapter.setScrollListener(this, 3);
        mAdapter.setAutoLoad(true);

        // Starts hidden; after that the StateLayout switches between this view and the list,
        // beginning with state 0.
        view.findViewById(R.id.container_empty).setVisibility(View.GONE);
        mStateContainer = view.findViewById(R.id.container_main);
        mStateContainer.setContentViewResId(R.id.list)
                .setEmptyViewResId(R.id.container_empty)
                .initWithState(0);

        // Shows any items the manager already holds, without waiting for a load to finish.
        updateAdapter(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // attach and detach are paired across onStart and onStop, so results that finish while the
        // fragment is stopped are not delivered.
        mManager.attach(this);

        // Depends on onAttach having set listener.
        listener.updateNavigationTitle("Leaderboard", getString(R.string.drawer_item_leaderboard), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        mManager.detach(this);
    }

    @Override
    protected void onRefresh() {
        // The result comes back as RT.LEADERBOARD_GET_ALL in onFinishLoading.
        mManager.getLeaderboardAll();

    }

    @Override
    public void onDestroyView() {
        DataManager.detachDataListener(mGtgMngr, this);

        super.onDestroyView();
    }

    /**
     * Does nothing before setupUi has created the adapter, or while the manager has no items for
     * this position. The dirty flag is passed on to the adapter unchanged.
     */
    private void updateAdapter(boolean dirty) {
        if (mAdapter == null)
            return;
        ArrayList<LeaderboardPost> items = mManager.getPageItems(mPosition);
        if (items == null)
            return;

        mAdapter.updateDataSet(items, dirty);
        // state 1 shows the empty view, state 0 the list
        if (mPosition == Leaderboard.PAGE_POSITION_I_FOLLOW)
        mStateContainer.setState(items.isEmpty() ? 1 : 0);

        if (!dirty)
            mRv.scrollToPosition(0);

    }

    /**
     * A Parcelable page descriptor that the pager uses to get this page's title and to build its
     * fragment from the stored Page data.
     */
    public static class Initializer extends PagerFragment.PageInitializer<Page> implements Parcelable {
        public static final Parcelable.Creator<Initializer> CREATOR = new Parcelable.Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel in) {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size) {
                return new Initializer[size];
            }
        };

        protected Initializer(Parcel in) {
            // Passes Page's class loader so the superclass can unparcel the Page data.
            super(in, Page.class.getClassLoader());
        }

        public Initializer(Page data, String label) {
            super(data, label);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public String getTitle(Context context, int position) {
            return Leaderboard.getTitle(context, position);
        }


        @Override
        public MainPagerAdapter.PageFragment initialize() {
            // mInitData becomes the fragment's "ARGUMENT_DATA" argument.
            return LeaderboardFragment.newInstance(mInitData);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adds no fields of its own, so the Parcel constructor only has to read what the
            // superclass wrote.
            super.writeToParcel(dest, flags);
        }
    }
}
