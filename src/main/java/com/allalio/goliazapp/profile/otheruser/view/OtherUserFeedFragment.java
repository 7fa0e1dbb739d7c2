/*
 * Shows another user's posts in a refreshable list that pages through OtherUserFeedManager.
 * onStart attaches both managers as listeners and requests the first page. Swipe refresh and new
 * comments repeat that request. Scrolling near the end requests the page after the last shown
 * post. Every result arrives in onFinishLoading, where the posts are sorted newest first and
 * handed to the adapter. The overflow dialog flags a post through FeedManager, and the history
 * button opens HistoryActivity for the same user.
 */
package com.allalio.goliazapp.profile.otheruser.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.feed.FeedAdapter;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.OverflowMenuAdapter;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.profile.activities.HistoryActivity;
import com.allalio.goliazapp.profile.data.managers.OtherUserFeedManager;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtherUserFeedFragment extends BaseFragment implements DataManager.IDataListener,
        BaseAdapter2.IOnItemClick<FeedPost>, BaseAdapter2.LoadingListener<FeedPost>,
        SwipeRefreshLayout.OnRefreshListener,
        IBlackAndWhiteButton {

    /**
     * Argument key for the user id; newInstance stores -1 under it when no id is given.
     */
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private SwipeRefreshLayout refreshLayout;
    private FeedAdapter mFeedAdapter;
    private RecyclerView mRv;
    private FeedManager mFeedManager;
    private OtherUserFeedManager mUserFeedManager;
    private Long mUserId;
    private AlertDialog mOverflowDialog;
    private BlackAndWhiteButton historyBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Holds -1 when the fragment was created with a null id; that value is passed on unchanged
        // to every request.
        mUserId = getArguments().getLong(EXTRA_USER_ID);

        mFeedManager = DataManager.getManager(FeedManager.class);
        mUserFeedManager = DataManager.getManager(OtherUserFeedManager.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_user_feed, container, false);

        initUi(view);

        return view;
    }

    private void initManager() {
        mFeedManager.attach(this);
        mUserFeedManager.attach(this);
    }


    private void initUi(View view) {
        mRv = view.findViewById(R.id.recycler_view);
        historyBtn = view.findViewById(R.id.historyBtn);
        historyBtn.setClickListener(this);
        historyBtn.setTitle(getString(R.string.follower_profile_activity_button_history).toUpperCase());

        refreshLayout = view.findViewById(R.id.swift_refresh);
        refreshLayout.setOnRefreshListener(this);

        mFeedAdapter = new FeedAdapter(getContext(), new ArrayList<>(), () -> {
        });
        mFeedAdapter.setOnItemClickListener(this);
        // Registers this fragment, which implements canLoad, getLoader and load below, as the
        // adapter's paging listener.
        mFeedAdapter.setScrollListener(this, 3);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(llm);
        mRv.setAdapter(mFeedAdapter);
    }

    @Override
    public void onRefresh() {
        // Passing no last item asks for the first page again, the same request onStart makes.
        mUserFeedManager.getOtherUserFeed(mUserId, null);
    }

    @Override
    public void onStartLoading(int task) {
    }

    /**
     * Only two tasks matter here: a feed page result, and a posted comment, which triggers a
     * reload of the first page.
     */
    @Override
    public void onFinishLoading(int task, @Nullable Object data) {
        if (task == RT.PROFILE_GET_USER_FEED_V2) {
            ArrayList<FeedPost> values = mUserFeedManager.getValues();
            // newest posts first
            Collections.sort(values, new Comparator<FeedPost>() {
                @Override
                public int compare(FeedPost o1, FeedPost o2) {
                    // Compares o2 to o1 to get descending order by created. For example, posts
                    // created at 100, 300 and 200 end up ordered 300, 200, 100.
                    return Long.compare(o2.created, o1.created);
                }
            });
            mFeedAdapter.updateDataSet(values, false);
            // Stops the swipe-refresh spinner once data is shown, whether the load came from a
            // swipe or not.
            refreshLayout.setRefreshing(false);
            return;

        }
        if (task == RT.FEED_CREATE_POST_COMMENT) {
            mUserFeedManager.getOtherUserFeed(mUserId, null);
        }
    }

    @Override
    public void onDataChanged(int which, @Nullable Object data) {

    }


    @Override
    public void onItemClick(@NonNull View view, @NonNull FeedPost item, int position) {

        // The overflow icon inside a row opens the action dialog; a click anywhere else on the row
        // opens the post itself.
        if (view.getId() == R.id.image_overflow) {
            showOverflowDialog(item);
        } else {
            launchFeedPostActivity(item.id);
        }
    }


    private void launchFeedPostActivity(long post_id) {
        Intent i = FeedPostActivity.getStartIntent(getContext(), post_id, false);
        startActivity(i);
    }


    public static OtherUserFeedFragment newInstance(@Nullable Long userId) {

        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId == null ? -1 : userId);
        OtherUserFeedFragment fragment = new OtherUserFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canLoad() {
        // Paging continues only while the manager's mHasMore flag is set.
        return mUserFeedManager.mHasMore;
    }

    @Override
    public BaseAdapter2.Loader<FeedPost> getLoader() {
        return new FeedPost.Loader();
    }

    @Override
    public boolean load(int pos) {

        // Returning false while a request is in flight keeps the same page from being requested
        // twice.
        if (mUserFeedManager.isLoading()) {
            return false;
        }

        // The item just before pos serves as the paging cursor. For example, pos 20 sends item 19,
        // so the next page starts after it.
        FeedPost lastItem = mFeedAdapter.getItemAt(pos - 1);
        mUserFeedManager.getOtherUserFeed(mUserId, lastItem);

        return true;
    }

    private void showOverflowDialog(FeedPost post) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_overflow, null);
        RecyclerView rv = view.findViewById(R.id.recycler_overflow);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        // Only option 0 has an action: it flags the post and closes the dialog. mOverflowDialog is
        // assigned below, before the dialog is shown, so it is set by the time any option can be
        // clicked.
        OverflowMenuAdapter adapter = new OverflowMenuAdapter(getContext(), (which -> {
            if (which == 0) {
                mFeedManager.flagPost(post.id);
                mOverflowDialog.dismiss();
            }
        }));
        rv.setAdapter(adapter);
        mOverflowDialog = new AllalioDialogs.Builder(getActivity())
                .view(view)
                .build();
        mOverflowDialog.show();
    }

    /**
     * Listeners are attached in onStart and detached in onStop, so results only reach a started
     * fragment. The manager's data is dropped on every stop, so every start requests the first
     * page again.
     */
    @Override
    public void onStart() {
        super.onStart();
        initManager();
        mUserFeedManager.getOtherUserFeed(mUserId, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mFeedManager.detach(this);
        // The manager's data is cleared before detaching, so the next onStart begins from an empty
        // feed.
        mUserFeedManager.clear();
        mUserFeedManager.detach(this);

    }

    @Override
    public void onButtonClick(int identifier) {
        // Any button identifier opens the history screen for the same user id, including -1 when
        // none was given.
        Intent intent = HistoryActivity.getStartIntent(getContext(), mUserId);
        startActivity(intent);
    }
}
