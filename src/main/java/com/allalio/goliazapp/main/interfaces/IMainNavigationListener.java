/*
 * Receives the back-button state the navigation presenter computes from the current tab's stack
 * count.
 */
package com.allalio.goliazapp.main.interfaces;

public interface IMainNavigationListener {
    void updateBackButton(boolean hasFragment);
}
