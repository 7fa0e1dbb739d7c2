/*
 * Checks how notices from the stub server store are loaded in pages, worded and shown behind the
 * main screen's bell. A listener attached to the shared NotificationsManager appends each finished
 * load to `pages`, and tests wait on that list's size to know a request has answered. Notices are
 * seeded with the store's `notify`, using a type number and a post payload. The tests then read
 * wording from the manager's accumulated values, or drive the rows of the notifications list
 * inside the main screen.
 */
package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.notification.fragment.view.NotificationsFragment;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.notification.NotificationItem;
import com.allalio.goliazapp.notification.fragment.data.NotificationsManager;
import com.allalio.goliazapp.users.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.Store;

public class NotificationsTest extends ShellTestSupport {

    /**
     * Holds the data of each finished load in arrival order. JUnit makes a new instance for every
     * test, so it starts empty each time.
     */
    private final List<Object> pages = new ArrayList<>();

    /**
     * Records only finished loads; start and change callbacks do nothing. Tests call this before
     * their first request, so no page can finish unrecorded.
     */
    private NotificationsManager manager() {
        NotificationsManager manager = DataManager.getManager(NotificationsManager.class);
        manager.attach(new DataManager.IDataListener() {
            public void onStartLoading(int tag) { }
            public void onDataChanged(int tag, Object data) { }
            public void onFinishLoading(int tag, Object data) { pages.add(data); }
        });
        return manager;
    }

    /** A post notice as the feed routes make it: the post, its author and its title. */
    private static JsonObject post(Account author) {
        // The fixed post id 40 and the title are what the wording test reads back as "your Morning
        // run" and the like.
        JsonObject o = new JsonObject();
        o.addProperty("post_id", 40);
        o.addProperty("post_user_id", author.id);
        o.addProperty("post_user_name", author.name);
        o.addProperty("activity_name", "Morning run");
        o.addProperty("activity_type", 3);
        return o;
    }

    /** Offsets are turned into 1-based pages of 12: offset 12 asks for the second page. */
    @Test
    public void pagesTwelveAtATime() {
        logIn("a@a.com", "a");
        Account a = account("a@a.com"), b = account("b@b.com");
        // Fourteen notices go from b to a. The total counts every notice addressed to a, seeded
        // ones included, so no count of a's existing notices is assumed.
        for (int i = 0; i < 14; i++) Store.get().notify(a, b, 5, post(a));
        long total = Store.get().notices.stream().filter(n -> n.to == a.id).count();
        NotificationsManager manager = manager();
        manager.getNotificationsFromServer(0);
        await(() -> pages.size() == 1);
        // The second call expects all the rest on one page. For example, with 14 notices the pages
        // hold 12 and 2, so this only holds while the total stays at or below 24.
        manager.getNotificationsFromServer(12);
        await(() -> pages.size() == 2);
        assertEquals(12, ((List<?>) pages.get(0)).size());
        assertEquals(total - 12, ((List<?>) pages.get(1)).size());
        // The manager keeps both pages: 12 + (total − 12) = total values.
        assertEquals(total, manager.getValues().size());
    }

    /** The wording follows the type and whose post it is: mine, the commenter's own, or a third user's. */
    @Test
    public void messageFollowsTypeAndPostOwner() {
        User me = login("a@a.com", "a");
        Account a = account("a@a.com"), b = account("b@b.com"), c = account("c@c.com");
        // Clearing a's other notices leaves exactly the five below on one page, and the list
        // comparison expects them back in this order.
        Store.get().notices.removeIf(n -> n.to == a.id);
        Store store = Store.get();
        // Type 1 with an empty payload gives the follow wording and type 5 on a's post gives the
        // like. Type 8, a comment, is worded by the post owner: a, b (the commenter) or c.
        store.notify(a, b, 1, new JsonObject());
        store.notify(a, b, 5, post(a));
        store.notify(a, b, 8, post(a));
        store.notify(a, b, 8, post(b));
        store.notify(a, b, 8, post(c));
        NotificationsManager manager = manager();
        manager.getNotificationsFromServer(0);
        await(() -> pages.size() == 1);
        List<String> texts = new ArrayList<>();
        // The reader's id decides between "your", "their" and a named owner.
        for (NotificationItem item : manager.getValues()) texts.add(item.getNotificationMessage(app, me.getId()));
        String n = b.name;
        assertEquals(List.of(
                n + " is following you",
                n + " likes your Morning run",
                n + " commented on your Morning run",
                n + " replied on their Morning run",
                n + " also commented on " + c.name + "'s Morning run"), texts);
    }

    /** The bell opens the user's notices from the server; following back reaches the server, and a tap opens the follower. */
    @Test
    public void bellListsFollowsBackAndOpensTarget() {
        login("a@a.com", "a");
        Account a = account("a@a.com"), c = account("c@c.com");
        // With c following a, c's follow notice is the first row the bell list shows.
        Store.get().follow(c, a);
        MainActivity main = openMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Waits because the toolbar menu may not be inflated yet when openMain returns.
        await(() -> toolbar.getMenu().findItem(R.id.menu_notifications) != null);
        toolbar.getMenu().findItem(R.id.menu_notifications).getActionView().findViewById(R.id.container).performClick();
        await(() -> shown(main) instanceof NotificationsFragment);
        RecyclerView list = main.findViewById(R.id.activity_notification_rv);
        View first = row(list, 0);
        assertEquals(c.name + " is following you", ((TextView) first.findViewById(R.id.message_tv)).getText().toString());
        first.findViewById(R.id.follow_container_rl).performClick();
        await(() -> Store.get().follows(a.id, c.id));
        // The feed's first answer opens the campaign pop-up: let it come before the tap.
        await(() -> DataManager.getManager(FeedManager.class).isLoaded());
        // Tapping the row body, not its follow button, starts the follower's profile.
        row(list, 0).findViewById(R.id.relative_container).performClick();
        Intent opened = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        // A default of 0 makes a missing extra fail rather than match.
        assertEquals(c.id, opened.getLongExtra(UserProfileActivity.EXTRA_USER, 0));
        assertNotNull(app.getPackageManager().resolveActivity(opened, 0));
        launch(UserProfileActivity.class, opened);
    }
}
