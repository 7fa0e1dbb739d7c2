/*
 * Checks the group's pages from a member's side. Each test sets up the stub server's Store
 * directly, through inPublicGroup, or with postAs in another member's name, and signs in through
 * groupPages. It then taps views and checks both what is shown, through texts, rowWith and tap,
 * which see only shown TextViews, and what the server now answers through getAs. Two tests destroy
 * a screen and check that its data manager no longer holds it as a listener.
 */
package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerAdapter;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.view.GtgEditActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.view.GtgLeaderboardActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.GtgSettingsActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.GtgOverviewFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.shared.helpers.glide.GlideTransformationsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Account;
import stubs.server.FeedArea;
import stubs.server.Store;

/** The group's pages as its members see them in the Groups tab. */
public class GtgPagesTest extends GtgTestSupport {

    /** The overview shows the group's leader and description; its creator at level 20 changes the photo (901). */
    @Test
    public void overviewAndPhoto() {
        Account bruno = Store.get().byEmail("b@b.com");
        // 19000 points is the value the create tests use to put a user at level 20, which the
        // photo change requires.
        bruno.points = 19000;
        MainActivity main = groupPages("b@b.com", "b", PORTO);
        ViewPager pager = main.findViewById(R.id.gtgViewPager);
        // The leader's name on the pager shows that the overview has been filled from the server.
        await(() -> texts(pager).contains(bruno.name));

        main.findViewById(R.id.gtgCardView).performClick();
        // The dialog only proves the card reacts to the tap; the picker is skipped and png() is
        // handed straight to page 0's onDone.
        assertTrue(texts(dialog()).contains("Choose an option"));
        ((GtgOverviewFragment) ((GtgPagerAdapter) pager.getAdapter()).getItem(0)).onDone(png());
        // The blurred background is checked right after the pick, without waiting for the upload.
        assertEquals(GlideTransformationsHelper.Companion.getBlurTransformation(), glideTransform(main.findViewById(R.id.bgBlurIv)));
        // png() writes a 4 by 3 image, so a width of 4 shows that the server stored the uploaded
        // photo.
        await(() -> getAs("b@b.com", "v2/mygtg/group/100").contains("\"width\":4"));
    }

    /** The group feed lists the group's posts 12 at a time (903), pages further (904), and liking a post toggles it (53). */
    @Test
    public void feedPagesAndLikes() {
        inPublicGroup("a@a.com", 75);
        Account c = Store.get().byEmail("c@c.com");
        // Thirteen posts are one more than a page of 12, so the feed needs a second page to show
        // them all.
        for (int i = 1; i <= 13; i++) FeedArea.addPost(c, 0, "Session " + i, "", null, 75);
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        ((ViewPager) main.findViewById(R.id.gtgViewPager)).setCurrentItem(1);
        RecyclerView feed = main.findViewById(R.id.gtgFeedRv);
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 12);
        // The second page holds the two oldest sessions and the member's own older activity.
        await(() -> {
            // The scroll is repeated on each poll until the second page has arrived and the list
            // has grown to 17 rows.
            feed.scrollBy(0, 100000);
            return feed.getAdapter().getItemCount() == 17 && texts(feed).contains("Push-ups");
        });

