/*
 * Callbacks a training screen implements so its driver can push the challenge list, toggle the
 * premium card, show dialogs and show or hide loading.
 */
package com.allalio.goliazapp.training.view;

import com.allalio.goliazapp.training.models.ChallengeStatus;

import java.util.ArrayList;

public interface TrainingFragmentView {

    void updateDataSet(ArrayList<ChallengeStatus> dataSet);

    void updatePremiumCardVisibility(boolean isVisible);

    void showClosedChallengeDialog(String content);

    void showChallengeNoSubscription();

    void showNoAvailableDialog(String content);

    void showLoading(boolean show);

}
