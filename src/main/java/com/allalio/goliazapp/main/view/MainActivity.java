/*
 * Hosts the app's bottom-navigation tab shell. It places a MainNavigationFragment in the
 * container, wraps it in a MainFragmentHelper, and sends tab changes through onPageSelected, which
 * syncs the bottom bar, toolbar visibility, status bar color, the GTG chat refresh timer and the
 * options menu. A MainActivityPresenter built in onCreate does data reloads and routing, and calls
 * back through the MainActivityView methods. An EXTRA_TAB_ITEM in the launch or new intent is
 * mapped by showFragment to a pending tab or a presenter route. Local broadcasts come in for
 * notifications and day/night changes, and go out asking fragments to load feed or coach data. A
 * challenge reload timer is stopped when the app goes to the background and restarted when it
 * returns.
 */
package com.allalio.goliazapp.main.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZackModz.msg.MyDialog;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.base.AppVisibilityDetector;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.cache.AttentionDialogIgnoreCache;
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter;
import com.allalio.goliazapp.constants.RequestCodes;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.gtg.data.cache.GtgCache;
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerFragment;
import com.allalio.goliazapp.gtg.helpers.GtgRouter;
import com.allalio.goliazapp.gtg.home.view.GtgItemFragment;
import com.allalio.goliazapp.gtg.home.view.HomeGtgFragment;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.history.HistoryPost;
import com.allalio.goliazapp.main.helpers.NavigationTitleHelper;
import com.allalio.goliazapp.main.interfaces.IBottomNavigationListener;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.main.interfaces.IMainNavigationListener;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.main.presentation.MainActivityPresenter;
import com.allalio.goliazapp.main.presentation.MainFragmentHelper;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.profile.data.cache.ProfileCache;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.shared.helpers.LogoutHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.helpers.TimerHelper;
import com.allalio.goliazapp.shared.utils.DimensionUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;
import com.allalio.goliazapp.users.User;
import com.allalio.goliazapp.web.IFullScreen;

import java.util.List;
import java.util.Timer;

import timber.log.Timber;

/**
 * One activity serves as the view for the presenter and as the listener for the bottom bar, the
 * navigation fragment, the GTG item fragments and full-screen web content, so callbacks from all
 * of them meet in the navigation state held by fragmentHelper.
 */
public class MainActivity extends BaseActivity implements MainActivityView, MainFragment.IMainFragmentListener, View.OnClickListener, IBottomNavigationListener, IFullScreen, ViewPager.OnPageChangeListener, IMainNavigationListener, IFragmentListener, GtgItemFragment.IGtgItemListener {

    private int LAYOUT = R.layout.activity_main_bottom_navigation;

    @BindView(R.id.main_constraint) ConstraintLayout mainContainer;
    @BindView(R.id.bottom_navigation_view) BottomNavigationLayout navigationView;
    @BindView(R.id.toolbar_separator) View toolbarSeparator;

    /**
     * Given positionToSelect before the fragment transaction is committed, so the fragment can
     * read it when it builds its tabs.
     */
    MainNavigationFragment mainFragment;

    /**
     * Null until onCreate assigns it, which is why onBackPressed, setRefresh and
     * updateNavigationTitle return early when it is null.
     */
    private MainFragmentHelper fragmentHelper;
    private MainActivityPresenter presenter;
    private NavigationTitleHelper titleHelper;
    private LocalBroadcastManager dataLoadBroadcast;

