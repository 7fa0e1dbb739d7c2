/*
 * Receives push messages and turns them into system notifications. A message arriving with no
 * logged-in user triggers a logout with the stored push token and is otherwise dropped. Messages
 * with both n_type and post_id go to buildNotification and then a local NOTIFICATION_RECEIVED
 * broadcast. buildNotification reads the data map to pick the notification text and a MainConfig
 * intent to open on tap, falling back to the main screen.
 */
package com.allalio.goliazapp.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.main.MainConfig;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.notification.NotificationItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService{

	/**
	 * Extra set to true on the local NOTIFICATION_RECEIVED broadcast.
	 */
	private static final String EXTRA_NOTIFICATION_RECEIVED = "EXTRA_NOTIFICATION_RECEIVED";
	private LocalBroadcastManager localBroadcastManager;

	@Override
	public void onCreate(){
		super.onCreate();
		// Created here because onMessageReceived sends through it for every shown notification.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage){
		SessionManager sessionManager = DataManager.getManager(SessionManager.class);
		Timber.d("onMessageReceived_1: " + remoteMessage.getData() + "isLoggedIn: " + " " + sessionManager.isLoggedIn());
		// With no logged-in user, the stored push token is passed to logout and nothing is shown.
		if (!sessionManager.isLoggedIn()){
            sessionManager.logout(SPM.getPNToken(getApplicationContext()), true);
            sessionManager.closeIfNoListeners();
            return;
        }
		sessionManager.closeIfNoListeners();
		String type = remoteMessage.getData().get("n_type"), postId = remoteMessage.getData().get("post_id");
		Timber.d("onMessageReceived_2: " + type + " postid:  " + postId);

		// only messages carrying both a type and a post id are shown
		if(type != null && postId != null) {
			// The logged-in user's id goes to NotificationItem to build the message text.
			buildNotification(this, remoteMessage.getData(), sessionManager.getUser().getId());

			// LocalBroadcastManager delivers this only to receivers registered inside the app
			// process.
			Intent intent = new Intent("NOTIFICATION_RECEIVED");
			intent.putExtra(EXTRA_NOTIFICATION_RECEIVED, true);
			localBroadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Static so it can be called with any data map; n_type must be present and numeric, since
	 * Integer.parseInt throws NumberFormatException on null or other text.
	 */
	public static void buildNotification(Context context, Map<String, String> data, long myUserId){
		PendingIntent pendingIntent = null;
		Intent mainIntent = null;
		String message;
		int nType = Integer.parseInt(data.get("n_type"));

		if (nType != NotificationItem.NOTIFICATION_MANUAL){
			NotificationItem item = new NotificationItem(data);
			message = item.getNotificationMessage(context, myUserId);

			Timber.d("DEBUG_NOTIFC buildNotification: " + item.post_id + " " + item.from_user_id + " " + item.notification_type + " " + item.activity_type);
			// The tap target is chosen in priority order: post id first, then sender user, then
			// type-only cases. A post id with a type other than 54, 55 or 8 gets only the fallback target.
			if (item.post_id > 0){
				if (item.notification_type == NotificationItem.NOTIFICATION_GTG_NEW_EVENT_CREATED) {
					mainIntent = MainConfig.Companion.getStartIntent(context, item.post_id, item.my_gtg_id, "GTG_EVENT_TAG", Tab.GTG_TAB_POSITION);
				} else
				if (item.notification_type == NotificationItem.NOTIFICATION_NEW_GTG_MEMBER) {
					mainIntent = MainConfig.Companion.getStartIntent(context, item.post_id, item.my_gtg_id, "GTG_WELCOME_POST_TAG", Tab.GTG_TAB_POSITION);
				} else
				if (item.notification_type == NotificationItem.NOTIFICATION_POST_COMMENT) {
					// A comment on a group welcome post opens the group tab; comments on other
					// posts open that post in the feed tab.
					if (item.activity_type == FeedPost.ACTIVITY_TYPE_GTG_MEMBER_WELCOME) {
						mainIntent = MainConfig.Companion.getStartIntent(context, item.post_id, item.my_gtg_id, "GTG_FEED_POST_TAG", Tab.GTG_TAB_POSITION);
					} else {
						mainIntent = MainConfig.Companion.getStartIntentWithSelectionView(context, Tab.FEED_TAB_POSITION, item.post_id, "FEED_POST_TAG");
					}
				}
			} else
			if (item.from_user_id > 0){
				mainIntent = MainConfig.Companion.getStartIntent(context, item.from_user_id, "USER_PROFILE_TAG");
			} else
			if (item.notification_type == NotificationItem.NOTIFICATION_CHALLENGE_COMPLETED){
				mainIntent = MainConfig.Companion.getStartIntent(context, -1, "CHALLENGE_BADGE_TAG");
			} else
			if (item.notification_type == NotificationItem.NOTIFICATION_NEW_CHALLENGE_ALLALIO_HIT){
				mainIntent = MainConfig.Companion.getStartIntentForChallenge(context, item.challenge_id, "Challenges");
			} else
			if (item.notification_type == NotificationItem.NOTIFICATION_NEW_GTG_CREATED){
				mainIntent = MainConfig.Companion.getStartIntent(context, -1, "GTG_TAG");
			} else
			if (item.notification_type == NotificationItem.NOTIFICATION_GTG_MEMBER_REQUESTED_TO_JOIN){
				mainIntent = MainConfig.Companion.getStartIntent(context, -1, item.my_gtg_id, "GTG_USER_PENDING_TAG", Tab.GTG_TAB_POSITION);
			}

			Timber.d("TimberLog onMessageReceived buildNotification: " + item + " intent " + null + " mainIntent: " + mainIntent);
			// When no branch chose a target, the main screen opens with -1 and a null tag.
			if (mainIntent != null){
				pendingIntent = PendingIntentHelper.Companion.getRandomPendingIntent(context, mainIntent, new Random().nextInt());
			} else{
				mainIntent = MainConfig.Companion.getStartIntent(context, -1, null);
				pendingIntent = PendingIntentHelper.Companion.getRandomPendingIntent(context, mainIntent, new Random().nextInt());
			}

		} else{
			// Manual notifications take their text straight from the title field and always open
			// the main screen.
			message = data.get("title");
			mainIntent = MainConfig.Companion.getStartIntent(context, -1, null);
			pendingIntent = PendingIntentHelper.Companion.getRandomPendingIntent(context, mainIntent, new Random().nextInt());
		}

		Timber.d("onMessageReceived buildNotification1: " + message);

		// The title is always the app name; BigTextStyle lets a long message expand, and
		// auto-cancel removes the notification once tapped.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, "allalioNotificationChannelPush")
						.setContentTitle(context.getString(R.string.app_name))
						.setSmallIcon(R.drawable.ic_moons_24dp)
						.setColor(ContextCompat.getColor(context, R.color.green))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message)
						.setAutoCancel(true);

		if (pendingIntent != null){
			mBuilder.setContentIntent(pendingIntent);
		}

		// The id is the current time in milliseconds cut to an int, so notifications posted in
		// different milliseconds do not replace each other.
		NotificationManagerCompat.from(context).notify((int)System.currentTimeMillis(), mBuilder.build());
	}
}
