/*
 * Callbacks the presenter uses to drive the placeholder screen's display.
 */
package com.allalio.goliazapp.gtg.placeholder.view;

public interface GtgPlaceholderView {
    void showTimeOut();

    void updateLoading(boolean loading);

    void notifyGtgStatusUpdated(boolean joinGtg);

    void reloadFragments();
}
