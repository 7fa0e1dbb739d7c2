/*
 * Wraps a MainNavigationFragment and forwards each call unchanged, so callers manage tabs, back
 * stacks and the current fragment through this helper. Its only logic of its own is isInitialized.
 * All navigation state lives in the wrapped fragment; the helper keeps nothing but the reference.
 */
package com.allalio.goliazapp.main.presentation;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;

public class MainFragmentHelper {

    /**
     * Set once in the constructor; every method uses it, so a null here fails on the first call.
     */
    MainNavigationFragment mainFragment;

    public MainFragmentHelper(MainNavigationFragment mainNavFragment) {
        this.mainFragment = mainNavFragment;
    }

    public Fragment getCurrentFragment() {
        return mainFragment.getCurrentFragment();
    }

    public Fragment getCurrentFragmentFor(int itemIndex) {
        return mainFragment.getCurrentFragmentFor(itemIndex);
    }

    public int getCurrentFragmentStackSize() {
        return mainFragment.getCurrentFragmentStackSize();
    }

    public String getCurrentFragmentTag() {
        return mainFragment.getCurrentFragmentTag();
    }

    public int getCurrentIndex() {
        return mainFragment.getCurrentIndex();
    }

    public void getCurrentStackStatus() {
        mainFragment.getCurrentStackStatus();
    }

    public boolean isInitialized() {

        // The navigation counts as ready only once the fragment has a pager adapter; before that,
        // the tab and stack calls have nothing to act on.
        return mainFragment.getPagerAdapter() == null ? false : true;
    }

    public void popBackStackFrom(int itemIndex) {
        mainFragment.popBackStackFrom(itemIndex);
    }

    public void popCurrentFragment() {
        mainFragment.popCurrentFragment();
    }

    public void popTabFromNavigation(int tabPosition) {
        mainFragment.popTabFromNavigation(tabPosition);
    }

    public void pushTabToNavigation(int position, Fragment fragment, String newTag) {
        mainFragment.pushTabToNavigation(position, fragment, newTag);
    }

    public void replaceWithNewFragmentInto(int navTabIndex, Fragment newFragment, String newFragmentTag) {
        mainFragment.replaceWithNewFragmentInto(navTabIndex, newFragment, newFragmentTag);
    }

    public void setCurrentItemIndex(int pageIndex) {
        mainFragment.setCurrentItemIndex(pageIndex);
    }

    public void showFragmentOn(int itemIndex) {
        mainFragment.showFragmentOn(itemIndex);
    }
}
