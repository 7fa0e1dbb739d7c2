/*
 * Callback the placeholder presenter uses to tell its screen that no network is available.
 */
package com.allalio.goliazapp.pt.personal_trainer_placeholder.view;

public interface PtPlaceholderFragmentView {

    void showNoInternet();
}
