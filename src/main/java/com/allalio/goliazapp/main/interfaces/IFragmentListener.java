/*
 * Operations a hosted fragment asks of its host: log out, push, replace or finish fragments on a
 * tab index, set titles by tag, select pages.
 */
package com.allalio.goliazapp.main.interfaces;

import androidx.fragment.app.Fragment;

public interface IFragmentListener {
    void logout();
    void pushNewFragmentInto(int index, Fragment fragment, String tag);
    void replaceWithNewFragmentInto(int index, Fragment fragment, String tag);
    void updateNavigationTitle(String tag, String title, int index);
    void finishFragmentOn(int index);
    void showPageOnTab(int index);
    void selectNavigationViewOn(int index);
}