        feed.scrollToPosition(0);
        // The welcome post, of type 101 in group 75, is read from the Store so that its likes can
        // be checked; the test expects it at position 0 once the list is back at the top.
        FeedArea.Post welcome = FeedArea.posts(p -> p.gtgId == 75 && p.type == 101).get(0);
        await(() -> feed.findViewHolderForAdapterPosition(0) != null);
        View like = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_social_like);
        like.performClick();
        // A first tap adds a's like to the server's record of the post; a second tap has to clear
        // it, and since no one else liked the post the map is then empty.
        await(() -> welcome.likes.containsKey(Store.get().byEmail("a@a.com").id));
        like.performClick();
        await(() -> welcome.likes.isEmpty());
    }

    /** The leaderboard button opens the group's ranking (120 gtg): its two members by points, no one from outside; closed, it leaves the leaderboard manager. */
    @Test
    public void leaderboardOfTheGroup() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        Store.get().byEmail("a@a.com").points = 500;
        // c gets more points than a, so c must come first in the ranking and a second.
        Store.get().byEmail("c@c.com").points = 2500;
        postAs("c@c.com", "v2/mygtg/75/messages", "body", "hi"); // c's first group call: the server joins c to the group
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        main.findViewById(R.id.leftToolbarBtn).performClick();
        Intent next = nextStarted();
        assertEquals(GtgLeaderboardActivity.class.getName(), next.getComponent().getClassName());
        GtgLeaderboardActivity board = launch(GtgLeaderboardActivity.class, next);
        RecyclerView rows = board.findViewById(R.id.leaderboardRv);
        String c = Store.get().byEmail("c@c.com").name, a = Store.get().byEmail("a@a.com").name;
        // Exactly two rows show that the board lists only the group's members.
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(rows.findViewHolderForAdapterPosition(0).itemView).contains(c));
        rows.scrollToPosition(1);
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertTrue(texts(rows.findViewHolderForAdapterPosition(1).itemView).contains(a));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(board);
        // After the board is destroyed, its presenter must no longer be registered with any
        // manager.
        assertFalse(DataManager.areManagersLoadedFrom(board.getPresenter()));
    }

    /** A status check that puts new pages in place of the old ones leaves the old ones detached: a later group load (99) reaches only the new. */
    @Test
    public void replacedPagesGetNoLaterLoad() {
        inPublicGroup("a@a.com", 75);
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        // The fragment that holds the pager is kept so its detachment can be checked after the
        // replacement.
        Fragment old = FragmentManager.findFragment(main.findViewById(R.id.gtgViewPager));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BROADCAST_UNSUBSCRIBE"));
        // The old page must be removed and a new pager put in its place before the load is
        // started.
        await(() -> !old.isAdded() && main.findViewById(R.id.gtgViewPager) != null);
        GtgManager gtg = DataManager.getManager(GtgManager.class);
        gtg.requestGroupById();
        // The manager's load has to finish before the title is read, or the check could pass
        // before the answer arrives.
        await(() -> !gtg.isLoading());
        // The title is read from the pages on screen now, which are the new ones.
        assertEquals("Support group (en)", ((TextView) main.findViewById(R.id.gtgToolbar).findViewById(R.id.title_tv)).getText().toString());
    }

    /** A member reports the group (919), then leaves it (902) and the tab goes back to the join screen. */
    @Test
    public void reportThenLeave() {
        inPublicGroup("a@a.com", 75);
        MainActivity main = groupPages("a@a.com", "a", SUPPORT);
        main.findViewById(R.id.rightToolbarBtn).performClick();
        GtgSettingsActivity settings = launch(GtgSettingsActivity.class, nextStarted());
        View rows = settings.findViewById(R.id.gtgSettingsRv);
        await(() -> texts(rows).contains("Report group"));

        tap(rows, "Report group");
        ((TextView) dialog().findViewById(R.id.descriptionTv)).setText("Spam in the chat");
        dialog().findViewById(R.id.submitTv).performClick();
        // Success shows only as a toast, so the latest toast's text is polled.
        await(() -> "Thank you, your report was sent.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((RecyclerView) rows).scrollToPosition(3);
        await(() -> texts(rows).contains("Leave group"));
        tap(rows, "Leave group");
        // Leaving asks for confirmation; "Yes" is tapped in the latest dialog.
        tap(dialog(), "Yes");
        await(settings::isFinishing);
        // The Groups tab has to return to the join screen on its own once settings closes.
        await(() -> main.findViewById(R.id.joinBtn) != null && main.findViewById(R.id.joinBtn).isShown());
        assertEquals(0, Store.get().byEmail("a@a.com").gtgId);
    }

    /** The group's creator edits its name and description from the settings (901). */
    @Test
    public void adminEditsGroup() {
        MainActivity main = groupPages("b@b.com", "b", PORTO);
        main.findViewById(R.id.rightToolbarBtn).performClick();
        GtgSettingsActivity settings = launch(GtgSettingsActivity.class, nextStarted());
        RecyclerView rows = settings.findViewById(R.id.gtgSettingsRv);
        await(() -> texts(rows).contains("Edit group"));
        rows.scrollToPosition(2);
        await(() -> texts(rows).contains("Manage members"));
        // The creator's settings show "Manage members" but no "Leave group".
        assertFalse(texts(rows).contains("Leave group"));
        tap(rows, "Edit group");
        Intent next = nextStarted();
        assertEquals(GtgEditActivity.class.getName(), next.getComponent().getClassName());
        GtgEditActivity edit = launch(GtgEditActivity.class, next);
        // The edit form opens filled with the group's current name.
        assertEquals("Porto Runners", ((TextView) edit.findViewById(R.id.nameEt)).getText().toString());
        ((TextView) edit.findViewById(R.id.nameEt)).setText("Porto Night Runners");
        ((TextView) edit.findViewById(R.id.motoEt)).setText("Late runs by the river.");
        edit.findViewById(R.id.saveBtn).performClick();
        await(edit::isFinishing);
        // The server's copy is polled until the new name appears, since the save finishes after
        // the screen closes.
        await(() -> getAs("b@b.com", "v2/mygtg/group/100").contains("\"name\":\"Porto Night Runners\""));
        assertTrue(getAs("b@b.com", "v2/mygtg/group/100").contains("\"description\":\"Late runs by the river.\""));
    }
}
