/*
 * Declares the teardown hook a presenter provides; the routine list fragment calls it from its own
 * onDestroy.
 */
package com.allalio.goliazapp.activities.routines.list.presentation;

interface Presenter {
    void onDestroy();
}
