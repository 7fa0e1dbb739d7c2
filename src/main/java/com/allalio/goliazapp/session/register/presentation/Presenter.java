/*
 * Lifecycle contract: onDestroy releases the listeners the presenter registered.
 */
package com.allalio.goliazapp.session.register.presentation;

public interface Presenter {
    void onDestroy();
}
