package com.allalio.goliazapp.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.feed.data.PostLikeManager;
import com.allalio.goliazapp.feed.models.PostLike;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.FriendsAdapter;
import com.allalio.goliazapp.users.User;
import com.objectlife.statelayout.StateLayout;

import java.util.ArrayList;

/**
 * 🌟 Activity listing the users who liked a post, or the subscribers of a challenge or event
 */
public class LikesActivity extends BaseActivity 
        implements DataManager.IDataListener, 
                   BaseAdapter.LoadingListener<User>,
                   SwipeRefreshLayout.OnRefreshListener,
                   BaseAdapter.IOnItemClick<User> {
    
    // Layout and constants
    private static final int LAYOUT = R.layout.activity_likes;
    /**
     * These keys are written by getStartIntent and read back in init, so both must use these
     * constants rather than literal strings.
     */
    private static final String EXTRA_POST_ID = "EXTRA_POST";
    private static final String EXTRA_IS_CHALLENGE = "EXTRA_USER";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_IS_EVENT = "EXTRA_IS_EVENT";
    
    // UI components
    private RecyclerView mRv;
    private FriendsAdapter mAdapter;
    private StateLayout mStateContainer;
    private SwipeRefreshLayout mRefreshcontainer;
    private TextView mEmptyText;
    
    // Data and managers
    private PostLikeManager mManager;
    private long mPostId;
    private boolean isChallenge;
    private boolean isEvent;
    private long mUserId;
    private FriendsManager friendsManager;
    private RouterHelper routerHelper;

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    /**
     * 📱 Creates intent to start LikesActivity with proper parameters
     */
    public static Intent getStartIntent(Context context, 
                                       long postId, 
                                       boolean isChallenge, 
                                       long userId, 
                                       boolean isEvent) {
        Intent intent = new Intent(context, LikesActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_IS_CHALLENGE, isChallenge);
        intent.putExtra(EXTRA_IS_EVENT, isEvent);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    /**
     * 📱 Main activity entry point
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initUi reads the flags and user id set by init, and the results of
        // requestData update views created by initUi.
        init();
        initUi();
        requestData();
    }

    /**
     * 📱 Extract intent data and initialize managers
     */
    private void init() {
        // Extract intent extras
        mPostId = getIntent().getLongExtra(EXTRA_POST_ID, -1);
        isChallenge = getIntent().getBooleanExtra(EXTRA_IS_CHALLENGE, false);
        mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        isEvent = getIntent().getBooleanExtra(EXTRA_IS_EVENT, false);
        
        // Initialize data managers
        mManager = DataManager.getManager(PostLikeManager.class);
        friendsManager = DataManager.getManager(FriendsManager.class);
        routerHelper = new RouterHelper(this);
    }

    /**
     * 📱 Initialize and configure UI components
     */
    private void initUi() {
        // Configure toolbar based on content type
        String defaultTitle = getResources().getString(R.string.likes);
        String subscribersTitle = getResources().getString(R.string.subscribers);
        // Only the title uses isChallenge; requestData branches on isEvent alone, so a challenge
        // requests liked-post users with mPostId.
        String title = (isChallenge || isEvent) ? subscribersTitle : defaultTitle;
        setToolbarTitle(title);

        // Initialize UI components
        mStateContainer = findViewById(R.id.container_state);
        mRv = findViewById(R.id.rv);
        mRefreshcontainer = findViewById(R.id.container_refresh);
        mEmptyText = findViewById(R.id.text_empty);

        // Configure refresh container
        mRefreshcontainer.setOnRefreshListener(this);

        // Configure state layout (state 0 shows the content)
        mStateContainer
                .setContentViewResId(R.id.rv)
                .setEmptyViewResId(R.id.text_empty)
                .setState(0);

        // Initialize adapter with appropriate settings
        mAdapter = new FriendsAdapter(this, new ArrayList<>(), true, mUserId);
        mAdapter.setScrollListener(this, 3);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setAutoLoad(true);

        // Configure RecyclerView
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
    }

    /**
     * 📱 Request data based on content type
     */
    private void requestData() {
        if (isEvent) {
            mManager.requestEventSubscribers(mPostId);
        } else {
            mManager.requestLikedPostUsers(mPostId);
        }
    }

    /**
     * 📱 Update UI with fetched data
     */
    private void updateUi() {
        ArrayList<User> list = mManager.getUsers();
        if (list.isEmpty()) {
            // State 1 shows the empty view
            mStateContainer.setState(1);
        } else {
            mStateContainer.setState(0);
            mAdapter.updateDataSet(list, false);
        }
    }

    /**
     * 📱 Handle data changes (currently not implemented)
     */
    @Override
    public void onDataChanged(int what, Object data) {
    }

    /**
     * 📱 Handle data loading completion
     */
    @Override
    public void onFinishLoading(int what, Object data) {
        // Cleared before any branch so the refresh spinner stops on both the error and success
        // paths.
        mRefreshcontainer.setRefreshing(false);

        // Only this request code with null data counts as a failure; the list keeps what it last
        // showed.
        if (what == RT.FEED_GET_POST_LIKES && data == null) {
            Toast.makeText(LikesActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        updateUi();
    }

    /**
     * 📱 Handle loading start (currently not implemented)
     */
    @Override
    public void onStartLoading(int what) {
    }

    /**
     * 📱 Check if can load more items
     */
    @Override
    public boolean canLoad() {
        return mManager.getHasMore();
    }

    /**
     * 📱 Load more items for pagination
     */
    @Override
    public boolean load(int page) {
        // Refusing while a request is in flight prevents duplicate page requests from repeated
        // scroll events.
        if (mManager.isLoading()) {
            return false;
        }

        ArrayList<PostLike> likes = mManager.likes;

        // With no likes loaded there is no timestamp to page from.
        if (likes.size() == 0) {
            return false;
        }

        // The last loaded like supplies the cursor, and entries are requested relative to its
        // created time.
        PostLike lastPostLike = likes.get(likes.size() - 1);

        if (isEvent) {
            mManager.requestEventSubscribersByPage(mPostId, lastPostLike.created);
        } else {
            mManager.requestLikedPostUsersByPage(mPostId, lastPostLike.created);
        }
        
        return true;
    }

    /**
     * 📱 Refresh data
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * 📱 Create paginated loader
     */
    @Override
    public BaseAdapter.Loader<User> getLoader() {
        return new User.Loader();
    }

    /**
     * 📱 Handle user item clicks
     */
    @Override
    public void onItemClick(View view, User item, int position) {
        // The action button toggles follow in place; any other tap opens the profile.
        if (view.getId() == R.id.btn_action) {
            friendsManager.toggleFollow(item);
        } else {
            // Don't allow navigation to admin (id == 1) or other administrative accounts
            if (item.id == 1 || item.is_admin) return;

            routerHelper.handleProfileNavigation(friendsManager.getUser().id, item.id);
        }
    }

    /**
     * 📱 Start observing data changes
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, matching the detach below.
        mManager.attach(this);
    }

    /**
     * 📱 Stop observing data changes
     */
    @Override
    protected void onStop() {
        super.onStop();
        mManager.detach(this);
    }

    /**
     * 📱 Handle back press and detach managers
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs only on back press, after super; leaving by other routes relies on the onStop
        // detach.
        DataManager.detachAllManagersFrom(this);
    }
}
