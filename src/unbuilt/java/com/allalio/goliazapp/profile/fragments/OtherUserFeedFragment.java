/*
 * Lists another user's posts newest first in a swipe-to-refresh list, as one page of a profile
 * pager. onStart attaches the fragment to both managers and asks for the first page, and onStop
 * clears the feed manager and detaches from both. Results come back through onFinishLoading: code
 * 300 puts the manager's posts into the adapter, and code 55 requests the first page again. Paging
 * runs through the adapter's loading callbacks, canLoad and load, which pass the last shown post
 * as the cursor. The overflow dialog reports a post through FeedManager.
 */
package com.allalio.goliazapp.profile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.feed.FeedAdapter;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.OverflowMenuAdapter;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.activities.HistoryActivity;
import com.allalio.goliazapp.profile.data.managers.OtherUserFeedManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;
import java.util.Collections;

public class OtherUserFeedFragment extends PagerFragment.PageFragment<FeedPost> implements View.OnClickListener, DataManager.IDataListener, BaseAdapter2.IOnItemClick<FeedPost>, BaseAdapter2.LoadingListener<FeedPost>, SwipeRefreshLayout.OnRefreshListener {

    // other user activity is the fragment in position 1
    private static final int OTHER_USER_ACTIVITY_POSITION = 1;
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    /**
     * Read with getLong in onCreate, so a null id passed to newInstance arrives here as -1, never
     * as null.
     */
    private Long mUserId;
    private OtherUserFeedManager mUserFeedManager;
    private FeedManager mFeedManager;

    private FontTextView mHistoryTv;
    private RecyclerView mRv;
    private FeedAdapter mFeedAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AlertDialog mOverflowDialog;

