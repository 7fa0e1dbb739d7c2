/*
 * Drives the group member screens through the app with the stub server behind it. In the first
 * test two users ask to join private group 100 through postAs before its creator signs in; the
 * creator then walks from the toolbar to Settings, Manage members and the pending tab, and each
 * tap is checked both on screen and in the Store. The second test fills the public support group
 * with subscribers and follows the member list as it pages. Both start from groupPages, which
 * returns only once the group's pages show its description and name.
 */
package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.view.ManageMembersActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.view.ManageMembersAdapter;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.members.view.GtgMembersActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.GtgSettingsActivity;
import com.allalio.goliazapp.main.view.MainActivity;

import org.junit.Test;

import stubs.server.Store;

public class GtgMembersTest extends GtgTestSupport {

    /** The creator of a private group opens Settings, Manage members, and on the pending tab (915) accepts one request and rejects another (916). */
    @Test
    public void acceptOneRejectOther() {
        // Both requests are sent before b signs in, so the pending tab already holds two people
        // when it first loads.
        postAs("a@a.com", "v2/mygtg/subscribe", "my_gtg", "100");
        postAs("c@c.com", "v2/mygtg/subscribe", "my_gtg", "100");
        MainActivity main = groupPages("b@b.com", "b", PORTO);
        main.findViewById(R.id.rightToolbarBtn).performClick();
        GtgSettingsActivity settings = launch(GtgSettingsActivity.class, nextStarted());
        RecyclerView rows = settings.findViewById(R.id.gtgSettingsRv);
        // texts() reads only shown views, so the settings list is scrolled until the "Manage
        // members" row is laid out and visible.
        rows.scrollToPosition(2);
        await(() -> texts(rows).contains("Manage members"));
        tap(rows, "Manage members");
        Intent next = nextStarted();
        assertEquals(ManageMembersActivity.class.getName(), next.getComponent().getClassName());
        ManageMembersActivity manage = launch(ManageMembersActivity.class, next);
        ViewPager tabs = manage.findViewById(R.id.viewPager);
        // Index 1 is the pending tab, and the line below reads that same page's fragment from the
        // adapter.
        tabs.setCurrentItem(1);

        // requireView throws if this page has no view yet, so the tab has to be selected first.
        View pending = ((ManageMembersAdapter) tabs.getAdapter()).getItem(1).requireView().findViewById(R.id.rV);
        String alice = Store.get().byEmail("a@a.com").name, chloe = Store.get().byEmail("c@c.com").name;
        await(() -> texts(pending).contains(alice));
        rowWith(pending, alice).findViewById(R.id.addBtn).performClick();
        // The Store change and the list refresh arrive separately, so all three conditions are
        // polled together; chloe must still be listed, which shows that accepting removed only
        // alice's row.
        await(() -> Store.get().byEmail("a@a.com").gtgId == 100 && !texts(pending).contains(alice) && texts(pending).contains(chloe));
        rowWith(pending, chloe).findViewById(R.id.rejectBtn).performClick();
        await(() -> Store.get().byEmail("c@c.com").gtgId == 0 && !texts(pending).contains(chloe));
        // The server's member list, fetched with b's session, is checked as well as the screen.
        assertTrue(getAs("b@b.com", "v2/mygtg/100/users").contains(alice));
        assertFalse(getAs("b@b.com", "v2/mygtg/100/users").contains(chloe));
    }

    /** The overview's "Members" row opens the member list, 12 at a time (98), and scrolling loads the rest (922). */
    @Test
    public void membersPageByTwelve() {
        // Twelve new users, Runner A to Runner L, each subscribe to the public group 75, so that
        // with a and the group's existing members the list runs past one page.
        for (int i = 0; i < 12; i++) {
            Store.get().addUser("Runner " + (char) ('A' + i), "r" + i + "@r.com", "r");
            postAs("r" + i + "@r.com", "v2/mygtg/subscribe", "my_gtg", "75");
        }
        // a is put in group 75 before signing in rather than through the join screen.
        inPublicGroup("a@a.com", 75);
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        RecyclerView overview = main.findViewById(R.id.overviewRv);
        // The test expects the Members row at position 6 of the overview; the view holder is only
        // there once the list has scrolled and bound it.
        overview.scrollToPosition(6);
        await(() -> overview.findViewHolderForAdapterPosition(6) != null);
        overview.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.arrow).performClick();
        Intent next = nextStarted();
        assertEquals(GtgMembersActivity.class.getName(), next.getComponent().getClassName());
        GtgMembersActivity members = launch(GtgMembersActivity.class, next);
        RecyclerView list = members.findViewById(R.id.recycler);
        // The first load fills exactly one page of 12 rows.
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        await(() -> {
            // The scroll is repeated on every poll, because one scroll made before the first page
            // has been laid out would not reach the end and ask for more; 14 rows means the second
            // page added two.
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == 14 && texts(list).contains("Support Team");
        });
    }
}
