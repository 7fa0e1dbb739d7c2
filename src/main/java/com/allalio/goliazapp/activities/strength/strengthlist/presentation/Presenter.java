/*
 * Cleanup hook; StrengthListPresenter uses it to detach from its data manager.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.presentation;

public interface Presenter {
    void onDestroy();
}
