package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.feed.FeedPagerFragment;
import com.allalio.goliazapp.gtg.home.view.HomeGtgFragment;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.profile.user_profile.pager.view.UserProfilePagerFragment;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.save.helpers.SaveHelper;
import com.allalio.goliazapp.settings.profile_settings.view.ProfileSettingsActivity;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;
import com.allalio.goliazapp.users.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Account;

public class MainShellTest extends ShellTestSupport {

    private static final int[] ITEMS = {R.id.item_feed_container, R.id.item_training, R.id.item_coach, R.id.item_gtg, R.id.item_profile};

    /** Selects each tab in turn and checks the root screen it shows; the Groups tab the screen to join one. */
    private static void eachTabShows(MainActivity main) {
        Class<?>[] roots = {FeedPagerFragment.class, TrainingFragmentKt.class, CoachFragment.class, GtgPlaceholderFragment.class, UserProfilePagerFragment.class};
        for (int i = 0; i < roots.length; i++) {
            main.findViewById(ITEMS[i]).performClick();
            await(() -> true);
            assertEquals(roots[i], shown(main).getClass());
            if (i == 3) await(() -> ((GtgPlaceholderFragment) shown(main)).getCurrentFragment() instanceof HomeGtgFragment);
        }
    }

    /** Each bottom-bar item shows its tab's root screen; Feed and Profile keep the toolbar, titled Feed and the user's name. */
    @Test
    public void eachTabShowsItsRootScreenAndTitle() {
        String name = login("a@a.com", "a").name;
        MainActivity main = openMain();
        settle();
        int[] items = {R.id.item_feed_container, R.id.item_training, R.id.item_coach, R.id.item_gtg, R.id.item_profile};
        Class<?>[] roots = {FeedPagerFragment.class, TrainingFragmentKt.class, CoachFragment.class, GtgPlaceholderFragment.class, UserProfilePagerFragment.class};
        String[] titles = {"Feed", null, null, null, name};
        TextView title = main.findViewById(R.id.toolbar_title_text);
        for (int i = 0; i < roots.length; i++) {
            main.findViewById(items[i]).performClick();
            await(() -> true);
            assertEquals(roots[i], shown(main).getClass());
            assertEquals(titles[i] == null ? View.GONE : View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
            if (titles[i] != null) assertEquals(titles[i], title.getText().toString());
        }
    }

    /** Live java.util.Timer threads, such as the main screen's challenge refresh. */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** How light a screen's window draws, from 0 (black) to 1 (white). */
    private static float shade(android.app.Activity screen) {
        return Color.luminance(((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());
    }

    /** The settings' day/night switch, off by default, draws the main screen and settings dark with light text; on, it recreates the main screen light, every tab working again. */
    @Test
    public void dayNightSwitchRecreatesMainInTheChosenMode() {
        login("a@a.com", "a");
        long timers = timers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup();
        MainActivity before = controller.get();
        eachTabShows(before);
        shadowOf(before).clickMenuItem(R.id.action_edit);
        ProfileSettingsActivity settings = launch(ProfileSettingsActivity.class, started());
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        View mode = rowWith(list, R.id.text_label, app.getString(R.string.light_mode));
        float text = Color.luminance(((TextView) mode.findViewById(R.id.text_label)).getCurrentTextColor());
        assertTrue(shade(before) < 0.1f && shade(settings) < 0.1f && text > 0.8f);
        mode.findViewById(R.id.switch_view).performClick();
        await(() -> controller.get() != before);
        MainActivity after = controller.get();
        assertNotSame(before, after);
        // Only the new screen's challenge refresh timer is left running.
        await(() -> timers() == timers + 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, after.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(shade(after) > 0.9f);
        eachTabShows(after);
    }

    /** A screen pushed with no tab index (-1) opens on the selected tab, and back closes it again. */
    @Test
    public void pushWithoutTabIndexOpensOnTheSelectedTab() {
        User user = login("a@a.com", "a");
        MainActivity main = openMain();
        main.findViewById(R.id.item_profile).performClick();
        await(() -> shown(main) instanceof UserProfilePagerFragment);
        Fragment history = FragmentRouterHelper.getHistoryFragment(user.getId());
        main.pushNewFragmentInto(-1, history, "History");
        await(() -> shown(main) == history);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> shown(main) instanceof UserProfilePagerFragment);
    }

    /** An activity saved offline is sent again when the main screen starts, and cleared once the server takes it. */
    @Test
    public void cachedActivityIsSentOnStartThenCleared() {
        login("a@a.com", "a");
        Account a = account("a@a.com");
        int before = a.workouts;
        RT save = new RT(app, RT.EXO_ADD_RECORD);
        save.setParams("exo", 5, "chosen_value", 60, "done_time", 60, "transaction_id", 15000000000L);
        new SaveHelper(app).cachePost(save, false, null, null, -1);
        openMain();
        await(() -> SPM.getStringValue(app, "PREFERENCE_CACHED_ACT", null) == null);
        assertEquals(before + 1, a.workouts);
        assertEquals(app.getString(R.string.activity_main_message_activity_sent), ShadowToast.getTextOfLatestToast());
    }

    /** A stored activity the server refuses is dropped all the same, with the failure message. */
    @Test
    public void refusedCachedActivityIsDroppedWithMessage() {
        login("a@a.com", "a");
        int before = account("a@a.com").workouts;
        RT save = new RT(app, RT.EXO_ADD_RECORD);
        save.setParams("exo", -1, "chosen_value", 60, "done_time", 60);
        new SaveHelper(app).cachePost(save, false, null, null, -1);
        openMain();
        await(() -> SPM.getStringValue(app, "PREFERENCE_CACHED_ACT", null) == null);
        assertEquals(before, account("a@a.com").workouts);
        assertEquals(app.getString(R.string.activity_main_message_failed_send_stored_activity), ShadowToast.getTextOfLatestToast());
    }
}
