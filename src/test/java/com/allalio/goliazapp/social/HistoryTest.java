/*
 * Checks that the history manager, pointed at another user's id, loads a recent page and one page
 * for each category, then fetches a second recent page. The test adds twelve wod posts for the
 * second user and waits on the loaded flag and the recent items. The assertions expect that user
 * to hold three more posts, one each in run, audio and weight.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.history.History;
import com.allalio.goliazapp.history.HistoryManager;
import com.allalio.goliazapp.history.HistoryPost;

import java.util.ArrayList;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.FeedArea;
import stubs.server.Json;
import stubs.server.Store;

public class HistoryTest extends AppTestSupport {

    /** Another user's history loads its category pages (115) and pages further (114) by index/12 + 1. */
    @Test
    public void categoryPagesAndPaging() {
        logIn("a@a.com", "a");
        Account b = Store.get().byEmail("b@b.com");
        for (int i = 0; i < 12; i++) {
            FeedArea.addActivityPost(b, Json.obj("category", "wod", "id", 1, "title", "Burner " + i, "time", 300 + i));
        }
        HistoryManager manager = DataManager.getManager(HistoryManager.class);
        // The user id is set before load, so the first fetch already targets b and not the
        // logged-in user.
        manager.mUserId = b.id;
        manager.load();
        await(() -> manager.isLoaded() && manager.getPageItems(History.PAGE_POSITION_RECENT) != null);

        // Twelve posts fill exactly one page, so hasMore stays true even though only three posts
        // remain.
        assertEquals(12, manager.getPageItems(History.PAGE_POSITION_RECENT).size());
        assertTrue(manager.getPage(History.PAGE_POSITION_RECENT).hasMore);
        assertTitles(manager.getPageItems(History.PAGE_POSITION_RUN), "5 km run");
        assertTitles(manager.getPageItems(History.PAGE_POSITION_AUDIO), "Plank Challenge");
        assertTitles(manager.getPageItems(History.PAGE_POSITION_WEIGHT), "Strength 5x5");
        assertEquals(0, manager.getPageItems(History.PAGE_POSITION_EXO).size());

        // The page number is index/12 + 1. With 12 items held, 12 / 12 + 1 = 2 asks for the second
        // page.
        manager.getHistoryActivityPagebyUser(History.PAGE_POSITION_RECENT, 12 / 12 + 1);
        // hasMore drops before the page's posts are stored; the page's load ends after both.
        await(() -> !manager.isPageLoading(History.PAGE_POSITION_RECENT));
        // The twelve seeded posts plus the three category posts give 15 once page 2 is appended.
        assertEquals(15, manager.getPageItems(History.PAGE_POSITION_RECENT).size());
        assertFalse(manager.getPage(History.PAGE_POSITION_RECENT).hasMore);
    }

    /**
     * Each category page must hold exactly one post, and that post must have the given title.
     */
    private static void assertTitles(ArrayList<HistoryPost> items, String title) {
        assertEquals(1, items.size());
        assertEquals(title, items.get(0).title);
    }
}
