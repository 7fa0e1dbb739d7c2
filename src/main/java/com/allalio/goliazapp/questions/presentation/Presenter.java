/*
 * Lifecycle hooks a presenter receives from its hosting view.
 */
package com.allalio.goliazapp.questions.presentation;

public interface Presenter {
    void onStart();
    void onDestroy();
}
