/*
 * Callbacks the presenter uses to change a tab's fragment stack and report the back-button state.
 */
package com.allalio.goliazapp.main.navigation.view;

import androidx.fragment.app.Fragment;

public interface MainNavigationFragmentView {
    void popFragment(int index);
    void pushFragment(int tabIndex, Fragment fragment, String tag);
    void updateBackButton(boolean b);
    void replaceFragment(int index, Fragment fragment, String tag);
}
