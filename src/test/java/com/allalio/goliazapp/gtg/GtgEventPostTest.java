/*
 * Drives the event presenter against the stub server through a recording view rather than the real
 * screen. The helper creates an event in group 75 as a given member, reloads the events manager
 * and returns the new event's id. The test then opens that event and waits for the view's fields
 * to change. It tries deletion first as a non-creator, then as the creator.
 */
package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.presentation.GtgEventPostPresenter;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.GtgEventPostView;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager;

import java.util.ArrayList;

import org.junit.Test;

public class GtgEventPostTest extends GtgTestSupport {

    /** What the event screen is told; the screen itself waits in staging for the profile and likes routes. */
    static final class Screen implements GtgEventPostView {
        /**
         * Null and -1 mean the view has not been told yet; the test awaits each one changing.
         */
        String title;
        Boolean deleted;
        int comments = -1;

        @Override public void initAdapter(ArrayList<CommentItem> items, com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent event) {}
        @Override public void initUi(String title, boolean reloadOptions) { this.title = title; }
        @Override public void dismissKeyboard() {}
        @Override public void setResult() {}
        @Override public void showPostDeletedMessage(boolean isSuccess) { deleted = isSuccess; }
        @Override public void updateData(ArrayList<CommentItem> items, boolean scrollToLast) { comments = items.size(); }
        @Override public void updateLoading(boolean isLoading) {}
        @Override public void updateSendingComment(boolean isSending) {}
    }

    /**
     * Names must be unique within a test, as the event's id is found by the first match on its
     * name.
     */
    private static int event(String creator, String name) {
        postAs(creator, "v2/mygtg/75/events", "name", name, "event_type", "11", "datetime", "2030-3-5T08:00");
        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        events.requestGtgEventsBy();
        await(() -> events.getValues().stream().anyMatch(e -> e.getName().equals(name)));
        return events.getValues().stream().filter(e -> e.getName().equals(name)).findFirst().get().getEventId();
    }

    /** Opened by id (923) the event shows its name and comments (908); only its creator may delete it (920). */
    @Test
    public void openByIdAndDeleteOnlyAsCreator() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        logIn("a@a.com", "a");
        int id = event("c@c.com", "Track night");
        postAs("c@c.com", "v2/mygtg/75/events/" + id + "/message", "body", "Spikes on");

        Screen screen = new Screen();
        GtgEventPostPresenter presenter = new GtgEventPostPresenter(screen, null, id);
        presenter.initializeEvent();
        await(() -> screen.comments == 3); // header, load-more row, one comment
        assertEquals("Track night", screen.title);

        // The viewer did not create this event, so deletion is reported as failed.
        presenter.deleteEvent();
        await(() -> screen.deleted != null);
        assertEquals(false, screen.deleted);
        // The first presenter is released before a second is built for the viewer's own event.
        presenter.onDestroy();

        int mine = event("a@a.com", "My session");
        Screen own = new Screen();
        GtgEventPostPresenter ownPresenter = new GtgEventPostPresenter(own, null, mine);
        ownPresenter.initializeEvent();
        // Waiting for the title makes sure the event is loaded before it is deleted.
        await(() -> own.title != null);
        ownPresenter.deleteEvent();
        await(() -> own.deleted != null);
        assertEquals(true, own.deleted);
    }
}