    /**
     * A null userId is stored as -1 because a Bundle cannot hold a null primitive long.
     */
    public static OtherUserFeedFragment newInstance(Parcelable initData, Long userId) {
        OtherUserFeedFragment other = new OtherUserFeedFragment();

        Bundle args = new Bundle();
        // initData goes under the same "ARGUMENT_DATA" key that OtherUserPagerFragment uses for
        // its initializer list.
        args.putParcelable("ARGUMENT_DATA", initData);
        args.putLong(EXTRA_USER_ID, userId == null ? -1 : userId);
        other.setArguments(args);

        return other;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = getArguments().getLong(EXTRA_USER_ID);

        // The pager position of this page is fixed at 1, the value OTHER_USER_ACTIVITY_POSITION
        // names.
        mPosition = 1;

        // Both managers are fetched once per creation, but callbacks only arrive between
        // initManager in onStart and the detach calls in onStop.
        mFeedManager = DataManager.getManager(FeedManager.class);
        mUserFeedManager = DataManager.getManager(OtherUserFeedManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_user_feed, container, false);

        initUi(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initManager();
        // The posts were dropped at the last stop, so the first page is requested again. A null
        // last post is the same request a refresh makes.
        mUserFeedManager.getOtherUserFeed(mUserId, null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detaching here stops manager callbacks from reaching this fragment while it is stopped.
        mFeedManager.detach(this);

        // clear() drops the loaded posts, which is why onStart always starts again from the first
        // page.
        mUserFeedManager.clear();
        mUserFeedManager.detach(this);
    }

    private void initUi(View view) {
        mRv = view.findViewById(R.id.recycler_view);
        mHistoryTv = view.findViewById(R.id.history_tv);
        mHistoryTv.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // The adapter starts empty and is filled only by updateDataSet when a code 300 result
        // arrives.
        mFeedAdapter = new FeedAdapter(getContext(), new ArrayList<FeedPost>());
        mFeedAdapter.setOnItemClickListener(this);
        // Registers this fragment as the adapter's LoadingListener, so the adapter can call
        // canLoad and load to fetch further pages.
        mFeedAdapter.setScrollListener(this, 3);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(llm);
        mRv.setAdapter(mFeedAdapter);
    }

    private void initManager() {
        mFeedManager.attach(this);
        mUserFeedManager.attach(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_tv:
                startActivity(HistoryActivity.getStartIntent(getContext(), mUserId));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page, the same request onStart makes.
        mUserFeedManager.getOtherUserFeed(mUserId, null);
    }

    @Override
    public void onStartLoading(int requestCode) {
    }

    @Override
    public void onFinishLoading(int requestCode, Object data) {
        // Code 300 carries the feed result; the list is rebuilt from the manager's values rather
        // than from the data argument.
        if (requestCode == 300) {
            // newest posts first
            ArrayList<FeedPost> items = mUserFeedManager.getValues();
            // Descending by created: posts with created 100 and 200 end up as 200 first, then 100,
            // since Long.compare(rhs, lhs) is positive for that pair.
            Collections.sort(items, (lhs, rhs) -> Long.compare(rhs.created, lhs.created));
            mFeedAdapter.updateDataSet(items, false);
            // Stops the pull-to-refresh spinner whether the load came from a swipe, onStart or
            // paging.
            refreshLayout.setRefreshing(false);
        } else if (requestCode == 55) {
            // Any code 55 result from either attached manager reloads the first page.
            mUserFeedManager.getOtherUserFeed(mUserId, null);
        }
    }

    @Override
    public void onItemClick(View v, FeedPost item, int position) {
        // The overflow icon opens the menu dialog; a click on any other view of the row opens the
        // post.
        switch (v.getId()) {
            default:
                launchFeedPostActivity(item.id);
                break;
            case R.id.image_overflow:
                showOverflowDialog(item);
        }
    }

    private void launchFeedPostActivity(long postId) {
        Intent intent = FeedPostActivity.getStartIntent(getContext(), postId, false);
        startActivity(intent);
    }

    private void showOverflowDialog(final FeedPost feedPost) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View overflowAlertView = inflater.inflate(R.layout.dialog_overflow, null);
        RecyclerView overflowRv = overflowAlertView.findViewById(R.id.recycler_overflow);
        overflowRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only menu position 0 acts: it flags the post and closes the dialog, while any other
        // position leaves the dialog open.
        OverflowMenuAdapter adapter = new OverflowMenuAdapter(getContext(), position -> {
            if (position == 0) {
                mFeedManager.flagPost(feedPost.id);
                mOverflowDialog.dismiss();
            }
        });
        overflowRv.setAdapter(adapter);

        // The dialog is stored before it is shown, so the click handler above can dismiss it; the
        // field always refers to the most recently built dialog.
        mOverflowDialog = new AllalioDialogs.Builder(getActivity())
                .view(overflowAlertView)
                .build();
        mOverflowDialog.show();
    }

    @Override
    public boolean canLoad() {
        // Paging stops once the manager reports no more posts.
        return mUserFeedManager.mHasMore;
    }

    @Override
    public boolean load(int offset) {
        // Returning false while a request is running keeps the adapter from firing a second,
        // duplicate page request.
        if (mUserFeedManager.isLoading()) return false;

        // The post just before offset is the cursor: with 20 posts shown, offset 20 uses item 19,
        // the oldest one loaded.
        FeedPost lastPost = mFeedAdapter.getItemAt(offset - 1);
        mUserFeedManager.getOtherUserFeed(mUserId, lastPost);
        return true;
    }

    @Override
    public BaseAdapter2.Loader<FeedPost> getLoader() {
        return new FeedPost.Loader();
    }

    @Override
    public void onDataChanged(int requestCode, Object data) {
    }

    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable {

        /**
         * Parcelled with writeValue and readValue, so a null id survives the round trip as null.
         */
        private Long mOtherUserId;

        public Initializer(UserProfile initData, String extraData, Long userId) {
            super(initData, extraData);

            mOtherUserId = userId;
        }

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            // The id is handed to newInstance, which turns a null into -1.
            return newInstance(mInitData, mOtherUserId);
        }

        @Override
        public String getTitle(Context context, int position) {
            return context.getString(R.string.activity);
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

        protected Initializer(Parcel in) {
            super(in, UserProfile.class.getClassLoader());
            // Read after the base state, in the same order writeToParcel writes it.
            mOtherUserId = (Long) in.readValue(Long.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(mOtherUserId);
        }
    }
}