    /**
     * Registered in setLocalBroadcasts for the two actions handled here and unregistered in
     * onDestroy, so it runs only while the activity exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only actions added to the IntentFilter reach this receiver, so action is one of the
            // two case strings and the switch does not see null.
            switch (action){
                case "NOTIFICATION_RECEIVED":
                    if (presenter != null) {
                        presenter.reloadSessionProfile();

                        // The badge is set to one more than the presenter's count, e.g. a stored
                        // count of 4 shows 5; this line does not change the presenter's own value.
                        int count = presenter.getNotificationCount();
                        updateNotificationCounters(count+1);
                    }
                    break;
                case "APPLY_DAY_NIGHT":
                    getIntent().getStringExtra("EXTRA_TAB_ITEM");
                    // recreate() rebuilds the activity with this same intent, and onCreate passes
                    // it to showFragment again, so the tab extra is removed to keep the deep link
                    // from opening a second time.
                    getIntent().removeExtra("EXTRA_TAB_ITEM");
                    new NightModeHelper(MainActivity.this).setNightMode();
                    // The recreated instance applies the new mode in onCreate through
                    // setDefaultNightMode before any view is inflated.
                    recreate();
                    return;
            }
        }
    };
    /**
     * Created by initChallengeTimer and cleared by destroyChallengeTimer; a null value means no
     * reload is scheduled.
     */
    private Timer challengeUpdateTimer;
    private Runnable challengeUpdateRunnable;
    /**
     * Kept so that onDestroy can pass the same callback to AppVisibilityDetector.release.
     */
    private AppVisibilityDetector.AppVisibilityCallback visibilityCallback;
    /**
     * Set by onKeyDown after it has popped a fragment and reselected the tab, so the onBackPressed
     * that follows clears it once instead of reselecting again.
     */
    private boolean lockBack;
    /**
     * -1 means no tab is pending. EXTRA_SELECT_POSITION or a GTG_TAG deep link sets it, and
     * showPageOnTab consumes it once and resets it.
     */
    private int positionToSelect = -1;

    @Override protected int getLayoutResource() {
        return LAYOUT;
    }

    /**
     * Only RESULT_OK results are acted on; a cancelled activity changes nothing here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                navigationView.selectView(2);
            }
            else if (requestCode == RequestCodes.RC_GTG_FEED_POST) {
                presenter.reloadGtgFeed();
            }
            else if (requestCode == RequestCodes.RC_FEED_POST) {
                // Sent on the local broadcast manager, so only receivers registered in this
                // process for FEED_RELOAD_ACTION reload the feed.
                Intent intent = new Intent("FEED_RELOAD_ACTION");
                dataLoadBroadcast.sendBroadcast(intent);
            }
        }
    }

    /**
     * Never calls super, so it never finishes the activity; finishing happens through
     * super.onBackPressed in onKeyDown when the current tab has no stacked fragments.
     */
    @Override public void onBackPressed() {
        if ( fragmentHelper == null) return;
        updateToolbarTitle(fragmentHelper.getCurrentIndex());
        if (lockBack) {
            lockBack = false;
        } else {
            // Without a preceding pop from onKeyDown, the current tab is selected again so the
            // bars, title and menu match the fragment now on screen.
            onPageSelected(fragmentHelper.getCurrentIndex());
        }
    }

    @Override public void onClick(View v) {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the first inflation already uses the chosen day or
        // night resources.
        AppCompatDelegate.setDefaultNightMode(new NightModeHelper(this).getUiMode());
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled(true);
        disableScreenAnimation();
        // Must run early because dataLoadBroadcast is used by onPageSelected, which can be reached
        // from showPageOnTab and from the fragment callbacks.
        setLocalBroadcasts();

        ButterKnife.bind(this);
        titleHelper = new NavigationTitleHelper(this);
        // A launch can ask for a starting tab; -1, the default, leaves the choice to the
        // navigation fragment.
        positionToSelect = getIntent().getIntExtra("EXTRA_SELECT_POSITION", -1);

        mainFragment = new MainNavigationFragment();
        mainFragment.positionToSelect = positionToSelect;
        fragmentHelper = new MainFragmentHelper(mainFragment);

        // Placed after ButterKnife.bind and after fragmentHelper exists, because initUi reads both
        // the bound views and the helper's current index.
        initUi();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mainFragment).commit();

        MediaCache mediaCache = new MediaCache(this);
        FilterCache filterCache = new FilterCache(this);
        ProfileCache profileCache = new ProfileCache(this);
        GtgCache gtgCache = new GtgCache(this);
        AttentionDialogIgnoreCache dialogCache = new AttentionDialogIgnoreCache(this);

        presenter = new MainActivityPresenter(this, new RouterHelper(this), new GtgRouter(this), new BadgesRouter(this), new ChallengeRouter(this),
                mediaCache, filterCache, profileCache, gtgCache, dialogCache, new LogoutHelper(this));
        // Runs before presenter.initialize. For GTG_TAG it only records positionToSelect, which
        // onStart shows once the tabs exist.
        showFragment(getIntent());
        presenter.initialize();

        // Starts the periodic challenge reload; the visibility callback registered next stops and
        // restarts it as the app leaves and returns to the foreground.
        initChallengeTimer();
        initApplicationVisibility();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();

