/*
 * Pager page listing a user's followers from the shared FriendsManager in a swipe-to-refresh
 * RecyclerView. The manager is fetched in onCreate and listeners are attached in onCreateView;
 * onDestroyView interrupts codes 61 and 63 and detaches. onViewCreated builds the adapter from the
 * data already held and posts the first request after 1300 ms. Manager callbacks with code 61 or
 * 63 stop the spinner and push getData into the adapter on the UI thread, and near-end scrolling
 * calls load for further pages. Taps on the request button toggle follow, other row taps open that
 * user's profile, and the search field opens search.
 */
package com.allalio.goliazapp.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseManager;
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
import com.allalio.goliazapp.users.FriendsAdapter;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

import timber.log.Timber;

public class FollowerFriendsFragment extends PagerFragment.PageFragment<UserProfile>
        implements BaseAdapter.IOnItemClick<User>, DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener, BaseAdapter.LoadingListener<User>, View.OnClickListener, BaseManager.IBaseRequestListener {
    /**
     * Request code passed when the search screen is started from onClick.
     */
    private static final int RC_SEARCH = 12;

    // Managers
    private FriendsManager mManager;

    // Others
    private boolean mDontUpdate;

    // Global views
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRv;
    private FriendsAdapter mAdapter;
    /**
     * Only found and shown for the followers or following titles; otherwise it stays null.
     */
    private TextView mSearchField;

    // Factory
    public static FollowerFriendsFragment newInstance(Parcelable parcelable) {
        Bundle args = new Bundle();
        args.putParcelable("ARGUMENT_DATA", parcelable);
        FollowerFriendsFragment fragment = new FollowerFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attached with each view, so a recreated view gets callbacks again; onDestroyView detaches
        // the data listener.
        mManager.attach(this);
        mManager.attachBaseRequestListener(this);
        return inflater.inflate(R.layout.fragment_followers, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("TimberLog onCreateFragment: ");
        // onCreate runs before onCreateView, so the manager exists by the time listeners are
        // attached.
        mManager = DataManager.getManager(FriendsManager.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // Search is offered only on the followers or following pages; other titles leave the field
        // hidden.
        if(getTitle().equals(getString(R.string.fragment_profile_title_following)) || getTitle().equals(getString(R.string.fragment_profile_title_followers))) {
            mSearchField = (TextView) view.findViewById(R.id.fragmentFollowersSearch);
            mSearchField.setOnClickListener(this);
            mSearchField.setVisibility(View.VISIBLE);
        }

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDistanceToTriggerSync(48);
        mRv = (RecyclerView) view.findViewById(R.id.fragmentFollowersRv);
        mRv.setLayoutManager((new BaseAdapter.BaseLinearLayoutManager(getContext())));
        // The flag is true only on the followers page, so the adapter can tell followers from
        // following.
        mAdapter = new FriendsAdapter(getContext(), getData(), mTitle.equals(getString(R.string.fragment_profile_title_followers)), -1L);
        mAdapter.debugPosition(mPosition);
        // This fragment is the adapter's loading listener, so canLoad and load drive paging.
        mAdapter.setScrollListener(this, 3);
        mAdapter.setAutoLoad(true);
        mAdapter.setOnItemClickListener(this);

        SeparatorDecoration dividerItemDecoration = new SeparatorDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5.0F, false);

        mRv.addItemDecoration(dividerItemDecoration);
        mRv.setAdapter(mAdapter);
        // Shows whatever the manager already holds before any network reply.
        notifyDataChange();
        setProgress(true);
        // The first request is posted 1300 ms later on the main thread while the spinner shows.
        new Handler().postDelayed(
                () -> requestFollows(true, 0),
                1300L);
        Timber.d("TimberLog onViewCreated: ");
    }

    @Override
    public boolean canLoad() {
        // Paging continues only while the manager reports more followers.
        return mManager.hasMore(false);
    }

    // Request Implementation
    @Override
    public void onStartLoading(int code) {
        Timber.d("STARTED notify  loading to listeners - code: " + code);
        Timber.d("TimberLog onStartLoading: " + code + " position: " + mPosition);
        // Only code 61 turns the spinner on; other codes just log.
        if (code == 61) {
            setProgress(true);
        }
    }

    @Override
    public void onFinishLoading(int code, Object o) {
        Timber.d("FINISHED notify  loading to listeners - code: " + code + " obj: " + o);
        Timber.d("TimberLog onFinishLoading: " + code + " position: " + mPosition + " " + o);
        handleFollowersLoading(code);
    }

    @Override
    public void onDataChanged(int statusCode, Object obj) {
    }

    @Override
    protected void notifyDataChange() {
        Timber.d("notifyDataChange:" + mDontUpdate + " " + getActivity() + " " + mAdapter);
        // Swallows exactly one data push and resets, so the push after it goes through.
        if (mDontUpdate) {
            mDontUpdate = false;
            return;
        }
        Timber.d("notify  loading to listeners - code: 61 notifyDataChange: " + getData().size() + " " + getActivity() + " " + mAdapter);
        // Without an attached activity the update is dropped; the next push or onViewCreated
        // refills the list.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> mAdapter.updateDataSet(getData(), false));
        }
    }

    // Friend Request
    @Override
    public void notifyOnSuccess(int code) {
        Timber.d("notifyOnSuccess:" + code);
        handleFollowersLoading(code);
    }

    @Override
    public void onError(int code) {

    }

    // Requesting logic
    @Override
    public void onRefresh() {
        requestFollows(false, 0);
    }

    private void requestFollows(boolean isSilent, int skip) {
        // Always requests followers, whatever the page title; skip is a page index, not an item
        // count.
        mManager.requestFollowers(false, skip);
    }

    // Data getter
    private ArrayList<User> getData() {
        Timber.d("TimberLog getData: " + mManager.getUserProfile());
        return mManager.getFollowers(false);
    }

    @Override
    public BaseAdapter.Loader<User> getLoader() {
        return new BaseAdapter.Loader<User>() {
            @Override
            public User getLoader() {
                return new User();
            }

            @Override
            public int getResLayoutId() {
                return R.layout.layout_progress;
            }
        };
    }

    @Override
    public boolean load(int skipItem) {
        // Returns false while a request runs, so the adapter does not stack a second one.
        if (mManager.isLoading()) return false;
        // Items are turned into a page index by dividing by 12: 24 items asks for page 2, and 30
        // also gives 2 by integer division.
        requestFollows(false, skipItem / 12);
        return true;
    }

    private void setProgress(final boolean progress) {
        if (getActivity() != null) {
            // Posted to the UI thread because manager callbacks may come from another thread; the
            // null check covers calls before the view exists.
            getActivity().runOnUiThread(() -> {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(progress);
            });
        }
    }

    private void handleFollowersLoading(int code) {
        // Only codes 61 and 63 end the spinner and refresh the list; any other code is ignored.
        if (code == 61 || code == 63) {
            setProgress(false);
            notifyDataChange();
        }
    }

    @Override
    public void onItemClick(View v, User o, int position) {
        // With no network a snackbar is shown and neither follow nor navigation happens.
        if (!new NetworkHelper(getContext()).isNetworkAvailable()) {
            SnackBars.noInternetSnackbar(getView(), getString(R.string.fragment_friends_message_no_internet), getString(R.string.turn_on));
            return;
        }
        if (v.getId() == R.id.itemFollowersRequestBtn) {

            // Set before toggling so the next data push is skipped and the list is not rebuilt
            // under the tap.
            mDontUpdate = true;
            mManager.toggleFollow(o);
        } else {
            UserProfileActivity.startActivity(getContext(), o.id);
        }
    }

    @Override
    public void onDestroyView() {
        // Interrupted before detaching, so requests 61 and 63 are stopped while this view is still
        // the listener.
        mManager.interrupt(61, 63);
        mManager.detach(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parcelable page descriptor carrying the UserProfile and title; initialize builds the
     * fragment from mInitData.
     */
    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable {

        // protected constructor for Parcelable
        protected Initializer(Parcel in) {
            // UserProfile's class loader is handed to the base so the profile can be unparcelled.
            super(in, UserProfile.class.getClassLoader());
        }

        // constructor for non parcelable data
        public Initializer(UserProfile mUserProfile, String mTitle) {
            super(mUserProfile, mTitle);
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

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            return FollowerFriendsFragment.newInstance(mInitData);
        }

        @Override
        public String getTitle(Context context, int position) {
            // The tab title comes from the page position via UserProfile.getTitle, not from the
            // stored title.
            return UserProfile.getTitle(context, position);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click here opens search, since the search field is the only view registered with
        // this listener.
        startActivityForResult(SearchActivity.getStartIntent(getContext(), 1), RC_SEARCH);
    }
}
