/*
 * Shows either the following list or the followers list of the shared FriendsManager as a pager
 * page, with paging, pull-to-refresh, an empty state and follow toggling. mPosition selects the
 * list: every manager call passes mPosition == POSITION_FOLLOWING, and loading codes are filtered
 * per position. The manager is attached in onCreate and detached in onDestroy. A local broadcast
 * receiver, registered in onCreate, asks for page 0 of this page's list when its matching action
 * arrives, then unregisters. notifyDataChange copies the manager's list into the adapter and
 * switches the StateLayout between list and empty view. Spinner display goes through mListener
 * rather than the page's own layout.
 */
package com.allalio.goliazapp.profile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.search.SearchActivity;
import com.allalio.goliazapp.shared.decorations.SeparatorDecoration;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;
import com.allalio.goliazapp.shared.utils.SnackBars;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.users.FriendsAdapter;
import com.allalio.goliazapp.users.User;
import com.objectlife.statelayout.StateLayout;

import java.util.ArrayList;

import timber.log.Timber;

public class FriendsFragment extends PagerFragment.PageFragment<UserProfile> implements
        BaseAdapter.IOnItemClick<User>, DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener,
        BaseAdapter.LoadingListener<User>, View.OnClickListener {
    /**
     * Compared against mPosition. Any other position counts as not following in manager calls, and
     * handleFriendsLoading ignores every code for it.
     */
    private static final int POSITION_FOLLOWING = 1;
    private static final int POSITION_FOLLOWERS = 2;

    private static final int RC_SEARCH = 12;
    private FriendsManager friendsManager;
    private RecyclerView mRv;
    private FriendsAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mSearchField;
    private FontTextView emptyTv;
    private StateLayout mStateContainer;
    private boolean mDontUpdate;

    public static FriendsFragment newInstance(Parcelable data) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARGUMENT_DATA", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when the action belongs to this page's position, and unregisters after that first
     * match, so later broadcasts are ignored; the other page's action leaves it registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "LOAD_FOLLOWING_ACTION":
                    if (mPosition == POSITION_FOLLOWING) {
                        friendsManager.requestFollowers(true, 0);
                        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
                    }
                    break;

                case "LOAD_FOLLOWERS_ACTION":
                    if (mPosition == POSITION_FOLLOWERS) {
                        friendsManager.requestFollowers(false, 0);
                        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here, so callbacks reach the fragment even while it has no view; onDestroy
        // detaches it.
        friendsManager = DataManager.getManager(FriendsManager.class);
        friendsManager.attach(this);

        IntentFilter filter = new IntentFilter("LOAD_FOLLOWERS_ACTION");
        filter.addAction("LOAD_FOLLOWING_ACTION");
        // Registered with the same actions the receiver handles. It stays registered until a
        // matching action arrives for this position, or until onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_followers, container, false);
        initUi(v);

        return v;
    }

    private void initUi(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);

        mStateContainer = view.findViewById(R.id.container_state);
        emptyTv = view.findViewById(R.id.text_empty);
        // The list is shown first, and notifyDataChange later chooses between list and empty view
        // from the data.
        mStateContainer.setContentViewResId(R.id.rv).setEmptyViewResId(R.id.container_empty).initWithState(0);
        mStateContainer.setState(0);
        boolean isFollowing = getTitle().equals(getString(R.string.fragment_profile_title_following));
        boolean isFollower = getTitle().equals(getString(R.string.fragment_profile_title_followers));

        if (isFollowing || isFollower) {
            mSearchField = (TextView) view.findViewById(R.id.text_search);
            mSearchField.setOnClickListener(this);
            mSearchField.setVisibility(View.VISIBLE);
        }

        // The empty message stays an empty string for titles other than following and followers.
        String txt = "";
        if (isFollowing) {
            txt = getString(R.string.empty_following);
        } else if (isFollower) {
            txt = getString(R.string.empty_follower);
        }
        emptyTv.setText(txt);

        mRefreshLayout.setDistanceToTriggerSync(48);
        mRefreshLayout.setOnRefreshListener(this);

        mRv = (RecyclerView) view.findViewById(R.id.rv);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        // The third argument is true only on the page titled with the followers string; -1 is
        // passed through as is.
        mAdapter = new FriendsAdapter(getContext(), getData(),
                mTitle.equals(getString(R.string.fragment_profile_title_followers)), -1);
        mAdapter.debugPosition(mPosition);
        // Registers this fragment as the adapter's LoadingListener for load, canLoad and
        // getLoader; 3 is passed through as is.
        mAdapter.setScrollListener(this, 3);
        mAdapter.setAutoLoad(true);
        mAdapter.setOnItemClickListener(this);

        SeparatorDecoration separatorDecoration = new SeparatorDecoration(getContext(),
                getResources().getColor(android.R.color.transparent), 5.0F, false);
        mRv.addItemDecoration(separatorDecoration);
        mRv.setAdapter(mAdapter);
        notifyDataChange();
    }

    private ArrayList<User> getData() {
        ArrayList<User> fData = friendsManager.getFollowers(mPosition == FriendsFragment.POSITION_FOLLOWING);
        // Copies the manager's list, so later changes there only reach the adapter on the next
        // notifyDataChange.
        return new ArrayList(fData);
    }

    @Override
    public boolean load(int pageIndex) {
        if (friendsManager.isLoading()) {
            return false;
        }
        // Assumes 12 items per page: pageIndex 12 gives page 1, and 23 also gives page 1.
        int page = pageIndex / 12;
        requestFollows(page);
        return true;
    }

    private void requestFollows(int page) {
        // True on the following page, false on every other position.
        friendsManager.requestFollowers(mPosition == FriendsFragment.POSITION_FOLLOWING, page);
    }

    @Override
    public BaseAdapter.Loader<User> getLoader() {
        // Placeholder row shown while loading: layout_progress, backed by an empty User item.
        return new BaseAdapter.Loader<User>() {
            @Override
            public int getResLayoutId() {
                return R.layout.layout_progress;
            }

            @Override
            public User getLoader() {
                return new User();
            }
        };
    }

    @Override
    public boolean canLoad() {
        // Paging stops once the manager reports no more results for this page's list.
        return friendsManager.hasMore(mPosition == FriendsFragment.POSITION_FOLLOWING);
    }

    @Override
    protected void notifyDataChange() {
        // Skips exactly one refresh after a follow toggle, then clears the flag.
        if (mDontUpdate) {
            mDontUpdate = false;
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The data is read inside the UI-thread task, so it reflects the manager's state
                // when the task runs, not when it was posted.
                ArrayList<User> data = getData();
                mAdapter.updateDataSet(data, false);

                // state 1 shows the empty view, state 0 the list
                if (data == null || data.isEmpty()) {
                    mStateContainer.setState(1);
                } else {
                    mStateContainer.setState(0);
                }
            });
        }
    }

    /**
     * Following page: codes 60 and 62 hide the spinner and refresh, while 64 and 65 request page 0
     * again and show the spinner. Followers page: 61 hides the spinner and refreshes, while 63
     * only refreshes. It has no re-request case.
     */
    private void handleFriendsLoading(int code) {
        if (mPosition == POSITION_FOLLOWING) {
            switch (code) {
                case 60:
                case 62:
                    setProgress(false);
                    notifyDataChange();
                    break;
                case 64:
                case 65:
                    friendsManager.requestFollowers(true, 0);
                    setProgress(true);
                    break;
            }
        } else if (mPosition == POSITION_FOLLOWERS) {
            switch (code) {
                case 61:
                    setProgress(false);
                    // falls through to refresh the list
                case 63:
                    notifyDataChange();
                    break;
            }
        }

    }

    @Override
    public void onDataChanged(int code, Object extraInfo) {

    }

    @Override
    public void onStartLoading(int code) {
        Timber.d("DEBUG_PAGINATION onStartLoading: " + code + " position: " + mPosition);
        // The spinner starts only for this page's own start code, and only if that list is not
        // loaded yet, so refetching a loaded list shows no spinner.
        if ((code == 60 && mPosition == FriendsFragment.POSITION_FOLLOWING) ||
                code == 61 && mPosition == FriendsFragment.POSITION_FOLLOWERS) {
            if (!friendsManager.areFriendsLoaded(mPosition == FriendsFragment.POSITION_FOLLOWING ? true : false)) {
                setProgress(true);
            }
        }
    }

    @Override
    public void onFinishLoading(int code, Object extraInfo) {
        Timber.d("DEBUG_PAGINATION onFinishLoading: " + code + " position: " + mPosition);
        handleFriendsLoading(code);
    }

    @Override
    public void onItemClick(View view, User item, int position) {
        NetworkHelper network = new NetworkHelper(getContext());
        // Without a network, a snackbar is shown and the tap does nothing else.
        if (!network.isNetworkAvailable()) {
            SnackBars.noInternetSnackbar(this.getView(), getString(R.string.fragment_friends_message_no_internet), getString(R.string.turn_on));
        } else {
            switch (view.getId()) {
                // The action button toggles the follow and suppresses the next refresh; a tap
                // elsewhere opens the profile, except for admin users, whose taps are ignored.
                case R.id.text_cta:
                    mDontUpdate = true;
                    friendsManager.toggleFollow(item);
                    break;
                default:
                    if (!item.is_admin) {
                        UserProfileActivity.startActivity(getContext(), item.id);
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 1 is passed to the search intent as is; the result comes back under RC_SEARCH.
        startActivityForResult(SearchActivity.getStartIntent(getContext(), 1), RC_SEARCH);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 0 of this page's list.
        requestFollows(0);
    }

    @Override
    public void onDestroy() {
        friendsManager.detach(this);
        // Unregisters here as well, because the receiver stays registered if no matching action
        // ever arrived.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);


        super.onDestroy();
    }

    private void setProgress(final boolean isLoading) {
        // Callbacks that arrive after the fragment has left its activity do nothing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The spinner is owned by mListener and is shown with argument 4. A pull on this
                // page's own layout is only ended here.
                if(mListener != null) {
                    mListener.setRefresh(isLoading, 4);
                }
                if (!isLoading && mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Parcelable recipe for the page: it reads with UserProfile's class loader, takes its title
     * from UserProfile.getTitle by position, and builds a FriendsFragment from mInitData.
     */
    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable {
        public Initializer(UserProfile user, String title) {
            super(user, title);
        }

        public static final Creator<FriendsFragment.Initializer> CREATOR = new Creator<FriendsFragment.Initializer>() {
            @Override
            public FriendsFragment.Initializer createFromParcel(Parcel source) {
                return new FriendsFragment.Initializer(source);
            }

            @Override
            public FriendsFragment.Initializer[] newArray(int size) {
                return new FriendsFragment.Initializer[size];
            }
        };

        protected Initializer(Parcel in) {
            super(in, UserProfile.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        @Override
        public String getTitle(Context context, int position) {
            return UserProfile.getTitle(context, position);
        }

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            return FriendsFragment.newInstance(mInitData);
        }
    }
}
