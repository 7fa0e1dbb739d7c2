/*
 * Shows another user's profile, identified by a user id passed in the launching intent. It
 * attaches itself as listener to OtherUserManager and FriendsManager, shows a progress bar and
 * requests the profile. When onFinishLoading reports code 302, it re-reads the cached profile,
 * adds OtherUserPagerFragment once and hides the progress bar. Codes 64 to 67 copy the friend
 * state from FriendsManager into the profile. The menu icon and both dialogs read
 * mUser.friend_request_type, so the menu is rebuilt after every load result. The pager fragment is
 * saved under "frag" so recreation reuses it.
 */
package com.allalio.goliazapp.profile.activities;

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
import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.notification.fragment.data.NotificationsManager;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.profile.fragments.OtherUserPagerFragment;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener, DataManager.IDataListener, DialogInterface.OnClickListener, MainFragment.IMainFragmentListener
{
	public static final String EXTRA_USER = "EXTRA_USER";
	public static final String EXTRA_NOTIFICATIONS = "EXTRA_NOTIFICATIONS";

	private long mUserId;
	private boolean isFromNotifications;

	private Fragment mFragment;
	private ProgressBar mProgressBar;
	private UserProfile mUser;

	private OtherUserManager otherUserManager;
	private FriendsManager friendsManager;

	/**
	 * An id of 1 returns without starting anything, so callers get no feedback.
	 */
	public static void startActivity(Context context, long id)
	{
		Intent intent;
		// user 1 has no profile to open
		if (id == 1L)
			return;

		intent = new Intent(context, UserProfileActivity.class);
		intent.putExtra(EXTRA_USER, id);
		context.startActivity(intent);
	}

	/**
	 * The extra flag makes follow or block results also reload NotificationsManager.
	 */
	public static void startActivityFromNotifications(Context context, long id)
	{
		Intent intent;
		// user 1 has no profile to open
		if (id == 1L)
			return;

		intent = new Intent(context, UserProfileActivity.class);
		intent.putExtra(EXTRA_USER, id);
		intent.putExtra(EXTRA_NOTIFICATIONS, true);
		context.startActivity(intent);
	}

	/**
	 * Unlike the two starters, this skips the id-1 guard and sets no notifications flag.
	 */
	public static Intent getStartIntent(Context context, long id)
	{
		Intent intent = new Intent(context, UserProfileActivity.class);
		intent.putExtra(EXTRA_USER, id);
		return intent;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_user_profile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, which shows an error toast and finishes before any manager
		// is attached.
		mUserId = getIntent().getLongExtra(EXTRA_USER, 0);
		isFromNotifications = getIntent().getBooleanExtra(EXTRA_NOTIFICATIONS, false);

		if (mUserId == 0)
		{
			Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		otherUserManager = DataManager.getManager(OtherUserManager.class);
		otherUserManager.attach(this);
		// The cached profile may still be null here; updateUi and the menu both check for null
		// until code 302 arrives.
		mUser = otherUserManager.getValue(mUserId);

		friendsManager = DataManager.getManager(FriendsManager.class);
		friendsManager.attach(this);

		initUi();

		// Reusing the saved fragment makes loadProfile skip adding a second pager.
		if (savedInstanceState != null)
			mFragment = getSupportFragmentManager().getFragment(savedInstanceState, "frag");

		// The result comes back through onFinishLoading with code 302.
		otherUserManager.requestUserProfile(mUserId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the fragment reference lets onCreate restore it instead of building a new one.
		if (getSupportFragmentManager() != null)
			if (mFragment != null && outState != null)
				getSupportFragmentManager().putFragment(outState, "frag", mFragment);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaching here stops managers from calling back into a destroyed activity.
		DataManager.detachAllManagersFrom(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// On one's own profile no follow menu is inflated; SessionManager must return a non-null
		// user.
		User user = DataManager.getManager(SessionManager.class).getUser();
		if (user.id == (mUserId))
			return super.onCreateOptionsMenu(menu);

		// Until the profile loads no menu is shown; supportInvalidateOptionsMenu in
		// onFinishLoading rebuilds it. A type of 1 shows a check, 4 a blocked icon, and anything
		// else an add icon.
		if (mUser != null)
		{
			getMenuInflater().inflate(R.menu.menu_profile_follow_unfollow, menu);
			// 1 = followed, 4 = blocked
			if (mUser.friend_request_type == 1)
				menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check_green_24dp));
			else if (mUser.friend_request_type == 4)
				menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_blocked_24dp));
			else
				menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_add_circle_24dp));
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.action_isfollowing:
				// if blocked
				Boolean hasReceivedMessage = mUser.friend_request_type == 4;
				if (hasReceivedMessage)
					showOtherUserBlockedDialog();
				else
					showOtherUserOptionsDialog();
				break;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// ignored
	}

	private void initUi()
	{
		setHomeAsUpEnabled(true);
		mProgressBar = findViewById(R.id.progress_bar_user_profile);
		showProgress(true);
		updateUi();
	}

	private void showProgress(boolean show)
	{
		if (mProgressBar != null)
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void updateUi()
	{
		if (mUser != null && mUser.name != null)
		{
			// Only the first word of the name becomes the title, so a two-word name shows just its
			// first word.
			String[] arrOfStr = mUser.name.split(" ");
			setToolbarTitle(arrOfStr[0]);
		}
	}

	@Override
	public void handleItem(String tag, int result, Object data, Object... params)
	{
	}

	public void showOtherUserOptionsDialog()
	{
		// The negative label reads unblock when the type is 4 and block otherwise; the positive
		// label reads unfollow when it is 1 and follow otherwise.
		String negative = mUser.friend_request_type == 4 ?
			getResources().getString(R.string.follower_profile_activity_button_unblock) :
			getResources().getString(R.string.follower_profile_activity_button_block);
		String positive = mUser.friend_request_type == 1 ?
			getResources().getString(R.string.unfollow) :
			getResources().getString(R.string.follow);

		DialogsHelper.showComleteDialog(this,
			getResources().getString(R.string.message_confirm_action),
			getResources().getString(R.string.message_chose_action),
			positive, this, negative, this);
	}

	private void showOtherUserBlockedDialog()
	{
		String negative = getResources().getString(R.string.no);
		String positive = getResources().getString(R.string.yes);

		// Only the positive button gets this activity as listener, so it is handled by
		// onClick(DialogInterface, int); the negative button gets no listener.
		DialogsHelper.showComleteDialog(this,
			getResources().getString(R.string.message_confirm_action),
			getResources().getString(R.string.unblock_action_dialog_message),
			positive, this, negative, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The positive button toggles follow and the negative toggles block. Block also rebuilds
		// the menu at once, while follow waits for onFinishLoading to rebuild it.
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				friendsManager.toggleFollow(mUser);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				friendsManager.toggleBlock(mUser);
				invalidateOptionsMenu();
				break;
		}
	}

	private void loadProfile()
	{
		// The pager is added only once. commitAllowingStateLoss lets the transaction go through
		// even after state has been saved.
		if (mFragment == null)
		{
			mFragment = OtherUserPagerFragment.newInstance(mUserId);
			getSupportFragmentManager().beginTransaction().replace(me.relex.circleindicator.R.id.container, mFragment)
				.commitAllowingStateLoss();
		}
		updateUi();
	}


	@Override
	public boolean onItemClick(View v, Object item, int position)
	{
		return false;
	}

	@Override
	public void setRefresh(boolean refresh, int index)
	{
		// Refresh is forwarded only to a pager fragment; index is ignored.
		if (mFragment instanceof OtherUserPagerFragment)
			((OtherUserPagerFragment) mFragment).setRefresh(refresh);
	}

	@Override
	public void onStartLoading(int requestType)
	{

	}

	@Override
	public void onRefresh(int requestType)
	{

	}

	@Override
	public void onDataChanged(int requestType, Object data)
	{

	}

	@Override
	public void onFinishLoading(int requestCode, Object result)
	{
		switch (requestCode)
		{
			// profile loaded
			case 302:
				mUser = otherUserManager.getValue(mUserId);
				loadProfile();
				showProgress(false);
				break;

			// follow / block state changed
			case 64:
			case 65:
			case 66:
			case 67:
				// Both cached values are needed to merge the state. The early return also skips
				// the refresh reset and menu rebuild at the end.
				User user = friendsManager.getValue(mUserId);
				UserProfile userProfile = otherUserManager.getValue(mUserId);
				if (user == null || userProfile == null)
					return;

				// Copying the friend state into the profile lets the menu icon and dialogs reflect
				// the new follow or block status.
				userProfile.friend_request_type = user.friend_request_type;
				mUser = userProfile;

				if(isFromNotifications)
					DataManager.getManager(NotificationsManager.class).reload();
				break;

		}

		// This runs for every request code, handled or not: it ends any refresh indicator and
		// rebuilds the menu.
		setRefresh(false, -1);
		supportInvalidateOptionsMenu();
	}
}
