/*
 * Drives the Feed tab of the main screen. The first test seeds posts from a followed account, then
 * checks the four pages FeedManager holds, a refresh, paging on scroll and opening a post, reading
 * both the list view and the manager's per-page item lists. The second test follows no one and
 * goes from the empty state's search button to a people search for a partial name.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.FeedFragment;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.search.SearchActivity;

import java.time.Duration;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.FeedArea;
import stubs.server.Json;
import stubs.server.Store;

public class FeedTest extends SocialTestSupport {

    /** The Feed tab loads its four pages (501), pulls to refresh, pages further (511) and opens a post. */
    @Test
    public void feedTabPagesRefreshPagingAndOpen() {
        logIn("a@a.com", "a");
        Account a = Store.get().byEmail("a@a.com"), b = Store.get().byEmail("b@b.com");
        // a follows b so that b's posts reach page 0, the Following list.
        Store.get().follow(a, b);
        // Adds 13 posts titled "Set 0" to "Set 12" with values 10 to 22; the first load shows 12
        // of them, leaving the rest for paging.
        for (int i = 0; i < 13; i++) {
            FeedArea.addActivityPost(b, Json.obj("category", "exo", "id", 1, "title", "Set " + i, "value", 10 + i));
        }
        MainActivity main = mainOn(0);
        FeedManager manager = DataManager.getManager(FeedManager.class);
        await(() -> manager.isLoaded() && manager.hasFeed());
        FeedFragment following = page(main, FeedFragment.class, 0);
        RecyclerView rv = following.getView().findViewById(R.id.recylcer_list);
        await(() -> rv.getAdapter().getItemCount() == 12);
        // "Set 12" was added last and must come first, so page 0 is newest first.
        assertEquals("Set 12", manager.getPageItems(0).get(0).title);
        assertTrue(manager.getPageItems(1).stream().anyMatch(p -> "Welcome to the new season".equals(p.title) && p.challenge == null));
        assertFalse(manager.getPageItems(2).isEmpty());
        // Page 3 must hold exactly three items, while page 2 only has to be non-empty.
        assertEquals(3, manager.getPageItems(3).size());

        FeedArea.addActivityPost(b, Json.obj("category", "exo", "id", 1, "title", "Fresh set", "value", 30));
        // Calls onRefresh directly, as a pull-to-refresh gesture would.
        following.onRefresh();
        // "Fresh set" was added after the first load, so it only reaches the top of page 0 once
        // the refresh has completed.
        await(() -> !manager.isLoading() && "Fresh set".equals(manager.getPageItems(0).get(0).title));

        // An exact 360 by 640 size gives the list a bounded viewport, so scrolling by 100000
        // pixels reaches its end and triggers the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 640);
        rv.scrollBy(0, 100000);
        // Paging must grow page 0 to 17 items, up from the 12 of the first load.
        await(() -> manager.getPageItems(0).size() == 17 && !manager.isLoading());

        drain();
        row(rv, 0).performClick();
        Intent post = nextStarted();
        assertEquals(FeedPostActivity.class.getName(), post.getComponent().getClassName());
        // The post screen's intent carries the id of the first item under "EXTRA_POST_ID"; the
        // default of 0 only applies if the extra is missing.
        assertEquals(manager.getPageItems(0).get(0).id, post.getLongExtra("EXTRA_POST_ID", 0));
    }

    /** A user who follows no one gets the Following page's empty state, whose Search finds people to follow. */
    @Test
    public void emptyFollowingSearchFindsPeople() {
        logIn("a@a.com", "a");
        MainActivity main = mainOn(0);
        View search = page(main, FeedFragment.class, 0).getView().findViewById(R.id.button_search);
        // The search button belongs to the empty state, so the test waits until it is actually
        // shown before tapping it.
        await(search::isShown);
        drain();
        search.performClick();
        Intent people = started(SearchActivity.class);
        assertNotNull(people);
        SearchActivity screen = launch(SearchActivity.class, people);
        ((EditText) screen.findViewById(R.id.edit_text_search_input)).setText("chlo");
        // Moves the main looper's clock forward 300 ms so that any delayed work posted for the
        // typed text runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = screen.findViewById(R.id.rec_search);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The lowercase partial query "chlo" must match "Chloe Smith" as the first result.
        assertEquals("Chloe Smith", ((TextView) row(list, 0).findViewById(R.id.item_public_profile_name_tv)).getText().toString());
    }
}
