/*
 * Declares the single teardown hook, onDestroy, that presenters in this package implement.
 */
package com.allalio.goliazapp.activities.crosstraining.list.presentation;

interface Presenter {
    void onDestroy();
}
