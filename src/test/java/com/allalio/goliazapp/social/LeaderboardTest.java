/*
 * Checks the leaderboard manager's first load of its overall and following pools, then the fetch
 * of a second overall page. Fourteen extra users get falling points so that the ranking can be
 * seen. The test waits on isLoaded and the overall items, then compares the grown list with the
 * page's count.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.leaderboard.LeaderBoardManager;
import com.allalio.goliazapp.leaderboard.LeaderboardPost;
import com.allalio.goliazapp.leaderboard.Leaderboard;

import java.util.ArrayList;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.Store;

public class LeaderboardTest extends AppTestSupport {

    /** The leaderboard loads its pools (120), ranked by points, and pages further (121). */
    @Test
    public void poolsLoadRankedAndPageFurther() {
        logIn("a@a.com", "a");
        for (int i = 0; i < 14; i++) {
            Account u = Store.get().addUser("Runner " + i, "r" + i + "@x.com", "p");
            // Points run 5000, 4999, … 4987, so Runner 0 has the most and must top the ranked
            // list.
            u.points = 5000 - i;
        }
        LeaderBoardManager manager = DataManager.getManager(LeaderBoardManager.class);
        manager.load();
        await(() -> manager.isLoaded() && manager.getPageItems(Leaderboard.PAGE_POSITION_OVERALL) != null);

        ArrayList<LeaderboardPost> overall = manager.getPageItems(Leaderboard.PAGE_POSITION_OVERALL);
        // A page holds twelve, so only twelve of the larger pool arrive and hasMore is true.
        assertEquals(12, overall.size());
        assertEquals("Runner 0", overall.get(0).name);
        assertTrue(manager.hasMore(Leaderboard.PAGE_POSITION_OVERALL));
        // Following holds only the user, who follows nobody yet: a short page has nothing more.
        assertEquals(1, manager.getPageItems(Leaderboard.PAGE_POSITION_I_FOLLOW).size());
        assertFalse(manager.hasMore(Leaderboard.PAGE_POSITION_I_FOLLOW));

        // count is read before paging, and after page 2 the list must hold exactly that total.
        int total = manager.getPage(Leaderboard.PAGE_POSITION_OVERALL).count;
        manager.getLeaderboard(Leaderboard.PAGE_POSITION_OVERALL, 2);
        // Both the page's loader flag and the manager's loading flag must clear before the list is
        // read.
        await(() -> !manager.getPage(Leaderboard.PAGE_POSITION_OVERALL).loader && !manager.isLoading());
        assertEquals(total, manager.getPageItems(Leaderboard.PAGE_POSITION_OVERALL).size());
        assertFalse(manager.hasMore(Leaderboard.PAGE_POSITION_OVERALL));
    }
}
