/*
 * Builds the fragments used for navigation. Most getters create an instance directly or call a
 * newInstance factory. The leaderboard and history getters instead assemble a PagerFragment from
 * one initializer per tab, with the tab count taken from Leaderboard.tabsSize or History.tabsSize.
 * Each history initializer carries the user id, so every tab shows data for that user. Arguments
 * such as the user id, title and card id go to the fragment factories unchanged.
 */
package com.allalio.goliazapp.helpers;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragment;
import com.allalio.goliazapp.feed.FeedPagerFragment;
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerFragment;
import com.allalio.goliazapp.gtg.joinGtg.view.HomeGtgFragment;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.history.History;
import com.allalio.goliazapp.history.HistoryFragment;
import com.allalio.goliazapp.leaderboard.Leaderboard;
import com.allalio.goliazapp.leaderboard.LeaderboardFragment;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.notification.fragment.view.NotificationsFragment;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.profile.user_profile.pager.view.UserProfilePagerFragment;
import com.allalio.goliazapp.pt.coach_container_fragment.view.CoachFragment;
import com.allalio.goliazapp.pt.personal_trainer_placeholder.view.PtPlaceholderFragment;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;

import java.util.ArrayList;

public class FragmentRouterHelper {


    public static Fragment getLeaderboardFragment() {
        // The list is sized to the tab count, so it never has to grow. Every tab gets an identical
        // initializer with both arguments null.
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(Leaderboard.tabsSize());
        for (int i = 0; i < Leaderboard.tabsSize(); i++) {
            initializers.add(new LeaderboardFragment.Initializer(null, null));
        }
        // The background drawable and three flags go to PagerFragment; here the last flag is true,
        // unlike both history builders.
        return PagerFragment.newInstance(initializers, R.drawable.bg_profile_1200_1800, true, true, true);
    }

    public static Fragment getHistoryFragment(long userId) {
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(History.tabsSize());
        for (int i = 0; i < History.tabsSize(); i++) {
            initializers.add(new HistoryFragment.Initializer(null, null, userId));
        }
        // Uses the overload with two extra int arguments, both 0, before the background; the last
        // flag is false where the leaderboard passes true.
        return PagerFragment.newInstance(initializers, 0, 0, R.drawable.bg_profile_1200_1800, true, true, false);
    }

    /**
     * Same pages as getHistoryFragment but built with the shorter newInstance overload and typed
     * as MainFragment, so callers get MainFragment members without a cast.
     */
    public static MainFragment getHistoryFragmentWithBackground(long userId) {
        ArrayList<PagerFragment.PageInitializer> initializers = new ArrayList<>(History.tabsSize());
        for (int i = 0; i < History.tabsSize(); i++) {
            initializers.add(new HistoryFragment.Initializer(null, null, userId));
        }
        return PagerFragment.newInstance(initializers, R.drawable.bg_profile_1200_1800, true, true, false);
    }

    public static Fragment getPtSubcriptionFragment() {
        return new PtSubscriptionFragment();
    }

    public static Fragment getWorkloadFragment() {
        return new WorkloadFragment();
    }

    public static Fragment getFeedPagerFragment() {
        return FeedPagerFragment.newInstance();
    }

    public static Fragment getTrainingFragmentKt() {
        return new TrainingFragmentKt();
    }

    public static Fragment getProfilePagerFragment() {
        return new UserProfilePagerFragment();
    }

    /**
     * The user id is handed straight to NotificationsFragment's factory.
     */
    public static Fragment getNotificationsFragment(long userId) {
        return NotificationsFragment.newInstance(userId);
    }

    public static CoachFragment getCoachFragment() {
        return new CoachFragment();
    }

    public static Fragment getPersonalTrainerPlaceholder() {
        return new PtPlaceholderFragment();
    }

    /**
     * Title and card id go to the factory unchanged; the return type is concrete so callers need
     * no cast.
     */
    public static CrosstrainingListFragment getCrosstrainingListFragment(String title, int cardId) {
        return CrosstrainingListFragment.newInstance(title, cardId);
    }

    public static Fragment getGtgPlaceholderFragment() {
        return new GtgPlaceholderFragment();
    }

    public static Fragment getGtgPagerFragment() {
        return new GtgPagerFragment();
    }

    public static Fragment getHomeGtgFragment() {
        return new HomeGtgFragment();
    }
}
