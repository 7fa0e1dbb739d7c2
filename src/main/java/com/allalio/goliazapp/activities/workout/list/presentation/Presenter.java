/*
 * Lifecycle callbacks a screen forwards to its presenter: start, stop and destroy.
 */
package com.allalio.goliazapp.activities.workout.list.presentation;

interface Presenter {
    void onStart();

    void onStop();

    void onDestroy();
}
