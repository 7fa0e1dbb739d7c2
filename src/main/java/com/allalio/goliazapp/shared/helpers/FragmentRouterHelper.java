/*
 * Central factory for the app's screens: each static method builds a new fragment, either
 * directly, through the fragment's own newInstance, or as a PagerFragment whose pages are
 * described by a list of initializers. Nothing is cached, so every call returns a fresh fragment
 * that the caller must add or replace itself.
 */
package com.allalio.goliazapp.shared.helpers;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragment;
import com.allalio.goliazapp.feed.FeedPagerFragment;
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerFragment;
import com.allalio.goliazapp.gtg.home.view.HomeGtgFragment;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.history.History;
import com.allalio.goliazapp.history.HistoryFragment;
import com.allalio.goliazapp.leaderboard.Leaderboard;
import com.allalio.goliazapp.leaderboard.LeaderboardFragment;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.notification.fragment.view.NotificationsFragment;
import com.allalio.goliazapp.profile.user_profile.pager.view.UserProfilePagerFragment;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;

import java.util.ArrayList;

public class FragmentRouterHelper {
    
    public static CoachFragment getCoachFragment() { return new CoachFragment(); }

    public static Fragment getProfilePagerFragment() {
        return new UserProfilePagerFragment();
    }

    public static Fragment getLeaderboardFragment() {
        // One initializer per leaderboard tab, each with null arguments; the capacity and the loop
        // both use Leaderboard.tabsSize(), so a tab count of 3 yields three pages.
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(Leaderboard.tabsSize());
        for (int i = 0; i < Leaderboard.tabsSize(); i++) {
            initializers.add(new LeaderboardFragment.Initializer(null, null));
        }
        return PagerFragment.newInstance(initializers, R.drawable.bg_profile_1200_1800, true, true, true, true);
    }

    public static Fragment getHistoryFragment(long userId) {
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(History.tabsSize());
        for (int i = 0; i < History.tabsSize(); i++) {
            // Every history page gets the same userId, so all tabs show data for that one user.
            initializers.add(new HistoryFragment.Initializer(null, null, userId));
        }
        // Differs from getHistoryFragmentWithBackground only by the two extra 0 arguments before
        // the background, which select a different PagerFragment.newInstance overload; both use
        // the same drawable and flags.
        return PagerFragment.newInstance(initializers, 0, 0, R.drawable.bg_profile_1200_1800, true, false, true, false);
    }

    /**
     * Declared as MainFragment, so callers get that type without a cast; its pages match those of
     * getHistoryFragment.
     */
    public static MainFragment getHistoryFragmentWithBackground(long userId) {
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(History.tabsSize());
        for (int i = 0; i < History.tabsSize(); i++) {
            initializers.add(new HistoryFragment.Initializer(null, null, userId));
        }
        return PagerFragment.newInstance(initializers, R.drawable.bg_profile_1200_1800, true, false, true, false);
    }


    public static Fragment getGtgPagerFragment() {
        return new GtgPagerFragment();
    }


    public static Fragment getFeedPagerFragment() {
        return FeedPagerFragment.newInstance();
    }

    public static Fragment getNotificationsFragment(long whichUserNotifications) {
        return NotificationsFragment.newInstance(whichUserNotifications);
    }

    public static Fragment getTrainingFragmentKt() {
        return new TrainingFragmentKt();
    }

    public static Fragment getWorkloadFragment() {
        return new WorkloadFragment();
    }

    /**
     * plannedDate and calendarActivityId are passed unchanged to the fragment's newInstance.
     */
    public static CrosstrainingListFragment getCrosstrainingListFragment(String plannedDate, int calendarActivityId) {
        return CrosstrainingListFragment.newInstance(plannedDate, calendarActivityId);
    }

    public static Fragment getHomeGtgFragment() { return new HomeGtgFragment(); }

    public static Fragment getGtgPlaceholderFragment() { return new GtgPlaceholderFragment(); }
}
