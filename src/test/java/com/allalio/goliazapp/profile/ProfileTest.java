/*
 * Drives the profile, friends, other-user profile and settings screens under Robolectric against
 * the in-memory stub server (Store, Account, FeedArea). Each test signs in with logIn, opens a
 * screen from the intent the app itself started, acts on its views, and checks both what the
 * screen shows and what the stub server's records hold afterwards. Where a test changes stub
 * accounts, follows or posts, it does so before logIn and before the screen opens. The helpers lay
 * out RecyclerViews so that their rows exist as children, advance the main looper for posted work
 * and dialogs, and report when no server task is queued or running, so the tests can poll with
 * await.
 */
package com.allalio.goliazapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.profile.activities.CurrentUserProfileActivity;
import com.allalio.goliazapp.profile.activities.EditProfileActivity;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.profile_settings.view.ProfileSettingsActivity;
import com.allalio.goliazapp.shared.helpers.RouterHelper;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.Store;

public class ProfileTest extends AppTestSupport {

    /** The row of a list whose view with the given id shows the text, once laid out. */
    static View row(RecyclerView rv, int id, String text) {
        // A measure spec of 0 is UNSPECIFIED with size 0. Without the layout a fresh list has no
        // children, so the loop would find nothing. Only rows placed within the 20000 px height
        // become children, so a row further down is not found.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        // A null text skips the loop and only lays the list out; the other-user feed test relies
        // on this so that its rows exist before it taps the first one.
        for (int i = 0; text != null && i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(id);
            // contentEquals is used because getText returns a CharSequence, which may be a Spanned
            // rather than a String, and String.equals would then fail.
            if (label != null && text.contentEquals(label.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    Activity host() {
        // A bare activity, created, started and resumed, gives the router helpers a context to
        // start intents from; its shadow records the intent so the test can launch the real screen
        // from it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    ProfileSettingsActivity settings() {
        Activity host = host();
        new RouterHelper(host).navigateToSettings();
        // getNextStartedActivity consumes the recorded intent, so each call to settings needs a
        // fresh host.
        return launch(ProfileSettingsActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** The main screen, as the splash opens it for a signed-in user. */
    org.robolectric.android.controller.ActivityController<MainActivity> openMain() {
        // The splash decides where a signed-in user goes; MainActivity is then built from the
        // intent the splash started, and the controller is returned so that callers can drive its
        // lifecycle.
        launch(com.allalio.goliazapp.splash.view.SplashActivity.class, com.allalio.goliazapp.splash.view.SplashActivity.getStartIntent(app));
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
    }

    /** The profile shows the server's bio and stats; a gallery photo goes up (36) and is shown. */
    @Test
    public void ownProfileAndGalleryPhoto() throws Exception {
        // Changing the stub account before logIn means the profile the screen loads already
        // carries this bio and workout count.
        Account a = Store.get().byEmail("a@a.com");
        a.bio = "Morning runner";
        a.workouts = 42;
        logIn("a@a.com", "a");
        new RouterHelper(host()).navigateToCurrentUserProfile();
        CurrentUserProfileActivity screen = launch(CurrentUserProfileActivity.class, nextStarted());
        TextView bio = screen.findViewById(R.id.bioTv);
        // The bio arrives from an asynchronous load, so the check polls instead of asserting at
        // once.
        await(() -> "Morning runner".contentEquals(bio.getText()));
        RecyclerView stats = screen.findViewById(R.id.recycler);
        // The stats list must hold a row whose value reads "42", the workouts count set above.
        await(() -> row(stats, R.id.valueTv, "42") != null);

        // The permissions are granted before the tap on the photo, so any permission check on that
        // path finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imageIv).performClick();
        // Tapping the photo shows a chooser dialog; its open-image entry starts a pick-for-result,
        // which the next line retrieves.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_open_image).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64×64 PNG is written so that the screen has a decodable image behind the file Uri
        // it receives.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the picked Uri to the screen's activity-result handling, using
        // the request code that the screen itself used.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload lands first on the stub account, then in the session's user; the session
        // check reads a.photo, so this wait must come first.
        await(() -> a.photo != null && !a.photo.isEmpty());
        SessionManager session = DataManager.getManager(SessionManager.class);
        await(() -> a.photo.equals(session.getUser().photo));
        await(() -> ((ImageView) screen.findViewById(R.id.imageIv)).getDrawable() != null);
    }

    /** Edit profile from settings sends name, birthdate, city, picked country and bio (34); the server refuses an empty name. */
    @Test
    public void editProfile() {
        logIn("a@a.com", "a");
        ProfileSettingsActivity settings = settings();
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        // The row whose label is the edit-profile string starts EditProfileActivity for a result,
        // which is why the result code is checked at the end.
        row(list, R.id.text_label, settings.getString(R.string.activity_profile_settings_edit_profile_field)).performClick();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        EditProfileActivity edit = launch(EditProfileActivity.class, started);
        ((TextView) edit.findViewById(R.id.edit_name_et)).setText("Alice Durand");
        ((TextView) edit.findViewById(R.id.edit_city_et)).setText("Lyon");
        ((TextView) edit.findViewById(R.id.edit_motto_et)).setText("Never skip leg day");
        edit.findViewById(R.id.edit_birth_et).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 4 is May, so the server stores "1990-05-12".
        date.updateDate(1990, 4, 12);
        // The positive button commits the picked date into the birthdate field.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.edit_country_et).performClick();
        // The country picker dialog is shown through posted work, so the looper is idled before
        // looking for its ListView.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            // performItemClick with a null view selects the row at position i; picking "France"
            // must reach the server as country code "fr".
            if (picker.getAdapter().getItem(i).toString().equals("France")) picker.performItemClick(null, i, i);
        }
        edit.findViewById(R.id.edit_profile_save_btn).performClick();
        Account a = Store.get().byEmail("a@a.com");
        // The save is asynchronous, so the test waits for the name; the other fields are then read
        // without waiting, since they are expected to arrive in the same update.
        await(() -> "Alice Durand".equals(a.name));
        assertEquals("1990-05-12", a.birthdate);
        assertEquals("Lyon", a.city);
        assertEquals("fr", a.countryCode);
        assertEquals("Never skip leg day", a.bio);
        await(() -> "Alice Durand".equals(DataManager.getManager(SessionManager.class).getUser().name));
        await(() -> edit.getString(R.string.activity_edit_profile_message_confirm).equals(shownSnackbar(edit)));
        // The screen sets RESULT_OK for the settings screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        ((TextView) edit.findViewById(R.id.edit_name_et)).setText("");
        // With an empty name the server refuses the save: the error snackbar shows and the stored
        // name stays the one saved before.
        edit.findViewById(R.id.edit_profile_save_btn).performClick();
        await(() -> edit.getString(R.string.activity_edit_profile_message_error_generic).equals(shownSnackbar(edit)));
        assertEquals("Alice Durand", a.name);
    }


    /** For a paying user the subscription screen shows the active status and its period, and no "Subscribe now". */
    @Test
    public void activeSubscriptionShowsItsPeriod() {
        Account a = Store.get().byEmail("a@a.com");
        a.subscriptionActive = true;
        // 86400000 ms is one day, so the period runs from 30 days ago to 335 days ahead.
        a.subscriptionStart = System.currentTimeMillis() - 30L * 86400000;
        a.subscriptionEnd = System.currentTimeMillis() + 335L * 86400000;
        logIn("a@a.com", "a");
        ProfileSettingsActivity settings = settings();
        row(settings.findViewById(R.id.rv_settings), R.id.text_label, "Subscription").performClick();
        Activity sub = launch(com.allalio.goliazapp.profile.ProfileSubscriptionActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        // The expected dates are formatted with the default locale in the same pattern, so the
        // comparison is on day strings, not on instants.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        assertEquals("Active", ((TextView) sub.findViewById(R.id.text_status_value)).getText().toString());
        assertEquals(day.format(new java.util.Date(a.subscriptionStart)), ((TextView) sub.findViewById(R.id.text_start_date)).getText().toString());
        assertEquals(day.format(new java.util.Date(a.subscriptionEnd)), ((TextView) sub.findViewById(R.id.text_end_date)).getText().toString());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.relative_progress).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.subNowBtn).getVisibility());
    }

    /** The user scrolls a screen-high list to its end. */
    static void scrollDown(RecyclerView rv) {
        // Exact 360×640 specs lay out only a screen's worth of rows, unlike row; scrolling by
        // 100000 px then passes any list's end and triggers loading of the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 640);
        rv.scrollBy(0, 100000);
    }

    /** Lets the main looper's clock run on, for work posted to the next frames. */
    static boolean frames() {
        // Advancing the looper clock by 100 ms runs delayed posts; the method returns true so that
        // it can lead an && chain inside await and run on each poll.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return true;
    }

    /** No server call of the app is running or waiting. */
    static boolean settled() {
        // Both checks are needed, since a call that is queued but not started leaves isRunning
        // false.
        return !com.allalio.goliazapp.base.TaskManager.isRunning() && com.allalio.goliazapp.base.TaskManager.isQueueEmpty();
    }

    /** Whether the app started the screen since the last look. */
    boolean started(Class<?> screen) {
        boolean found = false;
        // Every queued started intent is drained, even after a match, so a later call only sees
        // intents started after this one.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) found |= i.getComponent().getClassName().equals(screen.getName());
        return found;
    }

    /** The button of the app's latest AlertDialog. */
    static void answer(int which) {
        // The dialog is created through posted work, so the looper is idled before the latest
        // dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Following and followers page by 12 (60-63), the follow icon toggles (64/65), search opens user search. */
    @Test
    public void friendsListsFollowAndSearch() {
        Store s = Store.get();
        Account a = s.byEmail("a@a.com"), b = s.byEmail("b@b.com");
        // %02d gives the names "Runner 00" to "Runner 12"; with 13 follows, the last one needs a
        // page beyond the first 12.
        for (int i = 0; i < 13; i++) s.follow(a, s.addUser(String.format("Runner %02d", i), "r" + i + "@r.com", "r"));
        // b follows a, so b shows in a's followers list.
        s.follow(b, a);
        logIn("a@a.com", "a");
        Activity host = host();
        new com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper(host).navigateToFriendsActivity();
        Activity screen = launch(com.allalio.goliazapp.profile.user_friends.activity.view.FriendsActivity.class, shadowOf(host).getNextStartedActivity());
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        RecyclerView following = pager.getChildAt(0).findViewById(R.id.recycler);
        await(() -> following.getAdapter() != null && row(following, R.id.text_profile_name, "Runner 00") != null);
        // The second page only loads once the list is scrolled to its end; afterwards the adapter
        // holds all 13 followed users.
        scrollDown(following);
        await(() -> row(following, R.id.text_profile_name, "Runner 12") != null);
        assertEquals(13, following.getAdapter().getItemCount());

        RecyclerView followers = pager.getChildAt(1).findViewById(R.id.recycler);
        await(() -> followers.getAdapter() != null && row(followers, R.id.text_profile_name, "Bruno Costa") != null);
        // Tapping the follow icon on b's row follows b; the followed user then also appears in the
        // following list.
        row(followers, R.id.text_profile_name, "Bruno Costa").findViewById(R.id.image_following).performClick();
        await(() -> s.follows(a.id, b.id));
        await(() -> row(following, R.id.text_profile_name, "Bruno Costa") != null);
        // A second tap on the same icon unfollows.
        row(followers, R.id.text_profile_name, "Bruno Costa").findViewById(R.id.image_following).performClick();
        await(() -> !s.follows(a.id, b.id));

        pager.getChildAt(0).findViewById(R.id.profileSearchBar).performClick();
        assertTrue(started(com.allalio.goliazapp.search.SearchActivity.class));
    }

    /** Another user's profile, opened as the router opens it, once its follow menu stands. */
    Activity profileOf(Account other) {
        Activity host = host();
        new RouterHelper(host).navigateToProfile(other.id);
        Activity screen = launch(com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity.class, shadowOf(host).getNextStartedActivity());
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // The follow menu item is added only after the profile has loaded, so the looper is
        // advanced on each poll until it appears.
        await(() -> frames() && bar.findItem(R.id.action_isfollowing) != null);
        return screen;
    }

    /** Another user's profile, their default picture blurred behind it, follows, blocks and unblocks (64/66/67), pages their activity (300), flags a post (57) and opens their history. */
    @Test
    public void otherUserProfile() {
        Store s = Store.get();
        Account a = s.byEmail("a@a.com"), b = s.byEmail("b@b.com");
        // Thirteen posts with increasing created times, one more than a page of 12, all with gtgId
        // 0 so that they count toward b's own feed.
        for (int i = 0; i < 13; i++) stubs.server.FeedArea.addPost(b, 0, "Session " + i, "", null, 0).created = 1000 + i;
        logIn("a@a.com", "a");
        Activity screen = profileOf(b);
        // glideTransform reads the transformation applied to the background image; it must be the
        // shared blur transformation.
        assertEquals(com.allalio.goliazapp.shared.helpers.glide.GlideTransformationsHelper.Companion.getBlurTransformation(), glideTransform(screen.findViewById(R.id.image_user_background)));
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // The same menu item asks a different question each time: Yes follows; on the followed
        // user No blocks, which also removes the follow; then Yes unblocks without following
        // again.
        bar.performIdentifierAction(R.id.action_isfollowing, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> s.follows(a.id, b.id) && settled());
        bar.performIdentifierAction(R.id.action_isfollowing, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(() -> s.blocks(a.id, b.id) && !s.follows(a.id, b.id) && settled());
        bar.performIdentifierAction(R.id.action_isfollowing, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !s.blocks(a.id, b.id) && settled());
        assertFalse(s.follows(a.id, b.id));

        RecyclerView feed = screen.findViewById(R.id.recycler_view);
        com.allalio.goliazapp.profile.data.managers.OtherUserFeedManager pages = DataManager.getManager(com.allalio.goliazapp.profile.data.managers.OtherUserFeedManager.class);
        // The feed manager holds the first page of 12 before any scroll.
        await(() -> pages.getValues().size() == 12);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        scrollDown(feed);
        // all counts b's gtgId-0 posts on the server, so all > 12 proves that paging went beyond
        // the first page.
        int all = stubs.server.FeedArea.posts(p -> p.userId == b.id && p.gtgId == 0).size();
        await(() -> all > 12 && pages.getValues().size() == all);
        // A null text only lays out the feed, so that child 0 exists to be tapped.
        row(feed, 0, null);
        feed.getChildAt(0).findViewById(R.id.image_overflow).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_overflow);
        // The overflow dialog's list is laid out so that its first entry exists; that entry flags
        // the post, and exactly one post is then flagged by a.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.getChildAt(0).performClick();
        await(() -> stubs.server.FeedArea.posts(p -> p.flaggedBy.contains(a.id)).size() == 1);

        screen.findViewById(R.id.historyBtn).performClick();
        // The history button must start HistoryActivity, which is then launched to check that it
        // opens from that intent.
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.allalio.goliazapp.profile.activities.HistoryActivity.class.getName(), history.getComponent().getClassName());
        launch(com.allalio.goliazapp.profile.activities.HistoryActivity.class, history);
    }

    /** Back from one of another user's posts, paging on keeps the posts shown before. */
    @Test
    public void otherUserPostsStayAfterOpeningOne() {
        Account b = Store.get().byEmail("b@b.com");
        for (int i = 0; i < 13; i++) stubs.server.FeedArea.addPost(b, 0, "Session " + i, "", null, 0).created = 1000 + i;
        logIn("a@a.com", "a");
        Activity host = host();
        new RouterHelper(host).navigateToProfile(b.id);
        org.robolectric.android.controller.ActivityController<com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity> profile =
                Robolectric.buildActivity(com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView feed = profile.get().findViewById(R.id.recycler_view);
        await(() -> feed.getAdapter().getItemCount() == 12 && settled());
        // Stopping and restarting the screen stands in for leaving to a post and coming back;
        // after that, scrolling must add the remaining posts rather than restart from a single
        // page.
        profile.pause().stop();
        profile.restart().start().resume();
        await(() -> settled());
        scrollDown(feed);
        int all = stubs.server.FeedArea.posts(p -> p.userId == b.id && p.gtgId == 0).size();
        await(() -> feed.getAdapter().getItemCount() == all);
    }

    /** A profile opened again comes from the cache, with no spinner left over it. */
    @Test
    public void cachedProfileShowsNoSpinner() {
        Account b = Store.get().byEmail("b@b.com");
        logIn("a@a.com", "a");
        profileOf(b);
        // The second open of the same profile is served from the cache, and its spinner must end
        // up GONE.
        Activity again = profileOf(b);
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar_user_profile).getVisibility());
    }

    /** Unblock: the profile of a user one blocks carries isBlocked (302), so the unblock question's Yes sends 67, and the two neither block nor follow each other. */
    @Test
    public void unblockFromTheProfileOfABlockedUser() {
        Store s = Store.get();
        Account a = s.byEmail("a@a.com"), b = s.byEmail("b@b.com");
        // The block is placed straight into the store's map, so the profile opens with b already
        // blocked by a.
        s.blocked.computeIfAbsent(a.id, k -> new java.util.HashSet<>()).add(b.id);
        logIn("a@a.com", "a");
        Activity screen = profileOf(b);
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        bar.performIdentifierAction(R.id.action_isfollowing, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !s.blocks(a.id, b.id) && settled());
        assertFalse(s.follows(a.id, b.id));
    }

    /** Settings from the Profile tab's toolbar; subscription shows status, referral code and referrals; "Subscribe now" closes both with OK for rc 16 and the main screen shows the Coach tab; referrals list; terms; log out. */
    @Test
    public void settingsSubscriptionAndSession() {
        Store s = Store.get();
        // With a past subscription and no active one, the subscription screen reads "Expired".
        s.byEmail("a@a.com").hadSubscription = true;
        logIn("a@a.com", "a");
        MainActivity main = openMain().get();
        main.findViewById(R.id.item_profile).performClick();
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The edit item appears on the toolbar only after the profile tab has set up its menu,
        // hence the frame-advancing poll.
        await(() -> frames() && bar.findItem(R.id.action_edit) != null);
        bar.performIdentifierAction(R.id.action_edit, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult fromMain = shadowOf(main).getNextStartedActivityForResult();
        // Main starts settings with request code 16, and settings starts the subscription screen
        // with the same code; the results pass back along that chain.
        assertEquals(16, fromMain.requestCode);
        ProfileSettingsActivity settings = launch(ProfileSettingsActivity.class, fromMain.intent);
        RecyclerView list = settings.findViewById(R.id.rv_settings);

        row(list, R.id.text_label, "Subscription").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(16, forResult.requestCode);
        Activity sub = launch(com.allalio.goliazapp.profile.ProfileSubscriptionActivity.class, forResult.intent);
        assertEquals("Expired", ((TextView) sub.findViewById(R.id.text_status_value)).getText().toString());
        assertEquals(s.byEmail("a@a.com").referralCode(), ((TextView) sub.findViewById(R.id.text_referral_info)).getText().toString());
        TextView referrals = sub.findViewById(R.id.my_referrals_text_view);
        // The referral count loads asynchronously; the stub store has one referral for a, who is
        // shown in the list by c's name.
        await(() -> "My referrals (1)".contentEquals(referrals.getText()));
        referrals.performClick();
        Activity referralsList = launch(com.allalio.goliazapp.profile.activities.ReferralsListActivity.class, shadowOf(sub).getNextStartedActivity());
        RecyclerView rl = referralsList.findViewById(R.id.referrals_list_rv);
        assertNotNull(row(rl, R.id.text_user_name, s.byEmail("c@c.com").name));
        // Subscribe now finishes the screen; each result is then forwarded by hand to the screen
        // below, as Robolectric does not deliver it on its own.
        sub.findViewById(R.id.subNowBtn).performClick();
        assertTrue(sub.isFinishing());
        shadowOf(settings).receiveResult(forResult.intent, shadowOf(sub).getResultCode(), null);
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(fromMain.intent, shadowOf(settings).getResultCode(), null);
        await(ProfileTest::frames);
        // After the OK result, main's navigation fragment must show CoachFragment.
        assertEquals(CoachFragment.class, ((MainNavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getCurrentFragment().getClass());

        // The intent main used is reused to open settings again for the terms and log-out checks.
        settings = launch(ProfileSettingsActivity.class, fromMain.intent);
        list = settings.findViewById(R.id.rv_settings);
        row(list, R.id.text_label, "Terms and conditions").performClick();
        assertTrue(started(com.allalio.goliazapp.web.WebViewActivity.class));
        row(list, R.id.text_label, "Log out").performClick();
        // Confirming the log-out dialog starts IntroActivity, and the session ends asynchronously,
        // hence the wait.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(started(com.allalio.goliazapp.session.intro.IntroActivity.class));
        await(() -> !DataManager.getManager(SessionManager.class).isLoggedIn());
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order and returns the first match, which can be root
        // itself; it returns null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String shownSnackbar(Activity screen) {
        // Returns null when no snackbar is shown, so equals checks against it simply fail until
        // one appears.
        View text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
