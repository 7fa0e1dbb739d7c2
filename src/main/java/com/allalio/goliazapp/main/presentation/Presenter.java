/*
 * Declares onDestroy, the teardown method every presenter must implement.
 */
package com.allalio.goliazapp.main.presentation;

public interface Presenter {

    void onDestroy();
}
