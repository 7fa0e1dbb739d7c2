/*
 * Declares the package-private contract presenters here share: a single onDestroy callback.
 */
package com.allalio.goliazapp.training.presentation;

interface Presenter {

    void onDestroy();

}
