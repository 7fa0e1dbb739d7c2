/*
 * Covers group 75's events end to end: creating one through the menu and form, listing it,
 * subscribing, commenting and deleting it. It also covers the form's checks, paging of events and
 * comments by date, and the subscribers line. Setup adds members to the group and posts events or
 * comments as them on the stub server, then logs the viewer in. Tests then drive activities or
 * call the managers directly, awaiting server state or manager values. Each activity is launched
 * from the intent the previous one started, so steps must follow the app's own order.
 */
package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.LikesActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view.CreateGtgEventActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEventMenu.view.CreateGtgEventMenuActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.KtGtgEventPostActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.data.GtgCommentsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.shared.views.FontEditText;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.users.User;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

public class GtgEventsTest extends GtgTestSupport {

    /**
     * Launches the create form straight from its start intent for the given event type, skipping
     * the menu.
     */
    private static CreateGtgEventActivity openForm(int type) {
        return launch(CreateGtgEventActivity.class, CreateGtgEventActivity.Companion.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** From the overview's "Create event" a member creates a training session (911); the events page lists it (905); its page takes a subscription (907) whose subscribers it lists (924) and a comment (909), and its creator deletes it (920). */
    @Test
    public void createSubscribeCommentDelete() {
        inPublicGroup("a@a.com", 75);
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        RecyclerView overview = main.findViewById(R.id.overviewRv);
        // Row 5 of the overview holds the create-event entry; it is scrolled to so its view holder
        // exists before its arrow is clicked.
        overview.scrollToPosition(5);
        await(() -> overview.findViewHolderForAdapterPosition(5) != null);
        overview.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.arrow).performClick();
        CreateGtgEventMenuActivity menu = launch(CreateGtgEventMenuActivity.class, nextStarted());
        menu.findViewById(R.id.trainingBtn).performClick();
        CreateGtgEventActivity form = launch(CreateGtgEventActivity.class, nextStarted());
        ((FontEditText) form.findViewById(R.id.nameEt)).setText("Hill sprints");
        // Months are zero-based here, so 2 is March: the date is 5 March 2030, and the time picked
        // next is 7:30 that day.
        form.onDateSet(null, 2030, 2, 5);
        Calendar at = Calendar.getInstance();
        at.set(2030, 2, 5, 7, 30);
        form.onDateTimeSelect(at.getTimeInMillis());
        form.findViewById(R.id.createBtn).performClick();
        await(form::isFinishing);

        ((ViewPager) main.findViewById(R.id.gtgViewPager)).setCurrentItem(2);
        View events = main.findViewById(R.id.gtgEventsRv);
        await(() -> texts(events).contains("Hill sprints"));
        tap(events, "Hill sprints");
        KtGtgEventPostActivity post = launch(KtGtgEventPostActivity.class, nextStarted());
        View page = post.findViewById(R.id.rV);
        await(() -> texts(page).contains("Hill sprints"));
        page.findViewById(R.id.subscribeIv).performClick();
        // Only one event exists, so the first value in the manager is the one just created.
        String path = "v2/mygtg/75/events/" + DataManager.getManager(GtgEventsManager.class).getValues().get(0).getEventId() + "/";
        // Polls the server as the viewer until the event reports the subscription.
        await(() -> getAs("a@a.com", path).contains("\"subscribed\":true"));
        // Tapping the subscribers text opens LikesActivity, which must list the viewer.
        page.findViewById(R.id.subscribeTv).performClick();
        View subscribers = launch(LikesActivity.class, nextStarted()).findViewById(R.id.rv);
        await(() -> texts(subscribers).contains(Store.get().byEmail("a@a.com").name));
        ((TextView) post.findViewById(R.id.commentEt)).setText("Bring water");
        post.findViewById(R.id.sendIv).performClick();
        await(() -> {
            ((RecyclerView) page).scrollToPosition(((RecyclerView) page).getAdapter().getItemCount() - 1);
            return getAs("a@a.com", path + "message").contains("Bring water") && texts(page).contains("Bring water");
        });

        // Deleting goes through the menu, a confirming dialog and a success dialog whose OK closes
        // the screen; afterwards the server no longer lists the event.
        shadowOf(post).clickMenuItem(R.id.action_post_delete);
        tap(dialog(), "Delete");
        await(() -> texts(dialog()).contains("The post was deleted."));
        tap(dialog(), "OK");
        await(post::isFinishing);
        assertFalse(getAs("a@a.com", "v2/mygtg/75/events").contains("Hill sprints"));
    }

    /** The form refuses an empty name and, for training, an empty time, and sends nothing; destroyed, it gets no later event error. */
    @Test
    public void formRefusesMissingFields() {
        inPublicGroup("a@a.com", 75);
        logIn("a@a.com", "a");
        CreateGtgEventActivity form = openForm(GtgEvent.USER_TRAINING_SESSION);
        // A date is set but no name or time, so both fields must show an error and the form stays
        // open.
        form.onDateSet(null, 2030, 2, 5);
        form.findViewById(R.id.createBtn).performClick();
        assertNotNull(((FontEditText) form.findViewById(R.id.nameEt)).getError());
        assertNotNull(((FontTextView) form.findViewById(R.id.timeTv)).getError());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.createBtn).isEnabled());
        // Once the form is destroyed, a request for id 999 must show no dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);
        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        events.requestGtgEventById(999);
        await(() -> !events.isLoading());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The events list pages by 12 from the oldest event held (905, then 906 with date_from). */
    @Test
    public void eventsPageByDate() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        // Thirteen events on 1 to 13 March at 18:00, one more than a page.
        for (int i = 1; i <= 13; i++) {
            postAs("c@c.com", "v2/mygtg/75/events", "name", "Session " + i, "event_type", "11", "datetime", "2030-3-" + i + "T18:00");
        }
        logIn("a@a.com", "a");
        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        events.requestGtgEventsBy();
        // The first page stops at 12 and the manager knows more remain.
        await(() -> events.getValues().size() == 12);
        assertFalse(events.getAllEventsLoaded());
        // Asks for the next page, counted back from the oldest event held.
        events.requestGtgEventsByLastEvent();
        // The last page's flag is set on the request's thread after its events are stored.
        await(() -> events.getValues().size() == 13 && !events.isLoading());
        assertTrue(events.getAllEventsLoaded());
        assertTrue(events.getValues().stream().anyMatch(e -> e.getName().equals("Session 1")));
    }

    /** The subscribers line names the latest other subscriber, and the viewer as "You" once subscribed. */
    @Test
    public void subscribersLine() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        // A third member joins the group so two others can subscribe to the event.
        Store.get().addUser("Runner A", "r@r.com", "r");
        postAs("r@r.com", "v2/mygtg/subscribe", "my_gtg", "75");
        postAs("c@c.com", "v2/mygtg/75/events", "name", "Long run", "event_type", "11", "datetime", "2030-3-5T08:00");
        logIn("a@a.com", "a");
        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        events.requestGtgEventsBy();
        await(() -> events.getValues().size() == 1);
        int id = events.getValues().get(0).getEventId();
        postAs("c@c.com", "v2/mygtg/75/events/" + id + "/subscribe");
        // Runner A subscribes last, so the line names Runner A and counts the other member as 1
        // other.
        postAs("r@r.com", "v2/mygtg/75/events/" + id + "/subscribe");
        User me = DataManager.getManager(SessionManager.class).getUser();

        events.requestGtgEventById(id);
        await(() -> events.getValue(id).getSubscribes() == 2);
        assertEquals("Runner A and 1 other", events.getValue(id).getTextSubscribes(app, me));
        // The viewer subscribes, then the event is fetched again so the count and text include
        // them.
        events.subscribePost(id);
        await(() -> !events.isLoading());
        events.requestGtgEventById(id);
        await(() -> events.getValue(id).getSubscribes() == 3);
        assertEquals("You, Runner A and 1 other", events.getValue(id).getTextSubscribes(app, me));
    }

    /** An event's comments load the newest 12 (908) and page to older ones from the oldest held (910). */
    @Test
    public void commentsPageByDate() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        postAs("c@c.com", "v2/mygtg/75/events", "name", "Long run", "event_type", "11", "datetime", "2030-3-5T08:00");
        logIn("a@a.com", "a");
        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        events.requestGtgEventsBy();
        await(() -> events.getValues().size() == 1);
        int id = events.getValues().get(0).getEventId();
        // Thirteen comments, one more than the first page of 12.
        for (int i = 1; i <= 13; i++) postAs("c@c.com", "v2/mygtg/75/events/" + id + "/message", "body", "Comment " + i);

        GtgCommentsManager comments = DataManager.getManager(GtgCommentsManager.class);
        comments.requestComments(id);
        await(() -> comments.getValues().size() == 12);
        assertFalse(comments.getAllCommentsLoaded());
        // Values run oldest first: the newest 12 start at Comment 2, leaving Comment 1 for the
        // next page.
        assertEquals("Comment 2", comments.getValues().get(0).getBody());
        comments.requestMoreComments(id);
        await(() -> comments.getValues().size() == 13);
        assertTrue(comments.getAllCommentsLoaded());
        // The older page adds the one comment left, now first, and no more remain.
        assertEquals("Comment 1", comments.getValues().get(0).getBody());
    }

    /** A challenge needs no time: the form sends the day at midnight in the challenge format, and the group lists it as a challenge. */
    @Test
    public void challengeTakesTheDayOnly() {
        inPublicGroup("a@a.com", 75);
        logIn("a@a.com", "a");
        CreateGtgEventActivity form = openForm(GtgEvent.USER_CHALLENGE);
        ((FontEditText) form.findViewById(R.id.nameEt)).setText("100 burpees");
        // Month 0 is January, so the day is 9 January 2030; no time is set for a challenge.
        form.onDateSet(null, 2030, 0, 9);
        form.findViewById(R.id.createBtn).performClick();
        await(form::isFinishing);

        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        // No list request is made here, so the created event must reach the manager from the
        // form's own flow.
        await(() -> events.getValues().size() == 1);
        GtgEvent event = events.getValues().get(0);
        assertFalse(event.isTraining());
        Calendar day = Calendar.getInstance();
        // A cleared calendar set to that day gives its local midnight, which must equal the stored
        // datetime.
        day.clear();
        day.set(2030, 0, 9);
        assertEquals(day.getTimeInMillis(), event.getDatetime());
    }
}
