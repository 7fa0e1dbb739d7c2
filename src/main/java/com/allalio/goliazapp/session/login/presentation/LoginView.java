/*
 * Screen operations the login presenter drives: going to registration or closing, error and
 * timeout dialogs, hiding progress, and reset-password feedback.
 */
package com.allalio.goliazapp.session.login.presentation;

import com.allalio.goliazapp.session.models.FacebookGraphResult;

public interface LoginView {
    void goToRegisterActivity(FacebookGraphResult result);
    void showFacebookErrorDialog();
    void hideProgressDialog();
    void showLoginErrorDialog();
    void finishActivity();
    void showResetPasswordResult(Object result);
    void showTimeoutAlert();
    void clearFieldErrors();
}
