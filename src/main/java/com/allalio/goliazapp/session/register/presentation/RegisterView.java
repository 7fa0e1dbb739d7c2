/*
 * Screen operations the register presenter drives: finishing either registration path, generic or
 * coded error dialogs, and hiding progress.
 */
package com.allalio.goliazapp.session.register.presentation;

import com.allalio.goliazapp.session.models.FacebookGraphResult;

public interface RegisterView {
    void finishRegister();
    void finishFacebookRegister(FacebookGraphResult result);
    void showErrorDialog();
    void hideProgressDialog();
    void showErrorDialogFromCode(int error);
}
