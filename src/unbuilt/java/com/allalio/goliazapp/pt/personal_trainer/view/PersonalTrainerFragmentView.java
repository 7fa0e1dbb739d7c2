/*
 * Callbacks the presenter uses to drive its fragment: pager setup, progress, keyboard, errors and
 * navigation.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

public interface PersonalTrainerFragmentView {
    void setupPager();
    void setProgress(boolean start);
    void hideKeyboard();

    void showErrorDialog(int  requestCode);
    void showErrorToast(int  requestCode);

    void navigateToWorkload();
}
