/*
 * Shows one page of the feed as a RecyclerView list backed by a shared FeedManager. The fragment
 * attaches itself as the manager's listener, asks it for pages, and redraws from
 * mManager.getPageItems(mPosition) when results arrive in onFinishLoading or onDataChanged.
 * Loading starts from onResume, onStart or the local FEED_LOAD_ACTION broadcast. Swipe-to-refresh
 * calls getFeedAll, and scrolling near the end calls load, with the last shown post as cursor,
 * while canLoad reports more. The spinner is cleared through setRefresh on success, on null data
 * or on timeout, and what onCreate sets up is undone in onDestroy.
 */
package com.allalio.goliazapp.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper;
import com.allalio.goliazapp.constants.RequestCodes;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.models.Feed;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.search.SearchActivity;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.SnackBars;
import com.objectlife.statelayout.StateLayout;

import java.util.ArrayList;

/**
 * One instance serves as the adapter's click, paging and back-to-top listener, the manager's data
 * and timeout listener, and the swipe layout's refresh listener.
 */
public class FeedFragment extends PagerFragment.PageFragment<Page>
        implements BaseAdapter2.IOnItemClick<FeedPost>,
                   BaseAdapter2.LoadingListener<FeedPost>,
                   View.OnClickListener,
                   BaseAdapter2.BackToTopListener,
                   DataManager.IDataListener, DialogInterface.OnClickListener,
                   BaseSessionManager.ITimeoutListener,
                   SwipeRefreshLayout.OnRefreshListener,
                   IChallengesHelper {

    /**
     * One pool is shared by every FeedFragment's RecyclerView, so the pager's pages reuse each
     * other's view holders; FeedPagerFragment empties it through clearRvPool when its view is
     * destroyed.
     */
    private static RecyclerView.RecycledViewPool sRvPool = new TestingRVPool();
    Button searchBtn;
    RouterHelper                                router;
    /**
     * When true, the next notifyDataChange skips the redraw and resets the flag, so it suppresses
     * exactly one refresh.
     */
    private boolean mDontUpdate;
    private IFragmentListener listener;
    private       TextView             mEmptyTv;
    private       Button               mTopButton;
    private       RecyclerView         mRv;
    private       FeedAdapter          mAdapter;
    private       AlertDialog          mOverflowDialog;
    /**
     * False from opening a post until the next onStart; onDataChanged patches single posts only
     * while it is false, that is, after the user was sent to the post screen.
     */
    private boolean isOnFeed = true;
    private StateLayout             mStateContainer;
    private FeedManager             mManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * FEED_LOAD_ACTION brings this page up to date: a loaded manager with a feed only redraws (no
     * append, no scroll), a loaded one without a feed is reattached and reloaded, and an unloaded
     * one is attached and loaded. FEED_RELOAD_ACTION reloads without reattaching.
     */
    private BroadcastReceiver  broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "FEED_LOAD_ACTION":
                    if (mManager.isLoaded()) {
                        if (!mManager.hasFeed()) {
                            mManager.attach(FeedFragment.this);
                            mManager.reload();
                        } else {
                            updateAdapter(false, false);
                        }
                    } else {
                        mManager.attach(FeedFragment.this);
                        mManager.load();
                    }
                    break;
                case "FEED_RELOAD_ACTION":
                    mManager.reload();
                    break;
            }
        }
    };

    /**
     * Empties the shared pool and drops the reference; a second call does nothing because of the
     * null check.
     */
    public static void clearRvPool() {
        if (sRvPool != null) {
            sRvPool.clear();
            sRvPool = null;
        }
    }

    /**
     * Called for null results; for the full-feed request it stops the spinner so a failed
     * pull-to-refresh does not keep spinning.
     */
    private void handleError(int what) {
        switch (what) {
            case RT.FEED_GET_ALL_V2:
                setRefresh(false);
                break;
        }
    }

    /**
     * The flag is cleared before navigating, so like, comment or subscribe results that arrive
     * while the post screen is open are patched into this list by onDataChanged.
     */
    private void launchFeedPostActivity(long feedId) {
        isOnFeed = false;
        router.navigateToFeedPostWith(feedId);
    }

    /**
     * The page data is stored in the fragment arguments under ARGUMENT_DATA, which the framework
     * keeps when it recreates the fragment.
     */
    public static FeedFragment newInstance(Page data) {
        final Bundle arg = new Bundle();
        arg.putParcelable("ARGUMENT_DATA", data);
        final FeedFragment fragment = new FeedFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Does nothing once the fragment has no activity. The swipe layout is set directly, and the
     * parent listener is told through runOnUiThread, so that call runs on the main thread.
     */
    private void setRefresh(final boolean refreshing) {
        if (getActivity() != null) {
            refreshLayout.setRefreshing(refreshing);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.setRefresh(refreshing, 0);
                    }
                }
            });

        }
    }

    /**
     * Builds a one-off dialog of overflow actions for the given post. The dialog is kept in
     * mOverflowDialog so the item callback can dismiss it after flagging. The flag result comes
     * back through onDataChanged as RT.FEED_POST_FLAG and shows a snackbar.
     */
    private void showOverflowDialog(final FeedPost feed) {
        final LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.dialog_overflow, null);
        final RecyclerView rv =
                (RecyclerView) v.findViewById(R.id.recycler_overflow);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        final OverflowMenuAdapter adapter =
                new OverflowMenuAdapter(getContext(), new OverflowMenuAdapter.IItemClickListener() {
                    @Override
                    public void onClick(final int position) {
                        // first overflow entry flags the post
                        if (position == OverflowMenuAdapter.POST_FLAG) {
                            mManager.flagPost(feed.id);
                            mOverflowDialog.dismiss();
                        }

                    }
                });
        rv.setAdapter(adapter);
        mOverflowDialog = new AllalioDialogs.Builder(getActivity()).view(v).build();
        mOverflowDialog.show();
    }

    /**
     * Opens another user's profile; the result comes back under RequestCodes.RC_PROFILE.
     */
    private void startUserActivity(long userId) {
        startActivityForResult(UserProfileActivity.getStartIntent(getContext(), userId),
                               RequestCodes.RC_PROFILE);
    }

    /**
     * addOnly is passed to updateDataSet: true appends a loaded page, false replaces the list.
     * When the manager has no feed, the method returns before setRefresh(false), leaving the
     * spinner as it was. An empty page 0 or 3 shows its empty state.
     */
    private void updateAdapter(boolean addOnly, boolean scrollToTop) {
        ArrayList<FeedPost> data = null;
        if (mAdapter != null) {
            // mPosition is this page's index in the pager, so each FeedFragment reads only its own
            // page's list from the shared manager.
            data = mManager.getPageItems(mPosition);
            if (!mManager.hasFeed()) return;
            mAdapter.updateDataSet(data, addOnly);
            // Set after a full reload, so the list shows its first posts instead of keeping the
            // old scroll offset.
            if (scrollToTop) mRv.scrollToPosition(0);
            // page 0: following, page 3: own posts
            switch (mPosition) {
                case Feed.PAGE_POSITION_FOLLOWING:
                    // 1 selects the empty view and 0 the list, matching the ids registered in
                    // setupUi. For example, an empty list shows the empty text together with the
                    // user-search button.
                    int empty = data.isEmpty() ? 1 : 0;
                    searchBtn.setVisibility(empty != 0 ? View.VISIBLE : View.GONE);
                    mStateContainer.setState(empty);
                    mStateContainer.setState(data.isEmpty() ? 1 : 0);
                    break;
                case Feed.PAGE_POSITION_ME:
                     searchBtn.setVisibility(View.GONE);
                    mStateContainer.setState(data.isEmpty() ? 1 : 0);
                    break;

            }

        }
        setRefresh(false);
    }

    /**
     * Copies the page's current items into the adapter before updating the single post, so the
     * adapter's list matches the manager's; a null or empty page is left untouched.
     */
    private void updateAdapterItem(FeedPost feed) {
        final ArrayList<FeedPost> data = mManager.getPageItems(mPosition);
        if (data == null) return;
        if (data.isEmpty()) return;
        mAdapter.updateData(data);

        mAdapter.updateItem(feed);

    }

    /**
     * Lets the adapter ask for another page only when the manager knows this page and its hasMore
     * flag is set; an unknown page gives false.
     */
    @Override
    public boolean canLoad() {
        final Page page = mManager.getPage(mPosition);
        return page != null && page.hasMore;
    }

    @Override
    public BaseAdapter2.Loader<FeedPost> getLoader() {
        return new FeedPost.Loader();
    }

    /**
     * position is the adapter slot that triggered loading, and the post before it (slot 20 gives
     * item 19) is the cursor for the next page. Returns false without a request while the manager
     * is busy. The page arrives in onFinishLoading as RT.FEED_GET_PAGE_V2 and is appended.
     */
    @Override
    public boolean load(int position) {
        if (mManager.isLoading()) return false;
        final FeedPost feed = mAdapter.getItemAt(position - 1);
        mManager.getFeedPage(mPosition, feed);
        return true;
    }

    /**
     * Redraws and scrolls to the top when the pager reports a data change, except before setupUi
     * has built the adapter or when mDontUpdate asks to skip once.
     */
    @Override
    protected void notifyDataChange() {
        if (mAdapter == null || mDontUpdate) {
            mDontUpdate = false;
        } else {
            updateAdapter(false, true);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            listener = (IFragmentListener) context;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw new Exception("IFragmentListener must be implemented");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }

    /**
     * The subscribe confirmation dialog uses this fragment as its positive-button listener; the
     * search button opens user search for a result.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.text_subscribe_button:
                new AllalioDialogs.Builder(getActivity())
                        .title(R.string.subscribe)
                        .message(R.string.fragment_feed_message_subscribe_confirmation)
                        .positiveText(R.string.yes)
                        .positiveClickListener(this)
                        .build().show();

                break;

            case R.id.button_search:
                startActivityForResult(SearchActivity.getStartIntent(getContext(), SearchActivity.TYPE_SEARCH_USER),
                                       14);
                break;
        }

    }

    /**
     * The router needs a context, so it is built here rather than at field initialisation. The
     * manager is attached for data and timeout callbacks, and the receiver registered here is
     * removed in onDestroy.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        router = new RouterHelper(getContext());
        mManager = DataManager.getManager(FeedManager.class);
        mManager.attachTimeoutListener(this);
        mManager.attach(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("FEED_LOAD_ACTION");
        filter.addAction("FEED_RELOAD_ACTION");

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, filter);

    }

    /**
     * setupUi runs before the view is returned, so mAdapter exists by the time onViewCreated or a
     * manager callback reaches updateAdapter.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.fragment_list_following, container, false);
        setupUi(v);
        return v;
    }

    /**
     * Null data means the request failed and goes to handleError. Like, comment and subscribe
     * results update one post, and only while the user is off the feed; FEED_POST_FLAG confirms a
     * flag sent from the overflow dialog.
     */
    @Override
    public void onDataChanged(int tag, Object data) {
        if (data == null) {
            handleError(tag);
            return;
        }
        switch (tag) {
            case RT.FEED_POST_LIKE:
            case RT.FEED_CREATE_POST_COMMENT:
            case RT.CHALLENGE_SUBSCRIBE:
                if (data instanceof FeedPost) {
                    if (!isOnFeed) {
                        updateAdapterItem((FeedPost) data);
                    }
                }
                break;
            case RT.FEED_POST_FLAG:
                SnackBars.showSimpleSnackbar(getActivity().findViewById(android.R.id.content),
                                             getString(R.string.post_flagged_with_success));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager.detach(this);
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * A page result is appended and the adapter's loading state is ended; challenge status redraws
     * in place; a full refresh replaces the list and scrolls to the top. setRefresh(false) is
     * repeated for the full refresh because updateAdapter returns early without it when the
     * manager has no feed.
     */
    @Override
    public void onFinishLoading(int tag, Object data) {
        switch (tag) {
            case RT.FEED_GET_PAGE_V2:
                updateAdapter(true, false);
                mAdapter.finishLoading();
                break;
            case RT.CHALLENGE_STATUS:
                updateAdapter(false, false);
                break;
            case RT.FEED_GET_ALL_V2:
                updateAdapter(false, true);
                setRefresh(false);
                break;
        }
    }

    /**
     * The overflow icon opens the action dialog. The author photo opens the profile tab when the
     * post is the signed-in user's own (session id 42 and author id 42), otherwise the author's
     * profile. Any other view opens the post.
     */
    @Override
    public void onItemClick(View v, FeedPost item, int position) {
        if (v.getId() == R.id.image_overflow) {
            showOverflowDialog(item);
        } else if (v.getId() == R.id.image_user_photo) {
            boolean myUser = DataManager.getManager(SessionManager.class).getUser().getId() == item.user.id;
            if (myUser) {
                listener.selectNavigationViewOn(Tab.PROFILE_TAB_POSITION);
            } else {
                startUserActivity(item.user.id);
            }
        } else if (item != null) {
            launchFeedPostActivity(item.id);
        }
    }

    /**
     * Pull-to-refresh asks for the whole feed; the spinner is stopped by onFinishLoading, by a
     * null result or by onTimeout for RT.FEED_GET_ALL_V2.
     */
    @Override
    public void onRefresh() {
        mManager.getFeedAll();
    }

    /**
     * Back on screen, for example after leaving a post, isOnFeed is true again, and a loaded
     * manager that has lost its feed is reattached and reloaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        isOnFeed = true;
        if (mManager.isLoaded()) {
            if (!mManager.hasFeed()) {
                mManager.attach(this);
                mManager.reload();
            }
        }
    }

    @Override
    public void onStartLoading(final int position) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only a timed-out full refresh is handled, by stopping the spinner.
     */
    @Override
    public void onTimeout(final int action) {
        switch (action) {
            case RT.FEED_GET_ALL_V2:

                setRefresh(false);
                break;
        }
    }

    /**
     * When the manager already holds data, the new view is filled at once from it instead of
     * waiting for a callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mManager.isLoaded()) updateAdapter(false, true);

    }

    /**
     * The pages resume only while the Feed tab is shown. The tab's load broadcast goes out on its
     * selection, which the first tab at start never gets (and a preselected Feed tab gets before
     * its pages exist), so a page shown on a feed not loaded yet starts the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mManager.isLoaded()) mManager.load();
    }


    /**
     * Must run before any updateAdapter call, since that path uses mAdapter, mRv, searchBtn and
     * mStateContainer. The empty text is chosen by page index.
     */
    public void setupUi(final View view) {
        mTopButton = (Button) view.findViewById(R.id.button_top);
        mRv = (RecyclerView) view.findViewById(R.id.recylcer_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_loader);
        refreshLayout.setOnRefreshListener(this);
        mStateContainer = (StateLayout) view.findViewById(R.id.container_main);
        searchBtn = (Button) view.findViewById(R.id.button_search);
        searchBtn.setOnClickListener(this);
        view.findViewById(R.id.text_subscribe_button).setOnClickListener(this);
        mEmptyTv = (TextView) view.findViewById(R.id.text_empty);
        switch (mPosition) {
            case Feed.PAGE_POSITION_FOLLOWING:
                mEmptyTv.setText(R.string.fragment_feed_page_following_empty);
                break;
            case Feed.PAGE_POSITION_ME:
                mEmptyTv.setText(R.string.fragment_feed_page_me_empty);
                break;
        }

        // State 0 shows the list and state 1 the empty container; updateAdapter switches between
        // them.
        mStateContainer.setContentViewResId(R.id.recylcer_list)
                .setEmptyViewResId(R.id.container_empty)
                .initWithState(0);

        // Every feed page gets sRvPool, so view holders move between the pages.
        mRv.setRecycledViewPool(sRvPool);
        mRv.setHasFixedSize(true);
        // With change animations turned off on the next line, updateItem rebinds a post in place
        // without a cross-fade.
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new FeedAdapter(getContext(), new ArrayList<FeedPost>(),this);
        mAdapter.setScrollListener(this, 3);
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);

    }

    /**
     * Broadcasts COACH_SHOW_SETUP locally, then switches the pager to page 2.
     */
    @Override
    public void showSubscriptionScreen() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("COACH_SHOW_SETUP"));
        showPageOnTab(2);
    }

    /**
     * Slides the top button over one second. With show true it starts at translationY 0 and moves
     * by +400 to 400; with false it starts at 400 and moves by -400 back to 0. Setting the start
     * point first keeps repeated calls from adding up.
     */
    @Override
    public void showView(final boolean show) {
        mTopButton.clearAnimation();
        mTopButton.setTranslationY(show ? 0 : 400);
        mTopButton.animate().setDuration(1000)
                .translationYBy(show ? 400 : -400)
                .start();
    }

    /**
     * A Parcelable recipe the pager keeps for each page: it holds the page data and title,
     * restores them from a Parcel, and builds a FeedFragment on demand.
     */
    public static class Initializer
            extends PagerFragment.PageInitializer<Page>
            implements Parcelable {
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


        protected Initializer(Parcel in) {
            // Page's class loader is passed so the stored Page can be read back from the Parcel.
            super(in, Page.class.getClassLoader());
        }

        public Initializer(Page data, String title) {
            super(data, title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getTitle(Context context, int pageNumber) {
            return Feed.getTitle(context, pageNumber);
        }

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            return FeedFragment.newInstance(mInitData);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }


    }
}
