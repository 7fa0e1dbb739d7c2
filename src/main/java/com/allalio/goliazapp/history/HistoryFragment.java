/*
 * Shows one page of a user's activity history in a list fed by the history manager. onCreate takes
 * the user id from saved state or from the arguments, hands it to the manager and starts the full
 * fetch. onCreateView builds the list and the empty states in setupUi. The manager's callbacks,
 * received only between onStart and onStop, push page items into the adapter through
 * updateAdapter. Scrolling near the end calls canLoad and load to fetch further pages,
 * pull-to-refresh refetches everything, and feed post removals trigger a reload; the Initializer
 * parcels the page data and user id so a pager can recreate the fragment.
 */
package com.allalio.goliazapp.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActAdapter;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.decorations.FullSpaceDividerItemDecoration;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.objectlife.statelayout.StateLayout;

import java.util.ArrayList;

public class HistoryFragment extends PagerFragment.PageFragment<Page> implements BaseAdapter.IOnItemClick<HistoryPost>,
        BaseAdapter.LoadingListener<HistoryPost>, DataManager.IDataListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key used both in the arguments bundle and in the saved instance state, so a recreated
     * fragment keeps the same user.
     */
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final int LAYOUT = R.layout.fragment_list_no_bg_history;

    private RecyclerView mRv;
    private ActAdapter<HistoryPost> mAdapter;
    private StateLayout mStateContainer;
    private LinearLayout mEmptyContainer;
    private SwipeRefreshLayout refreshLayout;
    private HistoryManager mManager;
    private SessionManager mSessionManager;
    private TextView mEmptyTv;
    private RouterHelper router;
    private long mUserId;
    private Button mEmptyButton;

    /**
     * Only main_frame is bound through the unbinder; every other view is looked up by hand in
     * setupUi.
     */
    @BindView(R.id.main_frame)
    FrameLayout mainFrame;
    Unbinder unbinder;

    /**
     * Use this factory instead of the constructor: the arguments survive fragment recreation, and
     * onCreate reads the user id back from them when there is no saved state.
     */
    public static HistoryFragment newInstance(Parcelable data,long mUserId){
        final Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, mUserId);
        args.putParcelable("ARGUMENT_DATA", data);
        final HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches to the UI thread before touching the spinner and the page listener, and does
     * nothing once the fragment has no activity.
     */
    private void setRefresh(boolean refreshing) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            refreshLayout.setRefreshing(refreshing);
            if (mListener != null) {
                mListener.setRefresh(refreshing, 4);
            }
        });
    }

    /**
     * With index true the scroll position is kept; with false, as after a full load, the list
     * jumps back to the top. Null items mean the manager has not finished a full fetch, and then
     * the list and its state are left as they are.
     */
    private void updateAdapter(boolean index){
        if (mAdapter != null){
            ArrayList<HistoryPost> items = mManager.getPageItems(mPosition);
            if (items == null) return;
            mAdapter.updateDataSet(items, index);
            if (!index)
                mRv.scrollToPosition(0);
            // 1: empty state for the own history, 2: state for another user's history, 0: content
            mStateContainer.setState(items.isEmpty() ? (mUserId == mSessionManager.getUser().id ? 1 : 2) : 0);
        }
    }

    /**
     * Paging is allowed only while no request runs and the page exists with hasMore set; the page
     * is null until the first full fetch has been parsed.
     */
    @Override
    public boolean canLoad() {
        if(mManager.isLoading())
            return false;
        Page page = mManager.getPage(mPosition);
        return page != null && page.hasMore;
    }

    @Override
    public BaseAdapter.Loader<HistoryPost> getLoader() {
        return new HistoryPost.Loader();
    }

    /**
     * Turns the adapter's item count into a one-based page number: with 12 items shown, 12/12 + 1
     * = 2 asks for the second page, and 24 items give page 3. The reply reaches the list through
     * onFinishLoading with the page-activity code.
     */
    @Override
    public boolean load(int index) {
        // pages hold 12 items each
        mManager.getHistoryActivityPagebyUser(mPosition,index/12 + 1);
        return true;
    }

    @Override
    protected void notifyDataChange() {
        // Before setupUi has created the adapter there is nothing to refresh.
        if (mAdapter == null)
            return;
        updateAdapter(false);
    }

    /**
     * Only the empty-state button is handled. It sends the user to the section that matches this
     * page; the recent page, whose button is hidden, and any other position do nothing.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id != R.id.button_empty)
            return;
        switch (mPosition){
            case History.PAGE_POSITION_WOD:
                router.navigateToFragmentContainerAs("Workouts");
                break;
            case History.PAGE_POSITION_EXO:
                router.navigateToFragmentContainerAs("Exercises");
                break;
            case History.PAGE_POSITION_AUDIO:
                router.navigateToFragmentContainerAs("Audios");
                break;
            case History.PAGE_POSITION_STRENGTH:
                router.navigateToFragmentContainerAs("Strength");
                break;
            case History.PAGE_POSITION_RUN:
                router.navigateToFragmentContainerAs("Running");
                break;
            case History.PAGE_POSITION_CYCLE:
                router.navigateToFragmentContainerAs("Cycling");
                break;
            case History.PAGE_POSITION_WEIGHT:
                router.navigateToFragmentContainerAs("Weight Supersets");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        router = new RouterHelper(getContext());
        mSessionManager = DataManager.getManager(SessionManager.class);
        // Attached here and detached in onDestroy, so post removals are heard even while the
        // fragment is stopped, unlike the history manager which is attached only from onStart to
        // onStop.
        DataManager.getManager(FeedManager.class).attach(this);
        mManager = DataManager.getManager(HistoryManager.class);
        if (savedInstanceState != null)
            mUserId = savedInstanceState.getLong(EXTRA_USER_ID);
        else
            mUserId = getArguments().getLong(EXTRA_USER_ID);
        // Every request the manager builds reads this public field, so it must be set before
        // getHistoryByUser; onStart sets it again in case it changed while this fragment was
        // stopped.
        mManager.mUserId = mUserId;
        mManager.getHistoryByUser();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(LAYOUT, container, false);
        // Binding has to happen before setupUi runs, and onDestroyView releases it.
        unbinder = ButterKnife.bind(this,parentView);
        setupUi(parentView);
        return parentView;
    }

    @Override
    public void onDataChanged(int type, Object data) {
        switch (type) {
            case RT.HISTORY_GET:
            case RT.HISTORY_GET_USER:
                // Single-page replies with data refresh the list and keep the scroll position,
                // while full-load replies below rebuild it and scroll to the top.
                if (data == null)
                    return;
                updateAdapter(true);
                break;
            case RT.HISTORY_GET_ALL:
            case RT.HISTORY_GET_ALL_USER:
            case RT.HISTORY_GET_USER_ACTIVITY:
                updateAdapter(false);
                break;
            case RT.FEED_POST_REMOVE:
                // A removal is ignored when its payload is null or false. The reload is skipped
                // while a full activity fetch is already running, so it is not requested twice.
                if (data == null || ((data instanceof Boolean) && !((Boolean)data)))
                    break;
                if (!mManager.isLoading(RT.HISTORY_GET_USER_ACTIVITY))
                    mManager.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        DataManager.getManager(FeedManager.class).detach(this);
        super.onDestroy();
    }

    @Override
    public void onFinishLoading(int type, Object data) {
        switch (type) {
            case RT.FEED_POST_REMOVE:
                updateAdapter(true);
                break;
            // Page-activity replies reach the list here rather than in onDataChanged, and they
            // also stop the refresh spinner.
            case RT.HISTORY_GET_PAGE_ACTIVITY:
                updateAdapter(true);
                setRefresh(false);
                break;
            case RT.HISTORY_GET:
            case RT.HISTORY_GET_USER:
                mAdapter.finishLoading();
                break;
            case RT.HISTORY_GET_ALL_USER:
            case RT.HISTORY_GET_USER_ACTIVITY:
                setRefresh(false);
                mAdapter.finishLoading();
                break;
            case RT.HISTORY_GET_ALL:
                setRefresh(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, HistoryPost object, int position) {
        if (object == null)
            return;
        // Strength entries, entries with a string value and timed exercises are handed to the page
        // listener; every other entry opens the detail screen with this page's position.
        if(object.activity_type == HistoryPost.ACTIVITY_TYPE_HISTORY_STRENGTH){
            mListener.onItemClick(v, object, position);
            return;
        }
        if(object.getStringValue() != null ||
                object.type_exo == Exercise.TYPE_EXO_TIME){
            mListener.onItemClick(v, object, position);
            return;
        }
        startActivity(HistoryDetailsActivity.getStartingIntent(getContext(), mPosition, object));
    }

    @Override
    public void onRefresh() {
        // Refetches the full activity set; the spinner stops when that request ends in
        // onFinishLoading with the user-activity code.
        mManager.getHistoryByUser();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, mUserId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores this fragment's user on the manager, since another user may have been set while
        // this one was stopped.
        if (mManager.mUserId != mUserId)
            mManager.mUserId = mUserId;
        if (listener != null)
            listener.updateNavigationTitle("History", getString(R.string.drawer_item_history), 4);
        // Attaching here and detaching in onStop limits manager callbacks to the started lifetime
        // of the fragment.
        mManager.attach(this);
        mManager.setClearIfNoListeners(true);
    }

    @Override
    public void onStartLoading(int type) {

    }

    @Override
    public void onStop() {
        super.onStop();
        mManager.detach(this);
    }

    public void setupUi(View parentView) {
        refreshLayout = parentView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        mStateContainer = parentView.findViewById(R.id.container_main);
        mEmptyContainer = parentView.findViewById(R.id.container_empty);
        mRv = parentView.findViewById(R.id.rv_container);
        mEmptyTv = parentView.findViewById(R.id.text_empty);
        mEmptyButton = parentView.findViewById(R.id.button_empty);
        // The button starts visible with the start-now text and is hidden only on the recent page;
        // each position gets its own empty message.
        mEmptyButton.setText(R.string.start_now);
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setOnClickListener(this);
        switch (mPosition) {
            case History.PAGE_POSITION_RECENT:
                mEmptyTv.setText(R.string.history_page_recent_empty);
                mEmptyButton.setVisibility(View.GONE);
                break;
            case History.PAGE_POSITION_WOD:
                mEmptyTv.setText(R.string.history_page_wod_empty);
                break;
            case History.PAGE_POSITION_EXO:
                mEmptyTv.setText(R.string.history_page_exo_empty);
                break;
            case History.PAGE_POSITION_AUDIO:
                mEmptyTv.setText(R.string.your_pb_goes_here);
                break;
            case History.PAGE_POSITION_STRENGTH:
                mEmptyTv.setText(R.string.history_page_empty_strength);
                break;
            case History.PAGE_POSITION_RUN:
                mEmptyTv.setText(R.string.history_page_run_empty);
                break;
            case History.PAGE_POSITION_CYCLE:
                mEmptyTv.setText(R.string.history_page_cycle_empty);
                break;
            case History.PAGE_POSITION_WEIGHT:
                mEmptyTv.setText(R.string.history_page_weight_empty);
                break;
            default:
                break;
        }

        // The state layout switches between the list, the empty container and view_none, and it
        // starts on state 0, the list.
        mStateContainer.setContentViewResId(mRv.getId()).setEmptyViewResId(R.id.container_empty).setErrorViewResId(R.id.view_none).initWithState(0);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        mRv.addItemDecoration(new FullSpaceDividerItemDecoration(4));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);

        // Weight entries hide time and photos, and reps are shown only on the exercise and weight
        // pages.
        final boolean showTime = mPosition != History.PAGE_POSITION_WEIGHT;
        final boolean showPhotos = mPosition != History.PAGE_POSITION_WEIGHT;
        final boolean showRepsPool = mPosition == History.PAGE_POSITION_EXO || mPosition == History.PAGE_POSITION_WEIGHT;

        mAdapter = new ActAdapter<>(getContext(), new ArrayList<>(), R.layout.item_act_history, false, showTime, showPhotos, true, showRepsPool, false);
        mAdapter.setOnItemClickListener(this);
        // The adapter starts with an empty list and is filled at once if the manager already holds
        // loaded data, for example when the view is recreated.
        updateAdapter(false);
        mRv.setAdapter(mAdapter);
        // Registers this fragment as the adapter's loading listener, so the adapter drives
        // canLoad, getLoader and load.
        mAdapter.setScrollListener(this, 3);
        mAdapter.setAutoLoad(true);
    }

    /**
     * Parcelable recipe that a pager can keep in place of a live fragment; initialize builds the
     * fragment from the stored page data and user id.
     */
    public static class Initializer extends PagerFragment.PageInitializer<Page> implements Parcelable{
        long mUserId;
        public Initializer(Page data,String title,long mUserId) {
            super(data,title);
            this.mUserId = mUserId;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, base fields first and then the
         * user id. Changing one side without the other breaks restored pagers.
         */
        protected Initializer(Parcel in) {
            super(in, Page.class.getClassLoader());
            mUserId = in.readLong();
        }


        @Override
        public MainPagerAdapter.PageFragment initialize() {
            return newInstance(mInitData,mUserId);
        }

        @Override
        public String getTitle(@NonNull Context context,int position) {
            // The title comes from the page position, not from the title passed to the
            // constructor.
            return History.getTitle(context,position);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(mUserId);
        }

        public static final Creator<Initializer> CREATOR = new Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel in) {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size) {
                return new Initializer[size];
            }
        };
    }

}
