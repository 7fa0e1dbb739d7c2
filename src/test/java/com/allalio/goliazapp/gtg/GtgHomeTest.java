package com.allalio.goliazapp.gtg;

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

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.createGtg.view.CreateGtgKotlinActivity;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.search.SearchActivity;
import com.allalio.goliazapp.shared.views.FontEditText;
import com.allalio.goliazapp.splash.view.SplashActivity;

import java.time.Duration;

import org.junit.Test;

import stubs.server.Store;

public class GtgHomeTest extends GtgTestSupport {

    private static boolean shows(MainActivity main, int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown();
    }

    /** With no group the Groups tab shows the join screen; joining the support group (97) shows the group's pages. */
    @Test
    public void joinSupportGroupShowsPages() {
        logIn("a@a.com", "a");
        MainActivity main = openGroupsTab();
        await(() -> shows(main, R.id.joinBtn));
        main.findViewById(R.id.joinBtn).performClick();
        await(() -> shows(main, R.id.gtgViewPager) && texts(main.findViewById(R.id.gtgViewPager)).contains(SUPPORT));
        assertEquals(75, Store.get().byEmail("a@a.com").gtgId);
    }

    /** A request to a private group leaves the user pending (99); cancelling it (902) returns to the join screen. */
    @Test
    public void pendingRequestCancelled() {
        postAs("a@a.com", "v2/mygtg/subscribe", "my_gtg", "100");
        logIn("a@a.com", "a");
        MainActivity main = openGroupsTab();
        await(() -> shows(main, R.id.pendingBtn));
        assertEquals("Porto Runners", ((TextView) main.findViewById(R.id.gtgtitleTv)).getText().toString());
        main.findViewById(R.id.pendingBtn).performClick();
        await(() -> shows(main, R.id.joinBtn));
        assertEquals(0, Store.get().byEmail("a@a.com").gtgId);
    }

    /** At level 20 the join screen offers "create"; the form sends name, description, country and photo (95) and the tab shows the new group. */
    @Test
    public void createGroup() {
        Store.get().byEmail("a@a.com").points = 19000;
        logIn("a@a.com", "a");
        MainActivity main = openGroupsTab();
        await(() -> shows(main, R.id.gtgCreatebtn));
        main.findViewById(R.id.gtgCreatebtn).performClick();
        Intent next = nextStarted();
        assertEquals(CreateGtgKotlinActivity.class.getName(), next.getComponent().getClassName());
        CreateGtgKotlinActivity form = launch(CreateGtgKotlinActivity.class, next);
        ((FontEditText) form.findViewById(R.id.nameEt)).setText("Lisbon Lifters");
        ((TextView) form.findViewById(R.id.descriptionTv)).setText("Heavy Mondays");
        form.findViewById(R.id.privateCheck).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the box takes its tick when its animation ends
        form.findViewById(R.id.countryTv).performClick();
        form.onSelectCountry("Portugal", "PT", "+351", 0);
        form.onDone(png());
        form.findViewById(R.id.createTv).performClick();
        await(form::isFinishing);

        String group = getAs("a@a.com", "v2/mygtg/group/" + Store.get().byEmail("a@a.com").gtgId);
        assertTrue(group, group.contains("\"name\":\"Lisbon Lifters\"") && group.contains("\"country\":\"PT\"")
                && group.contains("\"gtg_privacy_type\":2") && group.contains("\"width\":4"));
        await(() -> shows(main, R.id.gtgViewPager) && texts(main.findViewById(R.id.gtgViewPager)).contains("Heavy Mondays"));
    }

    /** The form refuses an empty name and sends nothing; below level 20 the server refuses (3603) and the form says why; closed, it leaves the group manager. */
    @Test
    public void createRefusals() {
        logIn("a@a.com", "a");
        CreateGtgKotlinActivity form = launch(CreateGtgKotlinActivity.class, new Intent(app, CreateGtgKotlinActivity.class));
        ((TextView) form.findViewById(R.id.descriptionTv)).setText("Heavy Mondays");
        form.findViewById(R.id.countryTv).performClick();
        form.onSelectCountry("Portugal", "PT", "+351", 0);
        form.findViewById(R.id.createTv).performClick();
        assertNotNull(((FontEditText) form.findViewById(R.id.nameEt)).getError());

        ((FontEditText) form.findViewById(R.id.nameEt)).setText("Lisbon Lifters");
        form.findViewById(R.id.createTv).performClick();
        await(() -> texts(dialog()).contains("You need to reach level 20 to create a group."));
        assertEquals(0, Store.get().byEmail("a@a.com").gtgId);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);
        assertFalse(DataManager.getManager(GtgManager.class).hasListeners());
    }

    /** Started from the splash, the Groups tab is built before the profile (31) loads, and offers "create" once it has. */
    @Test
    public void createOfferedOnceProfileLoads() {
        Store.get().byEmail("a@a.com").points = 19000;
        logIn("a@a.com", "a");
        launch(SplashActivity.class, SplashActivity.getStartIntent(app));
        MainActivity main = launch(MainActivity.class, nextStarted());
        main.findViewById(R.id.item_gtg).performClick();
        await(() -> shows(main, R.id.gtgCreatebtn));
        drain();
        main.findViewById(R.id.gtgCreatebtn).performClick();
        CreateGtgKotlinActivity form = launch(CreateGtgKotlinActivity.class, nextStarted());
        ((FontEditText) form.findViewById(R.id.nameEt)).setText("Lisbon Lifters");
        ((TextView) form.findViewById(R.id.descriptionTv)).setText("Heavy Mondays");
        form.findViewById(R.id.countryTv).performClick();
        form.onSelectCountry("Portugal", "PT", "+351", 0);
        form.findViewById(R.id.createTv).performClick();
        await(() -> shows(main, R.id.gtgViewPager) && texts(main.findViewById(R.id.gtgViewPager)).contains("Heavy Mondays"));
    }

    /**
     * After the Groups tab has loaded its groups (94), a search (96) lists the groups whose name matches, and only
     * those; emptying the field lists again the groups the tab loaded.
     */
    @Test
    public void searchListsOnlyMatches() {
        logIn("a@a.com", "a");
        MainActivity main = openGroupsTab();
        await(() -> shows(main, R.id.searchBtn));
        main.findViewById(R.id.searchBtn).performClick();
        SearchActivity search = launch(SearchActivity.class, nextStarted());
        RecyclerView list = search.findViewById(R.id.rec_search);
        await(() -> list.getAdapter().getItemCount() > 1);
        EditText field = search.findViewById(R.id.edit_text_search_input);
        field.setText("porto");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> list.getAdapter().getItemCount() == 1);
        rowWith(list, "Porto Runners");
        field.setText("");
        await(() -> texts(list).contains("Support group (en)"));
    }
}
