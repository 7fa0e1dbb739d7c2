/*
 * Callbacks that show a tab, clear its stack or refresh its title, each by index.
 */
package com.allalio.goliazapp.main.interfaces;

public interface IBottomNavigationListener {
    void showTabOn(int index);
    void popBackStackFrom(int index);
    void updateTitleForTabBy(int index);
}
