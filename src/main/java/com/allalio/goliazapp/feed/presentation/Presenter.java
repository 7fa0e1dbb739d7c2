/*
 * Two lifecycle callbacks, onStart and onStop, that a presenter implements.
 */
package com.allalio.goliazapp.feed.presentation;

public interface Presenter {
    void onStart();

    void onStop();
}
