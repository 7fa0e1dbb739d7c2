/*
 * Callbacks a subscription screen implements to show prices, plan duration, loaded plan ids,
 * errors, activation and progress dialog dismissal.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments;

import java.util.ArrayList;

public interface PtSubscriptionFragmentView {

    void showSubscriptionError();

    void updatePrice(String price);

    void updateWeeklyPrice(String price);

    void updateDuration(String duration);

    void onSubscriptionActivate();

    void loadPlans(ArrayList<String> planIds);

    void hideProgressDialog();
}
