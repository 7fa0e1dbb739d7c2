/*
 * Shows another user's profile in a two-page pager with a tab bar, plus a toolbar action to
 * follow, unfollow, block or unblock that user. onCreate reads the user id from the intent,
 * registers with OtherUserManager and FriendsManager, and uses the cached profile or requests it.
 * Results come back through onFinishLoading, which updates mUser and then rebuilds the options
 * menu so its icon matches the current relation. The tab bar and pager keep each other's selection
 * in step, and onDestroy detaches from the managers attached in onCreate.
 */
package com.allalio.goliazapp.profile.otheruser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.notification.fragment.data.NotificationsManager;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.profile.otheruser.view.adapter.OtherUserProfileAdapter;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter;
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener, DataManager.IDataListener, DialogInterface.OnClickListener, IBarAdapter{

    /**
     * Intent key for the long id of the profile owner, read in onCreate with a default of 0.
     */
    public static final String EXTRA_USER = "EXTRA_USER";
    /**
     * Intent key for the boolean flag that only startActivityFromNotifications sets to true.
     */
    public static final String EXTRA_NOTIFICATIONS = "EXTRA_NOTIFICATIONS";
    private ProgressBar mProgressBar;
    /**
     * Greater than zero once onCreate gets past its check; it is the key for every manager lookup
     * here.
     */
    private long mUserId;
    /**
     * Null until the profile is cached or loaded; its friend_request_type drives the menu icon and
     * the dialog labels.
     */
    private UserProfile mUser;
    private OtherUserManager otherUserManager;
    private FriendsManager friendsManager;

    private OtherUserProfileAdapter adapter;
    private ViewPager pager;
    private RecyclerView tabsRecycler;
    private BarAdapter barAdapter;
    /**
     * When true, each completed relation change also reloads NotificationsManager.
     */
    private boolean isFromNotifications;

    /**
     * The index of each label is passed straight to the pager as a position by onBarItemClick, so
     * the order here must match the pager's pages.
     */
    private ArrayList<String> getBarItems(){
        ArrayList<String> barItems = new ArrayList<>();
        barItems.add(getString(R.string.drawer_item_profile));
        barItems.add(getString(R.string.activity));
        return barItems;
    }

    /**
     * Builds the same intent as startActivity without starting it and without the id 1 check.
     */
    public static Intent getStartIntent(Context ctx, long userId){
        Intent intent = new Intent(ctx, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER, userId);
        return intent;
    }

    private void initTabs() {
        tabsRecycler = findViewById(R.id.tabs_recycler_view);
        ArrayList<String> items = getBarItems();
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabsRecycler.setLayoutManager(llm);
        // Item width is computed from the item count, so each of the two tabs gets its share of
        // the bar.
        barAdapter = new BarAdapter(getContext(), items, true, BarAdapter.Companion.getBarItemWidth(getContext(), items.size()), this);
        tabsRecycler.setAdapter(barAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(int requestType, Object response) {

    }

    @Override
    public void onFinishLoading(int requestType, Object errorResponse) {
        switch (requestType) {
            // friend relation changes
            case RT.FRIEND_SET_FOLLOWING:
            case RT.FRIEND_SET_UNFOLLOWING:
            case RT.FRIEND_BLOCK:
            case RT.FRIEND_UNBLOCK:
                // The friends manager holds the updated relation, and it is copied onto the cached
                // profile so both agree on friend_request_type.
                User requestedUser = friendsManager.getValue(mUserId);
                UserProfile user = otherUserManager.getValue(mUserId);
                if (requestedUser != null && user != null) {
                    user.friend_request_type = requestedUser.friend_request_type;
                    mUser = user;
                    if(isFromNotifications) {
                        NotificationsManager notificationsManager = DataManager.getManager(NotificationsManager.class);
                        notificationsManager.reload();
                    }
                } else {
                    // Returns before the menu refresh, so the icon stays as it was when either
                    // cache lacks this user.
                    return;
                }
                break;
            // user profile loaded
            case RT.PROFILE_GET_OTHER_PROFILE_ID:
                // Reply to requestUserProfile from onCreate; the title and progress bar are only
                // updated here on that path.
                mUser = otherUserManager.getValue(mUserId);
                updateUi();
                showProgress(false);
                break;
        }
        // Rebuilds the options menu through onCreateOptionsMenu so the action icon reflects the
        // new mUser.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBarItemClick(int position) {
        // Counterpart of onPageSelected, which moves the bar when the pager is swiped.
        pager.setCurrentItem(position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The positive button toggles follow and the negative toggles block; which label
                // sits on each button is decided by DialogsHelper.showComleteDialog.
                friendsManager.toggleFollow(mUser);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                friendsManager.toggleBlock(mUser);
                invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        // On your own profile no follow action is inflated.
        if(sessionManager.getUser().id == mUserId){
            return super.onCreateOptionsMenu(menu);
        }
        // Before the profile arrives nothing is inflated, so action_isfollowing cannot be tapped
        // while mUser is null.
        if(mUser != null) {
            getMenuInflater().inflate(R.menu.menu_profile_follow_unfollow, menu);
            // A value of 1 selects the check icon, 4 the blocked icon, and any other value the add
            // icon.
            if (mUser.friend_request_type == 1){
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check_green_24dp));
            } else if(mUser.friend_request_type == 4){
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_blocked_24dp));
            } else {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_add_circle_24dp));
            }
        }
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which the check below rejects with an error toast.
        mUserId = getIntent().getLongExtra(EXTRA_USER, 0);
        isFromNotifications = getIntent().getBooleanExtra(EXTRA_NOTIFICATIONS, false);
        if (mUserId <= 0) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        otherUserManager = DataManager.getManager(OtherUserManager.class);
        // Attaching before reading the cache lets a later requestUserProfile reply reach
        // onFinishLoading.
        otherUserManager.attach(this);
        mUser = otherUserManager.getValue(mUserId);
        friendsManager = DataManager.getManager(FriendsManager.class);
        friendsManager.attach(this);
        initUi();
        // With no cached profile the progress bar shown by initUi stays visible until
        // PROFILE_GET_OTHER_PROFILE_ID finishes.
        if(mUser == null) {
            otherUserManager.requestUserProfile(mUserId);
        } else {
            updateTitle();
            showProgress(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attach calls in onCreate.
        DataManager.detachAllManagersFrom(this);
    }

    @Override
    public void onStartLoading(int requestType) {

    }

    public static void startActivity(Context ctx, long userId) {
        // An id of 1 opens nothing.
        if(userId == 1L){
            return;
        }
        Intent intent = new Intent(ctx, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER, userId);
        ctx.startActivity(intent);
    }

    public static void startActivityFromNotifications(Context ctx, long userId) {
        if(userId == 1L){
            return;
        }
        Intent intent = new Intent(ctx, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER, userId);
        intent.putExtra(EXTRA_NOTIFICATIONS, true);
        ctx.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_isfollowing:
                // mUser is non-null here because this item is only inflated when mUser exists.
                if (mUser.friend_request_type == 4) {
                    showOtherUserBlockedDialog();
                } else {
                    showOtherUserOptionsDialog();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Every other item is also reported as handled.
        return true;
    }

    private void initUi() {
        setHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progress_bar_user_profile);
        pager = findViewById(R.id.view_pager);
        // The pager is set up before initTabs, but its page listener uses barAdapter only on a
        // page change, after initTabs has assigned it.
        setPagerAdapter();
        initTabs();
        showProgress(true);
    }

    private void setPagerAdapter() {
        // The null guard keeps a second call from adding a second page listener.
        if(adapter == null) {
            adapter = new OtherUserProfileAdapter(getSupportFragmentManager(), this, mUserId);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    barAdapter.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private void updateUi() {
        updateTitle();
    }

    private void showProgress(boolean show) {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTitle() {
        if(mUser != null && mUser.name != null) {
            // Only the first space-separated word is shown, so "Ana Lopez" becomes "Ana".
            String[] title = mUser.name.split(" ");
            setToolbarTitle(title[0]);
        }
    }

    public void showOtherUserOptionsDialog() {

        // Both labels follow the current relation: unblock when the value is 4, and unfollow when
        // it is 1.
        String third_string = mUser.friend_request_type == 4 ?
                this.getResources().getString(R.string.follower_profile_activity_button_unblock) :
                this.getResources().getString(R.string.follower_profile_activity_button_block);
        String second_string = mUser.friend_request_type == 1 ?
                this.getResources().getString(R.string.unfollow) :
                this.getResources().getString(R.string.follow);
        DialogsHelper.showComleteDialog(this, this.getResources().getString(R.string.message_confirm_action),
                this.getResources().getString(R.string.message_chose_action),
                second_string, this,
                third_string, this);
    }

    /**
     * Only the first button gets this activity as listener; the second passes null.
     */
    private void showOtherUserBlockedDialog() {
        DialogsHelper.showComleteDialog(this, this.getResources().getString(R.string.message_confirm_action),
                this.getResources().getString(R.string.unblock_action_dialog_message),
                this.getResources().getString(R.string.yes), this,
                this.getResources().getString(R.string.no), null);
    }
}
