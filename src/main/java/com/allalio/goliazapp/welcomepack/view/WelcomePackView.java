/*
 * Callbacks the presenter uses to display items, errors and the loading state.
 */
package com.allalio.goliazapp.welcomepack.view;

import com.allalio.goliazapp.welcomepack.model.WelcomePack;

import java.util.ArrayList;

public interface WelcomePackView {
    void showWelcomePack(ArrayList<WelcomePack.Response.Item> items);

    void showError();

    void setRefresh(boolean status);
}
