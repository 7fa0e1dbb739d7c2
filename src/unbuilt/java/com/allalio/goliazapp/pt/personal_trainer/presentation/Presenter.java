/*
 * Lifecycle hooks that a hosting fragment forwards to its presenter.
 */
package com.allalio.goliazapp.pt.personal_trainer.presentation;

interface Presenter {

    void onStart();

    void onStop();

    void onDestroyView();
}
