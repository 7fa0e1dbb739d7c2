/*
 * Declares one teardown callback, onDestroy, that presenters must implement.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.presentation;

public interface Presenter {
    void onDestroy();
}
