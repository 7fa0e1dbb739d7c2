package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.view.BadgeActivity;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.fcm.FirebaseInstanceIdServiceImpl;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.Store;

public class PushTest extends ShellTestSupport {

    private FirebaseInstanceIdServiceImpl service() {
        return Robolectric.buildService(FirebaseInstanceIdServiceImpl.class).create().get();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Receives a push with the given data and opens the main screen from the notification it shows. */
    private MainActivity tap(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        List<Notification> before = shown();
        service().onMessageReceived(message.build());
        List<Notification> now = shown();
        now.removeAll(before);
        assertEquals(1, now.size());
        return launch(MainActivity.class, shadowOf(now.get(0).contentIntent).getSavedIntent());
    }

    /** The screens started since the last look include the target, which the manifest declares and which opens. */
    private void opened(Class<? extends Activity> screen) {
        List<String> started = new ArrayList<>();
        Intent target = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.add(next.getComponent().getClassName());
            if (screen.getName().equals(next.getComponent().getClassName())) target = next;
        }
        assertTrue(started.toString(), target != null && app.getPackageManager().resolveActivity(target, 0) != null);
        launch(screen, target);
    }

    /** Each routed type opens the main screen on its target: a feed post, the sender's profile, the badges. */
    @Test
    public void routedPushesOpenTheirTarget() {
        login("a@a.com", "a");
        tap("n_type", "8", "post_id", "40", "activity_type", "3", "activity_name", "Morning run");
        opened(FeedPostActivity.class);
        String bruno = "{\"from_user_id\":2,\"from_user\":\"Bruno Costa\",\"post_user_name\":\"\"}";
        tap("n_type", "1", "post_id", "0", "friend", bruno);
        opened(UserProfileActivity.class);
        tap("n_type", "35", "post_id", "0");
        opened(BadgeActivity.class);
    }

    /** A like on a post, a type with no route of its own, opens the main screen. */
    @Test
    public void unroutedPushOpensMainScreen() {
        login("a@a.com", "a");
        assertTrue(tap("n_type", "5", "post_id", "40", "activity_name", "Morning run") != null);
    }

    /** A new-group push opens the main screen on the groups tab. */
    @Test
    public void groupPushOpensGroupsTab() {
        login("a@a.com", "a");
        MainActivity groups = tap("n_type", "52", "post_id", "0", "activity_name", "Porto Runners");
        await(() -> shown(groups) instanceof GtgPlaceholderFragment);
    }

    /** A push without a type shows nothing. */
    @Test
    public void pushWithoutTypeShowsNothing() {
        login("a@a.com", "a");
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("post_id", "40").build());
        assertTrue(shown().isEmpty());
    }

    /** A new push token is kept where the login code reads it and sent to the server for the signed-in user. */
    @Test
    public void newTokenIsStoredAndSent() {
        login("a@a.com", "a");
        service().onNewToken("token-1");
        await(() -> Store.get().pushTokens.containsKey("token-1"));
        assertEquals(account("a@a.com").id, Store.get().pushTokens.get("token-1").userId());
        assertEquals("token-1", com.allalio.goliazapp.base.SPM.getPNToken(app));
    }
}
