/*
 * Declares a package-private pair of start and stop callbacks.
 */
package com.allalio.goliazapp.onboarding.onboarding_four.presentation;

interface Presenter {
    void onStart();

    void onStop();
}
