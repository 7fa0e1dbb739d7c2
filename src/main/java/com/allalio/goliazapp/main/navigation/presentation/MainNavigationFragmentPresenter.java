/*
 * Tracks the selected tab and a count of pushed fragments for each tab. Each push, pop and replace
 * is forwarded to the view, and then the current tab's stack state is reported. The count array
 * has five slots, one per Tab position, and the hosting fragment saves and restores it whole.
 */
package com.allalio.goliazapp.main.navigation.presentation;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.main.navigation.view.MainNavigationFragmentView;

public class MainNavigationFragmentPresenter {

    /**
     * Counts never drop below zero, because pops and replaces decrement only a positive count.
     */
    private int currentItemIndex = 0, fragmentStackSizes[] = { 0, 0, 0, 0, 0 };

    MainNavigationFragmentView view;

    public MainNavigationFragmentPresenter(MainNavigationFragmentView view) {
        this.view = view;
    }

    public void clearStackOn(int index) {
        fragmentStackSizes[index] = 0;
    }

    public int getCurrentFragmentStackSize() {
        return fragmentStackSizes[currentItemIndex];
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    /**
     * Sends true when the current tab's count is zero or less. For example, after one push and one
     * pop on tab 0 the count is back to 0, so true is sent.
     */
    public void getCurrentStackStatus() {
        view.updateBackButton(isEmptyStack(fragmentStackSizes[currentItemIndex]));
    }

    /**
     * Returns the array itself, so changes made through it change this presenter's counts.
     */
    public int[] getFragmentStackSizes() {
        return fragmentStackSizes;
    }

    public boolean isEmptyStack(int size) {
        // Anything at or below zero counts as empty.
        return size <= 0;
    }

    public void popTabFromNavigation(int index) {
        view.popFragment(index);
        if(fragmentStackSizes[index] > 0) {
            fragmentStackSizes[index]--;
        }
        getCurrentStackStatus();
    }

    public void pushTabToNavigation(int index, Fragment fragment, String tag) {
        view.pushFragment(index, fragment, tag);
        // A negative index pushes onto the current tab, so that tab's count goes up.
        fragmentStackSizes[index > -1 ? index : currentItemIndex]++;
        getCurrentStackStatus();
    }

    public void replaceWithNewFragmentInto(int index, Fragment fragment, String tag) {
        view.replaceFragment(index, fragment, tag);

        int fragmentCount = fragmentStackSizes[index];
        if(fragmentCount > 0) {
            fragmentStackSizes[index]--;
        }

        getCurrentStackStatus();
    }

    public void setCurrentItemIndex(int currentItemIndex) {
        this.currentItemIndex = currentItemIndex;
    }

    /**
     * Keeps the given array by reference without copying it.
     */
    public void setFragmentStackSizes(int[] fragmentStackSizes) {
        this.fragmentStackSizes = fragmentStackSizes;
    }
}
