/*
 * Package-private contract whose one method, onDestroy, CoachPresenter uses to detach its data
 * listeners.
 */
package com.allalio.goliazapp.pt.coach.presentation;

interface Presenter {
    void onDestroy();
}
