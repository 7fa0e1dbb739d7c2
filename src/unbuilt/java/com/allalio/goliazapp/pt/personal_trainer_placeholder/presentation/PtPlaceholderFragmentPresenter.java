/*
 * Presenter for the personal trainer placeholder screen: it opens the personal trainer through the
 * router when the network is available, and otherwise asks the view to show a no-internet message.
 */
package com.allalio.goliazapp.pt.personal_trainer_placeholder.presentation;

import com.allalio.goliazapp.helpers.NetworkHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.pt.personal_trainer_placeholder.view.PtPlaceholderFragmentView;

public class PtPlaceholderFragmentPresenter {

    PtPlaceholderFragmentView view;
    RouterHelper router;
    NetworkHelper networkHelper;

    public PtPlaceholderFragmentPresenter(PtPlaceholderFragmentView view, RouterHelper router, NetworkHelper networkHelper) {
        this.view = view;
        this.router = router;
        this.networkHelper = networkHelper;
    }

    public void navigateToPersonalTrainer() {
        // Availability is checked on each call, so a retry after reconnecting navigates.
        if (networkHelper.isNetworkAvailable())
            router.navigateToPersonalTrainer();
        else
            view.showNoInternet();
    }
}
