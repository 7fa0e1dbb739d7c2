/*
 * Shows one list of users from the shared FriendsManager as a page in a pager, with infinite
 * scroll, pull-to-refresh and follow toggling. onCreateView gets the manager and attaches the page
 * as its data listener and as its base-request listener. onViewCreated builds the adapter from the
 * manager's current list, then requests page 0 after one second. Start, finish, success and error
 * callbacks all pass their codes to handleDataLoading, which toggles the spinner, re-requests, or
 * re-reads the manager's list into the adapter on the UI thread. The mDontUpdate flag lets a
 * follow toggle skip exactly one of those refreshes.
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

public class FollowingFriendsFragment extends PagerFragment.PageFragment<UserProfile> implements
        BaseAdapter.IOnItemClick<User>, DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener,
        BaseAdapter.LoadingListener<User>, View.OnClickListener,
        BaseManager.IBaseRequestListener {
    /**
     * Request code given to startActivityForResult when onClick opens the search screen.
     */
    private static final int RC_SEARCH = 12;

    private FriendsManager mManager;
    private RecyclerView mRv;
    private FriendsAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mSearchField;
    /**
     * One-shot flag: when true, the next notifyDataChange only clears it and returns, so the list
     * is not rebuilt once after a follow toggle.
     */
    private boolean mDontUpdate;

    /**
     * The Parcelable is stored under "ARGUMENT_DATA"; Initializer.initialize passes its mInitData
     * here.
     */
    public static FollowingFriendsFragment newInstance(Parcelable data) {
        FollowingFriendsFragment fragment = new FollowingFriendsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARGUMENT_DATA", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is fetched here rather than in onCreate, and onViewCreated relies on
        // mManager already being set when getData builds the adapter; onDestroyView detaches the
        // data listener again.
        mManager = DataManager.getManager(FriendsManager.class);
        mManager.attach(this);
        mManager.attachBaseRequestListener(this);

        return inflater.inflate(R.layout.fragment_followers, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.layout_refresh);
        // The search field is only wired and made visible when the page title equals the following
        // or followers string; on any other title mSearchField stays null.
        if(getTitle().equals(getString(R.string.fragment_profile_title_following)) ||
                getTitle().equals(getString(R.string.fragment_profile_title_followers))) {
            mSearchField = (TextView) v.findViewById(R.id.text_search);
            mSearchField.setOnClickListener(this);
            mSearchField.setVisibility(View.VISIBLE);
        }

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDistanceToTriggerSync(48);

        mRv = (RecyclerView) v.findViewById(R.id.rv);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        // The third argument is true only on the page titled with the followers string; -1 is
        // passed through as is.
        mAdapter = new FriendsAdapter(getContext(), getData(),
                    mTitle.equals(getString(R.string.fragment_profile_title_followers)), -1);
        mAdapter.debugPosition(mPosition);
        // Registers this fragment as the adapter's LoadingListener, so the adapter drives load,
        // canLoad and getLoader; 3 is passed through as is.
        mAdapter.setScrollListener(this, 3);
        mAdapter.setAutoLoad(true);
        mAdapter.setOnItemClickListener(this);

        SeparatorDecoration separatorDecoration = new SeparatorDecoration(getContext(),
                getResources().getColor(android.R.color.transparent), 5.0F, false);
        mRv.addItemDecoration(separatorDecoration);
        mRv.setAdapter(mAdapter);
        // Fills the list with whatever the manager already holds before any request is sent.
        notifyDataChange();

        // The spinner is shown at once, but the first request only starts 1000 ms later, from a
        // Handler on the thread running onViewCreated.
        setProgress(true);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            Timber.d("onViewCreated OnPostDelayed:");
            requestFollows(true, 0);
        }, 1000);

        Timber.d("TimberLog onViewCreated: ");
    }

    private ArrayList<User> getData() {
        Timber.d("TimberLog getData: " + mManager.getUserProfile());
        // Always asks the manager for the true list, whatever the page title or position.
        return mManager.getFollowers(true);
    }

    @Override
    public boolean load(int pageIndex) {
        // Returning false tells the adapter that no load started because the manager is busy; true
        // means a request went out.
        if(mManager.isLoading()) {
            return false;
        }
        // Turns an item index into a page, assuming 12 items per page: pageIndex 24 gives page 2,
        // and 30 also gives page 2 because of integer division.
        int page = pageIndex/12;
        requestFollows(false, page);
        return true;
    }

    private void requestFollows(boolean following, int page) {
        // Both callers end here, and the manager is always called with true and the given page.
        mManager.requestFollowers(true, page);
    }

    @Override
    public BaseAdapter.Loader<User> getLoader() {
        // The adapter shows this placeholder while loading: a row inflated from layout_progress,
        // backed by an empty User item.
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
        // Auto-loading continues only while the manager reports more results for the true list.
        return mManager.hasMore(true);
    }

    @Override
    protected void notifyDataChange() {
        if (mDontUpdate) {
            mDontUpdate = false;
            return;
        }
        Timber.d("notify  loading to listeners - code: 60 notifyDataChange: " + getData().size());
        if (getActivity() != null) {
            // The adapter is only touched on the UI thread, whatever thread the manager callback
            // used; if the fragment has no activity, the update is dropped.
            getActivity().runOnUiThread(() -> mAdapter.updateDataSet(getData(), false));
        }
    }

    /**
     * Code 60 hides the spinner and then refreshes; 62 only refreshes; 64 and 65 request page 0
     * again and show the spinner; any other code is ignored. Success, error and finish callbacks
     * all share this mapping.
     */
    private void handleDataLoading(int code) {
        switch (code) {
            case 60:
                setProgress(false);
                // falls through to refresh the list
            case 62:
                notifyDataChange();
                break;
            case 64:
            case 65:
                mManager.requestFollowers(true, 0);
                setProgress(true);
                break;
        }
    }

    @Override
    public void onDataChanged(int code, Object extraInfo) {

    }

    @Override
    public void onStartLoading(int code) {
        Timber.d("STARTED notify  loading to listeners - code: " + code);
        Timber.d("TimberLog onStartLoading: " + code + " position: " + mPosition);
        // Only code 60 turns the spinner on; the other start codes are only logged.
        if(code == 60) {
            setProgress(true);
        }
    }

    @Override
    public void onFinishLoading(int code, Object extraInfo) {
        Timber.d("FINISHED notify  loading to listeners - code: " + code + " obj: " + extraInfo);
        Timber.d("TimberLog onFinishLoading: " + code + " position: " + mPosition + " " + extraInfo);
        handleDataLoading(code);
    }

    @Override
    public void onItemClick(View view, User item, int position) {
        NetworkHelper network = new NetworkHelper(getContext());
        // Without a network, a snackbar is shown and the tap does nothing else.
        if (!network.isNetworkAvailable()) {
            SnackBars.noInternetSnackbar(this.getView(),getString(R.string.fragment_friends_message_no_internet),getString(R.string.turn_on));
        }else {
            // A tap on R.id.text_cta toggles the follow and suppresses the next refresh; a tap
            // anywhere else opens that user's profile.
            switch (view.getId()) {
                case R.id.text_cta:
                    mDontUpdate = true;
                    mManager.toggleFollow(item);
                    break;
                default:
                    UserProfileActivity.startActivity(getContext(), item.id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(SearchActivity.getStartIntent(getContext(), 1), RC_SEARCH);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 0; the spinner is only cleared later, when code 60 reaches
        // handleDataLoading.
        requestFollows(false, 0);
    }

    @Override
    public void onDestroyView() {
        // Interrupts the same two codes that handleDataLoading refreshes on, before the listener
        // is detached.
        mManager.interrupt(60, 62);
        mManager.detach(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setProgress(final boolean isLoading) {
        if (getActivity() != null) {
            // Callbacks that arrive after the activity or the refresh layout are gone do nothing.
            getActivity().runOnUiThread(
                    () -> {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(isLoading);
                        }
                    });
        }
    }

    @Override
    public void notifyOnSuccess(int requestCode) {
        Timber.d("notifyOnSuccess:" + requestCode);
        handleDataLoading(requestCode);
    }

    @Override
    public void onError(int errorCode) {
        handleDataLoading(errorCode);
    }

    /**
     * Parcelable recipe for the page: the parcel constructor reads with UserProfile's class
     * loader, the title comes from UserProfile.getTitle by position, and initialize builds the
     * fragment from mInitData.
     */
    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable {
        public Initializer(UserProfile user, String title) {
            super(user, title);
        }

        public static final Creator<Initializer> CREATOR = new Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel source) {
                return new Initializer(source);
            }

            @Override
            public Initializer[] newArray(int size) {
                return new Initializer[size];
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
            return FollowingFriendsFragment.newInstance(mInitData);
        }
    }
}