        // Unregistered on the same LocalBroadcastManager instance it was registered on in
        // setLocalBroadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // The timer and the visibility callback hold this activity, so they end with it.
        destroyChallengeTimer();
        AppVisibilityDetector.release(visibilityCallback);
        if (navigationView != null) {
            navigationView.detach();
        }
    }

    @Override public void onEnterFullScreen() {
        hideToolbar();
    }

    @Override public void onExitFullScreen() {
        showToolbar();
    }

    /**
     * Only HistoryPost items are handled, and false is returned in every case.
     */
    @Override public boolean onItemClick(View view, Object item, int position) {
        if (item instanceof HistoryPost) {
            presenter.handleHistoryPostClick((HistoryPost) item);
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first pops the current tab's own fragment stack. Only when that stack is empty
            // does the default back behavior run.
            if ( fragmentHelper.getCurrentFragmentStackSize() > 0) {
                fragmentHelper.popCurrentFragment();
                invalidateOptionsMenu();
                onPageSelected(fragmentHelper.getCurrentIndex());
                // Tells the onBackPressed that follows that this key press has already been
                // handled.
                lockBack = true;
            }
            else {
                super.onBackPressed(); // go to default onBackPressed
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button pops the stack when there is one. Otherwise it opens the
            // tab's extra screen: Leaderboard on the feed tab, History of the session user on the
            // profile tab, and nothing on any other tab.
            case android.R.id.home:
                if (fragmentHelper.getCurrentFragmentStackSize() > 0) {
                    fragmentHelper.popCurrentFragment();
                } else {
                    switch (fragmentHelper.getCurrentIndex()) {
                        case Tab.FEED_TAB_POSITION:
                            fragmentHelper.pushTabToNavigation(Tab.FEED_TAB_POSITION, FragmentRouterHelper.getLeaderboardFragment(), "Leaderboard");
                            break;
                        case Tab.PROFILE_TAB_POSITION:
                            fragmentHelper.pushTabToNavigation(Tab.PROFILE_TAB_POSITION, FragmentRouterHelper.getHistoryFragment(presenter.getUser().getId()), "History");
                    }
                }
                break;
            case R.id.action_edit:
                presenter.navigateToSettings();
                break;
        }
        // Both handled and unhandled items are passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

    }

    /**
     * Central sync point: every tab switch, push, pop and replace ends here. It records the index,
     * requests feed or coach data, updates the bottom bar, toolbar and status bar, the GTG chat
     * timer and the menu.
     */
    @Override public void onPageSelected(int position) {
        fragmentHelper.setCurrentItemIndex(position);
        Fragment fragment = fragmentHelper.getCurrentFragment();
        broadcastFragmentLoading(position);
        System.out.println("DEBUG_NAVIGATION onPageSelected: " + fragment + " " + position + " " + positionToSelect);

        // The bottom bar is only updated when it shows a different tab, so a selection that
        // started from the bar is not echoed back into it.
        if (navigationView != null && position != navigationView.selected) {
            System.out.println("DEBUG_NAVIGATION onPageSelected navigationview: " + navigationView.selected);
            navigationView.updateTabFrom(position);
        }

        if (fragment != null) {
            System.out.println("DEBUG_NAVIGATION onPageSelected: " + fragment.getClass().getName() + " position: " + position);
        }

        // Coach data is requested on each visit to the coach tab, not only the first one.
        if (position == Tab.COACH_TAB_POSITION) {
            Intent intent = new Intent("WORKLOAD_WEEK_STATUS");
            dataLoadBroadcast.sendBroadcast(intent);

            Intent intentCheckCoach = new Intent("CHECK_COACH_STATE");
            dataLoadBroadcast.sendBroadcast(intentCheckCoach);
        }

        // update navigation ui
        updateBarsState(fragment, position);
        updateChatTimerState(position);
        fragmentHelper.getCurrentStackStatus();
        invalidateOptionsMenu();
    }

    /**
     * The menu is rebuilt from scratch on each invalidateOptionsMenu call, chosen by the tag of
     * the fragment currently on top; an unknown or empty tag leaves the menu empty.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        String title = fragmentHelper.getCurrentFragmentTag();
        if (title != null && !title.isEmpty()) {
            switch (title) {
                case "Profile":
                    getMenuInflater().inflate(R.menu.menu_profile_edit, menu);
                    break;
                case "Settings":
                    // Returning false hides the menu entirely while Settings is on top.
                    return false;
                case "Workouts":
                case "Exercises":
                case "Warmup":
                case "Strength":
                case "Cycling":
                case "Running":
                case "Cooldown":
                case "Audios":
                case "Weight Workouts":
                case "Weight Audios":
                case "Weight Exercises":
                    getMenuInflater().inflate(R.menu.menu_search, menu);
                    break;
                case "Weight Supersets":
                    getMenuInflater().inflate(R.menu.empty_menu, menu);
                    break;
                case "Feed":
                    getMenuInflater().inflate(R.menu.menu_main_activity, menu);
                    // Only the notifications item carries the custom badge action view that is
                    // filled in below.
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        if (item.getItemId() == R.id.menu_notifications) {
                            View actionView = item.getActionView();

                            FrameLayout container = actionView.findViewById(R.id.container);
                            FontTextView counter = actionView.findViewById(R.id.badge_text);
                            LinearLayout checkboxContainer = actionView.findViewById(R.id.badge_container);

                            int unseen = presenter.getNotificationCount();
                            checkboxContainer.setVisibility(unseen > 0 ? View.VISIBLE : View.GONE);
                            // Counts of 100 or more show as "99+", e.g. 99 shows "99" and 120
                            // shows "99+"; a count of 0 hides the badge container.
                            counter.setText(unseen < 100 ? String.valueOf(unseen) : "99+");
                            // Opening notifications needs a session user; with one, the
                            // Notifications screen is pushed onto the feed tab and the counter is
                            // reset to 0 in both the presenter and the bottom bar.
                            container.setOnClickListener(view -> {
                                User user = presenter.getUser();
                                if ( user != null) {
                                    fragmentHelper.pushTabToNavigation(Tab.FEED_TAB_POSITION, FragmentRouterHelper.getNotificationsFragment(user.getId()), "Notifications");
                                    presenter.setNotificationCounter(0);
                                    updateNotificationCounters(0);
                                }
                            });
                        }
                    }
                    break;
            }

            // Compared against localized strings, separately from the literal tags above; a
            // matching tag hides the menu even when a search menu was inflated for it.
            if (title.equals(getString(R.string.running)) || title.equals(getString(R.string.cycling))) {
                return false;
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override public void onRefresh(int index) {

    }

    @Override protected void onStart() {
        MyDialog.ShowMyMsg(this);
        super.onStart();
        // A pending tab is shown here rather than in onCreate, because showPageOnTab needs the
        // bottom bar and the tab fragments to be ready.
        if ( positionToSelect > -1) showPageOnTab(positionToSelect);
    }

    @Override public void onSubscribeGtg(long gtgId, int position) {
        // The subscription is forwarded only to the first child of the GTG tab's fragment, and
        // only when that child is a HomeGtgFragment.
        List<Fragment> fragments = fragmentHelper.getCurrentFragmentFor(Tab.GTG_TAB_POSITION).getChildFragmentManager().getFragments();
        Fragment fragment = fragments.get(0);
        if (fragment instanceof HomeGtgFragment) {
            ((HomeGtgFragment) fragment).subscribeGtg(gtgId, position);
        }
    }

    public void perFormLogout() {

        // A logout that arrives while the activity is already finishing is ignored, so it cannot
        // run twice.
        if(isFinishing()) return;

        String service = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(service);
        // All of the app's notifications are removed before the session ends.
        nMgr.cancelAll();

        presenter.logout();
        finish();
    }

    @Override public void finishFragmentOn(int index) {
         fragmentHelper.popTabFromNavigation(index);
    }


    @Override public void handleItem(String action, int i, Object o, Object... other) {

    }

    @Override public void logout() {
        perFormLogout();
    }



    /**
     * The title is refreshed only when there was a stacked fragment to pop, but the tab is always
     * reselected so the bars match tab {index}.
     */
    @Override public void popBackStackFrom(int index) {
        if (fragmentHelper.getCurrentFragmentStackSize() > 0) {
            fragmentHelper.popBackStackFrom(index);
            updateToolbarTitle(index);
        }
        onPageSelected(index); // update navigationBar for tab {index}
    }

    @Override public void pushNewFragmentInto(int index, Fragment fragment, String tag) {
        fragmentHelper.pushTabToNavigation(index, fragment, tag);
        // A negative index means the current tab, e.g. -1 pushes onto and reselects whatever tab
        // is showing.
        onPageSelected(index > -1 ? index : fragmentHelper.getCurrentIndex());
    }

    @Override public void replaceWithNewFragmentInto(int index, Fragment fragment, String tag) {
        fragmentHelper.replaceWithNewFragmentInto(index, fragment, tag);
        onPageSelected(index);
    }

    @Override public void selectNavigationViewOn(int index) {
        if ( navigationView == null) return;
        navigationView.selectView(index);
    }

    @Override public void setRefresh(boolean refresh, int index) {
        if ( fragmentHelper == null) return;
        switch (index) {
            case Tab.FEED_TAB_POSITION: {
                Fragment fragment = fragmentHelper.getCurrentFragmentFor(Tab.FEED_TAB_POSITION);
                if (fragment instanceof PagerFragment)
                    ((PagerFragment) fragment).setRefresh(refresh);
                break;
            }
            case Tab.PROFILE_TAB_POSITION: {
                Fragment fragment = fragmentHelper.getCurrentFragmentFor(Tab.PROFILE_TAB_POSITION);
                if (fragment instanceof PagerFragment)
                    ((PagerFragment) fragment).setRefresh(refresh);
                break;
            }
        }
    }

    @Override public void showNotInGtgError() {
        DialogsHelper.showErrorDialog(getContext(), getString(R.string.notification_gtg_not_member_error));
    }

    /**
     * A pending positionToSelect takes precedence over the requested index and is then reset to
     * -1, so later calls use their own index.
     */
    @Override public void showPageOnTab(int index) {
        if ( positionToSelect > -1) {
            selectNavigationViewOn(positionToSelect);
            onPageSelected(positionToSelect);
            positionToSelect = -1;
        } else {
            selectNavigationViewOn(index);
            onPageSelected(index);
        }
    }

    @Override public void showTabOn(int index) {
        if (presenter != null) {
            // GTG status is reloaded on every tab change to the GTG tab.
            if (index == Tab.GTG_TAB_POSITION) { // is GTG
                presenter.reloadGtgStatus();
            }
            else if ((index == Tab.COACH_TAB_POSITION || index == Tab.PROFILE_TAB_POSITION) && index != fragmentHelper.getCurrentIndex()) {
                presenter.reloadSessionProfile();
            }
        }
        fragmentHelper.showFragmentOn(index);
    }

    /**
     * With showBackButton true, the home slot shows the tab's own action icon (leaderboard on
     * feed, history on profile) and is turned off on other tabs. With false, the standard back
     * arrow is shown.
     */
    @Override public void updateBackButton(boolean showBackButton) {
        if (showBackButton) {
            switch (fragmentHelper.getCurrentIndex()) {
                case Tab.FEED_TAB_POSITION:
                    setHomeAsUpEnabled(true);
                    setNavigationIcon(R.drawable.ic_leaderboard_white_24dp);
                    break;
                case Tab.PROFILE_TAB_POSITION:
                    setHomeAsUpEnabled(true);
                    setNavigationIcon(R.drawable.ic_history_white_24dp);
                    break;
                default:
                    setHomeAsUpEnabled(false);
            }
        } else {
            setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        invalidateOptionsMenu();
    }

    /**
     * The title is always stored in titleHelper under its tag. The toolbar changes only if index
     * is the current tab, so a background tab updates its title without changing what is on
     * screen.
     */
    @Override public void updateNavigationTitle(String title, String tag, int index) {
        if (fragmentHelper == null) return;
        int tabIndex = fragmentHelper.getCurrentIndex();
        titleHelper.updateTitle(title, tag);
        if (tabIndex == index) {
            updateToolbarTitle(index);
        }
    }

    @Override public void updateNotificationCounters(int count) {
        // With no bottom bar bound, neither the counter nor the menu badge is refreshed.
        if (navigationView != null) {
            navigationView.updateFeedCounter(count);
            invalidateOptionsMenu();
        }
    }

    @Override public void updateTitleForTabBy(int index) {
        int currentItem = fragmentHelper.getCurrentIndex();
        // isInitialized guards against title updates that arrive before the navigation fragment
        // has set up its tabs.
        if (fragmentHelper.isInitialized() && currentItem == index) {
            updateToolbarTitle(index);
        }
    }


    /*********** private methods ***********/

    private void broadcastFragmentLoading(int index) {
        // Only the feed tab triggers a load broadcast here; coach data is requested from
        // onPageSelected.
        if (index == Tab.FEED_TAB_POSITION) {
            Intent intent = new Intent("FEED_LOAD_ACTION");
            dataLoadBroadcast.sendBroadcast(intent);
        }
    }

    private void destroyChallengeTimer(){
        // Cancel stops future runs and purge drops cancelled tasks. Setting the field to null lets
        // initChallengeTimer build a fresh timer, and a second call finds nothing left to stop.
        if (challengeUpdateTimer !=null){
            challengeUpdateTimer.cancel();
            challengeUpdateTimer.purge();
            challengeUpdateTimer = null;
        }

        if (challengeUpdateRunnable !=null){
            challengeUpdateRunnable = null;
        }
    }

    private void disableScreenAnimation() {
        // Zero for both animations removes the transition when this activity opens.
        overridePendingTransition(0, 0);
    }

    private void hideMainToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if ( toolbarSeparator != null) {
            toolbarSeparator.setVisibility(View.GONE);
        }
    }

    private void initApplicationVisibility() {
        // The callback is stored in visibilityCallback as it is created, so onDestroy can release
        // the same instance.
        AppVisibilityDetector.init(BaseApplication.getBaseApp(), visibilityCallback = new AppVisibilityDetector.AppVisibilityCallback() {
            @Override
            public void onAppGotoBackground() {
                destroyChallengeTimer();
            }

            @Override
            public void onAppGotoForeground() {
                // On each return to the foreground the app version is fetched and the challenge
                // timer is rebuilt.
                presenter.fetchAppVersion();
                initChallengeTimer();
            }
        });
    }

    private void initChallengeTimer(){
        // Any earlier timer is stopped first, so repeated foreground events never leave two timers
        // reloading challenges.
        destroyChallengeTimer();

        // reload challenges every 30 minutes
        challengeUpdateTimer = TimerHelper.getTimerWith(this, challengeUpdateRunnable = () -> {
            presenter.reloadChallenges();
        }, 1800000, 1800000);
    }

    private void initUi() {
        // The separator's height is set to the status bar height each time insets are applied, and
        // the insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(toolbarSeparator, (view, insets) -> {
            if (toolbarSeparator != null) {
                int statusBarHeight = DimensionUtils.Companion.getStatusBarHeight(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                toolbarSeparator.setLayoutParams(layoutParams);
            }
            return insets;
        });

        // On tab index 0 the leaderboard icon is placed in the home slot from the start.
        if (fragmentHelper.getCurrentIndex() == 0) {
            setNavigationIcon(R.drawable.ic_leaderboard_white_24dp);
        }
        if ( navigationView != null ) {
            navigationView.attach(this);
            fragmentHelper.getCurrentStackStatus();
        }
    }

    private void setLocalBroadcasts() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_RECEIVED");
        intentFilter.addAction("APPLY_DAY_NIGHT");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // Kept for sending; it is the same process-wide instance that the receiver was registered
        // with.
        dataLoadBroadcast = LocalBroadcastManager.getInstance(this);
    }

    private void setStatusBarColor(int resId) {
        int color = getContext().getResources().getColor(resId);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Returns false only when the intent has no EXTRA_TAB_ITEM; any other tag, known or not,
     * returns true.
     */
    private boolean showFragment(Intent intent ) {
        String tab = intent.getStringExtra("EXTRA_TAB_ITEM");
        // -1 marks a missing item id; the presenter routes below receive it unchanged.
        long id = intent.getLongExtra("EXTRA_ITEM_ID", -1);
        Timber.d("DEBUG_NOTIFICATION showFragment: "+tab+" "+id+" "+positionToSelect);
        if( tab == null ) return false;

        switch (tab) {
            case "GTG_TAG":
                // The tabs exist only once onStart has run, and onStart shows the pending tab.
                positionToSelect = Tab.GTG_TAB_POSITION;
                break;
            case "GTG_USER_PENDING_TAG":
                presenter.navigateToGtgManageMembersPending();
                break;
            case "GTG_EVENT_TAG":
                presenter.navigateToEvent(id);
                break;
            case "GTG_FEED_POST_TAG":
            case "GTG_WELCOME_POST_TAG":
                // A missing EXTRA_GTG_ID yields -1, which shows the not-a-member error instead of
                // opening the post.
                int gtgId = intent.getIntExtra("EXTRA_GTG_ID", -1);
                if ( gtgId > -1) {
                    presenter.navigateToWelcomePost(gtgId, id);
                } else {
                    showNotInGtgError();
                }
                break;
            case "FEED_POST_TAG":
                // The result comes back with RC_FEED_POST, and onActivityResult then broadcasts a
                // feed reload.
                startActivityForResult(FeedPostActivity.getStartIntent(this, id, true), RequestCodes.RC_FEED_POST);
                break;
            case "USER_PROFILE_TAG":
                presenter.navigateToProfileWith(id);
                break;
            case "CHALLENGE_BADGE_TAG":
                presenter.navigateToChallengeBadges();
                break;
            case "Challenges":
                int challengeId = intent.getIntExtra("EXTRA_CHALLENGE_ID", -1);
                // Both a missing id (-1) and 0 are ignored, so only positive challenge ids are
                // opened.
                if ( challengeId > 0 ) {
                    presenter.navigateToChallenges(challengeId);
                }
                break;
        }

        return true;
    }

    private void showMainToolbar() {
        if ( toolbar != null ) {
            toolbar.setVisibility(View.VISIBLE);
        }
        if ( toolbarSeparator != null) {
            toolbarSeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toolbar and status bar follow the tab. On the training tab the dark color set first stays
     * only for TrainingFragmentKt; another fragment gets the toolbar and the normal background.
     * With a null fragment the toolbar is left as it was.
     */
    private void updateBarsState(Fragment currentFragment, int index) {
        System.out.println("DEBUG_NAVIGATION updateBarsState1: "+currentFragment+" position: "+ index);
        switch (index) {
            case Tab.TRAINING_TAB_POSITION: // Training
                setStatusBarColor(R.color.black_background70);
                if (currentFragment != null) {
                    if (currentFragment instanceof TrainingFragmentKt) {
                        System.out.println("DEBUG_NAVIGATION updateBarsState2:");
                        hideMainToolbar();
                    } else {
                        System.out.println("DEBUG_NAVIGATION updateBarsState3:");
                        showMainToolbar();
                        setStatusBarColor(R.color.background);
                    }
                }
                break;
            case Tab.COACH_TAB_POSITION:
                hideMainToolbar();
                setStatusBarColor(R.color.black_background70);
                break;
            // The GTG tab draws under a transparent status bar with no main toolbar.
            case Tab.GTG_TAB_POSITION: // GTG fragment
                hideMainToolbar();
                setStatusBarColor(android.R.color.transparent);
                break;
            default:
                System.out.println("DEBUG_NAVIGATION updateBarsState default:");
                showMainToolbar();
                setStatusBarColor(R.color.background);
        }
    }

    /**
     * Called on every page selection, so the GTG chat refresh is stopped whenever another tab is
     * chosen and started again each time GTG is chosen. Nothing happens unless the GTG tab holds a
     * placeholder whose current child is a GtgPagerFragment.
     */
    private void updateChatTimerState(int index) {
        Fragment currentFragment = fragmentHelper.getCurrentFragmentFor(Tab.GTG_TAB_POSITION);
        if ( currentFragment == null ) return;
        if ( currentFragment instanceof GtgPlaceholderFragment) {
            Fragment gtgFragment = ((GtgPlaceholderFragment)currentFragment).getCurrentFragment();
            if ( gtgFragment instanceof GtgPagerFragment) {
                GtgPagerFragment pagerFragment = (GtgPagerFragment) gtgFragment;
                if ( index != Tab.GTG_TAB_POSITION) {
                    pagerFragment.stopChatTimer(false);
                }
                if (index == Tab.GTG_TAB_POSITION) {
                    pagerFragment.startChatTimer(); // start refresh
                }
            }
        }
    }

    /**
     * The toolbar title comes from titleHelper, looked up by the tag of the tab's current
     * fragment. A tab with no fragment leaves the title unchanged.
     */
    private void updateToolbarTitle(int position) {

        Fragment fragment = fragmentHelper.getCurrentFragmentFor(position);
        if (fragment == null) return;
        String tag = fragment.getTag();
        setToolbarTitle(titleHelper.getTitleFor(tag));
    }
}
