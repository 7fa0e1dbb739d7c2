/*
 * Supplies five fixed root fragments, one per tab, each a BaseFeedFragment wrapping that tab's
 * start screen. Push, pop, replace and lookup calls are sent to the root at a given index. Each
 * root keeps its own stack in its child fragment manager, and the top fragment is the last one in
 * that manager's list. currentIndex records the tab chosen through selectTab and receives pushes
 * made without an index.
 */
package com.allalio.goliazapp.main.navigation.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerFragment;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderFragment;
import com.allalio.goliazapp.main.base.BaseFeedFragment;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;

import java.util.List;

public class NavigationPagerAdapter extends FragmentStatePagerAdapter {

    private static final int TABS_NR = 5;

    /**
     * initNavigation must run before any lookup or push, because these slots start as null.
     */
    private Fragment tabStack[] = new Fragment[TABS_NR];

    public int currentIndex;

    Context context;


    public NavigationPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other pages stay at most started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return tabStack.length;
    }

    /**
     * Returns null if the root is not added or its child manager holds no fragments. For example,
     * a list of three fragments gives the one at index 2.
     */
    public Fragment getCurrentFragment(int index) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[index];
        if (!baseFeedFragment.isAdded()) {
            return null;
        }
        FragmentManager fm = baseFeedFragment.getChildFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();

        int currentFragmentIndex = fragmentList.size() - 1;
        if (currentFragmentIndex < 0) {
            return null;
        }
        return fragmentList.get(currentFragmentIndex);
    }

    /**
     * On the Coach tab the root's tag is replaced by PERSONAL_TRAINER unless the top fragment is a
     * PtSubscriptionFragment. A null top fragment also gives PERSONAL_TRAINER.
     */
    public String getFragmentTagFor(int tabIndex) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[tabIndex];
        if (!baseFeedFragment.isAdded()) {
            return null;
        }
        String tag = baseFeedFragment.getCurrentTag();
        if(tabIndex == Tab.COACH_TAB_POSITION) {
            Fragment fragment = getCurrentFragment(tabIndex);
            if(!(fragment instanceof PtSubscriptionFragment)) {
                return Tab.PERSONAL_TRAINER;
            }
        }
        return tag;
    }

    @Override
    public Fragment getItem(int index) {
        return tabStack[index];
    }

    /**
     * Resets currentIndex to 0 and returns the adapter itself for chaining.
     */
    public NavigationPagerAdapter initNavigation(Context context) {
        this.context = context;
        initTabs();
        currentIndex = 0;
        return this;
    }

    /**
     * The array order fixes the tab positions: 0 Feed, 1 Training, 2 Coach, 3 Gtg placeholder, 4
     * Profile. Each call builds new root instances.
     */
    public void initTabs() {
        tabStack = new Fragment[] {
                BaseFeedFragment.newInstance(FragmentRouterHelper.getFeedPagerFragment(), Tab.FEED),
                BaseFeedFragment.newInstance(FragmentRouterHelper.getTrainingFragmentKt(), Tab.TRAINING),
                BaseFeedFragment.newInstance(FragmentRouterHelper.getCoachFragment(), Tab.COACH),
                BaseFeedFragment.newInstance(FragmentRouterHelper.getGtgPlaceholderFragment(), Tab.GTG_PLACEHOLDER),
                BaseFeedFragment.newInstance(FragmentRouterHelper.getProfilePagerFragment(), Tab.PROFILE)
        };
    }

    public void popBackStackFrom(int tabIndex) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[tabIndex];
        baseFeedFragment.popBackStack();
    }

    /**
     * A null slot is ignored. For a GtgPlaceholderFragment root, the chat timer of its current
     * pager fragment is stopped with false before the pop.
     */
    public void popFragment(int index) {
        if (tabStack[index] != null) {
            if(tabStack[index] instanceof GtgPlaceholderFragment) {
                GtgPlaceholderFragment placeholder = (GtgPlaceholderFragment) tabStack[index];
                GtgPagerFragment gtgPagerFragment = (GtgPagerFragment) placeholder.getCurrentFragment();
                if(gtgPagerFragment != null) {
                    gtgPagerFragment.stopChatTimer(false);
                }
            }

            BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[index];
            baseFeedFragment.popFragment();
        }
    }

    /**
     * Targets currentIndex rather than an index passed by the caller.
     */
    public void pushFragment(Fragment fragment, String tag) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[currentIndex];
        baseFeedFragment.showFragment(fragment, true, tag);
    }

    public void pushFragmentOn(int tabIndex, Fragment fragment, String tag) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[tabIndex];
        baseFeedFragment.showFragment(fragment, true, tag);
    }

    public void replaceFragmentOn(int tabIndex, Fragment fragment, String tag) {
        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) tabStack[tabIndex];
        baseFeedFragment.replaceFragment(fragment, tag);
    }

    /**
     * Only records the index; the caller moves the pager itself.
     */
    public void selectTab(int index) {
        currentIndex = index;
    }

}
