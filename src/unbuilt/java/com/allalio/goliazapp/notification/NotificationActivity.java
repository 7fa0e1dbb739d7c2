/*
 * Shows the signed-in user's notifications in a paged, pull-to-refresh list and handles taps on
 * them. Pages are requested through TaskManager and answered in onCompleted. In handleData, each
 * page either replaces the list (on the first load or after a refresh) or is appended to it. The
 * isFromRefresh and hasMorePages flags tell the adapter's scroll loader when another page may be
 * requested. Tapping a row opens a profile, the badges screen or a post depending on the
 * notification type, and tapping the follow area flips the follow state locally before a follow or
 * unfollow request is sent.
 */
package com.allalio.goliazapp.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Deprecated
public class NotificationActivity extends BaseActivity implements RequestTask.IRequestListener,
		BaseAdapter.LoadingListener<NotificationItem>, SwipeRefreshLayout.OnRefreshListener,
		BaseAdapter.IOnItemClick<NotificationItem> {

	public static final String TAG = "NotificationActivity";
    public static final String EXTRA_ID = "EXTRA_ID";

    /**
     * The list the activity edits and hands to the adapter; handleFollow and onItemClick index
     * into it by adapter position, so it must stay in step with the rows the adapter shows.
     */
    ArrayList<NotificationItem> mUserNotifications = new ArrayList<>();

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRv;
	private NotificationAdapter mAdapter;

	/**
	 * Starts true, so the first page requested from onCreate replaces the list and scroll loads
	 * wait until it arrives; handleData clears it.
	 */
	private boolean isFromRefresh = true;
	/**
	 * Set from the size of each page received; canLoad returns it to the adapter's paging.
	 */
	private boolean hasMorePages = true;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_notification;
	}

	private void setupUI() {
        setHomeAsUpEnabled(true);
        setToolbarTitle(R.string.notification_activity_title);

		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRv = findViewById(R.id.activity_notification_rv);
		mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(this));

        // The signed-in user's id is read once here and stays fixed for the adapter's lifetime.
        long userId = DataManager.getManager(SessionManager.class).getUser().getId();
        mAdapter = new NotificationAdapter(getContext(), new ArrayList<NotificationItem>(), userId);
		mAdapter.setOnItemClickListener(NotificationActivity.this);
		// The activity is registered as the adapter's LoadingListener, and canLoad, getLoader and
		// load below are its side of paging.
		mAdapter.setScrollListener(NotificationActivity.this, 6);
		mAdapter.setAutoLoad(true);

		mRv.setAdapter(mAdapter);
	}

	// Pages hold 12 items; the page number is derived from the item offset
	private void getNotificationsFromServer(int offset) {
		// Only one page request of type 35 may be queued at a time, so a refresh cancels a pending
		// scroll load. Offset 0 gives page 1 and offset 24 gives page 3.
		TaskManager.cancelTasks(RT.PROFILE_GET_NOTIFICATIONS);
		// The page number is sent instead of the offset, so offset 12 becomes page 2, and any
		// offset inside a page, such as 13, maps to that same page.
		TaskManager.newTask(
				new RT(this, RT.PROFILE_GET_NOTIFICATIONS)
						.setRequestListener(NotificationActivity.this)
						.setParams("page", (offset / 12) + 1),
				RT.PROFILE_GET_NOTIFICATIONS, 100);
		TaskManager.executeNextTask();
	}



    public static Intent getStartingIntent(Context context, long id) {
        Intent i = new Intent(context, NotificationActivity.class);
        i.putExtra(EXTRA_ID, id);
        return i;
    }

	/**
	 * Flips the follow state in memory before the server answers: type 1 becomes 2 with an
	 * unfollow request, 2 or 7 becomes 1 with a follow request, and any other value sends nothing.
	 */
	private void handleFollow(int position) {
		NotificationItem notificationItem = mUserNotifications.get(position);
		Timber.d(notificationItem.toString());
		if (notificationItem != null && notificationItem.user != null) {
			int taskType = - 1;
			switch (notificationItem.user.friend_request_type) {
				case 1:
					taskType = RT.FRIEND_SET_UNFOLLOWING;
					notificationItem.user.friend_request_type = 2;
					break;
				case 2:
				case 7:
					taskType = RT.FRIEND_SET_FOLLOWING;
					notificationItem.user.friend_request_type = 1;
					break;
			}

			// Redraws every row so the follow icon shows the new friend_request_type at once, even
			// when no request is sent.
			mAdapter.notifyDataSetChanged();


			if (taskType != - 1) {
				// cancelTasks for the same follow type runs before the new request is queued, in
				// the same way getNotificationsFromServer does for pages.
				TaskManager.cancelTasks(taskType);
				RT request = new RT(NotificationActivity.this, taskType)
						.setRequestListener(NotificationActivity.this)
						.setParams("friend", notificationItem.user.friend.id);
				TaskManager.newTask(request, taskType);
				TaskManager.executeNextTask();
			}
		}
	}

	@Override
	public void onPre(int task_type) {

	}

	private void handleData(int taskType, JSONObject response) throws JSONException {
		if (taskType == RT.PROFILE_GET_NOTIFICATIONS) {
			// Only the "data" array is read; if it is missing, JSONException is thrown and
			// onCompleted catches it.
			final String notificationsStr = response.getJSONArray("data").toString();
			// The TypeToken keeps the generic element type, so Gson builds NotificationItem
			// objects rather than generic maps.
			ArrayList<NotificationItem> notifications = new Gson()
					.fromJson(notificationsStr, new TypeToken<ArrayList<NotificationItem>>() {
                    }
							.getType());
			// A full page keeps paging on and a short one stops it: 12 items gives true and 7
			// gives false, so an exact multiple of 12 can cost one more request.
			hasMorePages = notifications.size() >= 12;
			if (isFromRefresh) {
				isFromRefresh = false;
				// The parsed list replaces the field, so the adapter receives a new list object
				// rather than the old one with items added.
				mUserNotifications = notifications;
			}
			else {
				mUserNotifications.addAll(notifications);
			}
			mAdapter.updateDataSet(mUserNotifications, true);
		}
	}

	@Override
	public void onCompletedAsync(int taskType, JSONObject response) {
	}

	@Override
	public boolean canLoad() {
		// Scroll paging is allowed only while the last page received was full.
		return hasMorePages;
	}

	@Override
	public BaseAdapter.Loader<NotificationItem> getLoader() {
		return new NotificationItem.Loader();
	}

	@Override
	public boolean load(int offset) {
		// Scroll loads are refused while the first load or a refresh is pending, so a stale offset
		// cannot append to a list that is about to be replaced.
		if (isFromRefresh && offset != 0) {
			// A pending refresh reloads the first page, so no scroll page is requested.
			return false;
		}
		getNotificationsFromServer(offset);
		// True whenever a request is queued.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupUI();
		getNotificationsFromServer(0);
	}

	@Override
	protected void onDestroy() {
		// Pending notification page requests are cancelled before the activity is torn down;
		// follow requests are left as they are.
		TaskManager.cancelTasks(RT.PROFILE_GET_NOTIFICATIONS);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Setting the flag before the request makes the coming response replace the list and
		// blocks scroll loads until that response arrives.
		isFromRefresh = true;
		getNotificationsFromServer(0);
	}


	@Override
	public void onCompleted(int type, JSONObject response, int err) {
		// The task type is taken from TaskManager.notifyTaskFinish(response) rather than from the
		// argument, and that value decides whether handleData parses notifications.
		type = TaskManager.notifyTaskFinish(response);
		// The spinner stops on every completion, with or without an error, and for follow replies
		// as well.
		mSwipeRefreshLayout.setRefreshing(false);
		if (err != 0) {
			return;
		}
		try {
			// RESULT_OK is set for any error-free response, including follow and unfollow replies;
			// handleData then ignores every type except the notification list.
			setResult(RESULT_OK);
			handleData(type, response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(View view, NotificationItem item, final int position) {
		// Avatar taps open the related user's profile; row taps branch on notification_type, where
		// 1 opens that profile, 35 opens the challenge badges and types without their own case
		// open the post when post_id is non-zero.
		switch (view.getId()) {
			case R.id.user_image_iv:
				if (item != null && item.user != null) {
					startActivity(UserProfileActivity.getStartIntent(NotificationActivity.this, item.user.friend.id));
				}
				break;
			case R.id.relative_container:
                    NotificationItem it = mUserNotifications.get(position);
                    switch (it.notification_type) {
						case 1:
                            startActivity(UserProfileActivity.getStartIntent(NotificationActivity.this, item.user.friend.id));
							break;
						case 30:
							int challengeId = it.challenge_id;
							break;
						case 35:
							new BadgesRouter(this).navigateToChallengeBadges();
							break;
						default:
							int postId = it.post_id;
							if (postId != 0) {
								startActivity(FeedPostActivity.getStartIntent(this, postId, false));
							}
							break;
                    }
                break;

			case R.id.follow_container_rl:
				// Follow taps look up the item by position in mUserNotifications instead of using
				// the item passed in.
				handleFollow(position);
				break;
		}
	}
}
