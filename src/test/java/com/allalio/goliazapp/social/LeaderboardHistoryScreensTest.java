/*
 * Drives the main screen's up icon into the leaderboard and history pagers under Robolectric, then
 * checks where rows and the empty-state button lead. Each test logs in, opens MainActivity on a
 * tab with mainOn, presses up and brings a pager page into view with page. It then reads the
 * started intents in order.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.history.History;
import com.allalio.goliazapp.history.HistoryFragment;
import com.allalio.goliazapp.leaderboard.LeaderboardFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.server.FeedArea;
import stubs.server.Json;
import stubs.server.Store;

public class LeaderboardHistoryScreensTest extends SocialTestSupport {

    /** The Feed tab's up icon opens the leaderboard; staff are left out, so a staff member's following pool is empty and its button opens search. */
    @Test
    public void leaderboardPagesAndEmptyState() {
        // The flag is set before logIn, so the session's account is already staff when the
        // leaderboard loads.
        Store.get().byEmail("a@a.com").admin = true;
        logIn("a@a.com", "a");
        MainActivity main = mainOn(0);
        up(main);
        // Page 2 is the overall pool, and its list is expected to settle at two rows.
        Fragment overall = page(main, LeaderboardFragment.class, 2);
        RecyclerView list = overall.getView().findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Page 0 is the following pool, which for this staff member should show only the empty
        // container.
        Fragment following = page(main, LeaderboardFragment.class, 0);
        View empty = following.getView().findViewById(R.id.container_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        drain();
        following.getView().findViewById(R.id.button_empty).performClick();
        // started skips other intents, such as the campaign pop-up, until it finds one for
        // SearchActivity.
        Intent search = started(SearchActivity.class);
        assertEquals("com.allalio.goliazapp.search.SearchActivity", search.getComponent().getClassName());
    }

    /** The Profile tab's up icon opens the history; a strength record opens its post, an exercise record its details. */
    @Test
    public void historyOpensPostOrDetails() {
        // A strength post gives the recent page a row that is expected to open a feed post.
        FeedArea.addActivityPost(Store.get().byEmail("a@a.com"), Json.obj("category", "strength", "id", 300, "title", "Push-up Strength", "value", 3));
        logIn("a@a.com", "a");
        // Tab 4 is passed as EXTRA_SELECT_POSITION, and on that tab the up icon opens the history.
        MainActivity main = mainOn(4);
        up(main);
        List<String> opened = new ArrayList<>();
        // Only the recent and exercise pages are visited, and each adds one entry to opened.
        for (int i : new int[]{History.PAGE_POSITION_RECENT, History.PAGE_POSITION_EXO}) {
            Fragment f = page(main, HistoryFragment.class, i);
            RecyclerView rv = f.getView().findViewById(R.id.rv_container);
            await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
            row(rv, 0).performClick();
            Intent next = nextStarted();
            // A click that starts nothing records "-", so the list comparison shows the failure
            // instead of throwing on null.
            opened.add(next == null ? "-" : next.getComponent().getShortClassName());
        }
        assertEquals(List.of(".feed.FeedPostActivity", ".history.HistoryDetailsActivity"), opened);
    }
}
