/*
 * Decides which fragment the coach container shows. It attaches to the session, personal-trainer
 * and user-subscription managers from DataManager and reacts to their loading callbacks. Once the
 * session is loaded, a user with an active subscription leads to a trainer load, which then shows
 * Workload if the trainer has has_pt set or a placeholder otherwise; a null or unsubscribed user
 * gets the subscription fragment. If data is not loaded and the network is down, it shows
 * no-internet instead. The view calls initialize to start the flow and onDestroy to detach.
 */
package com.allalio.goliazapp.pt.coach_container_fragment.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.helpers.NetworkHelper;
import com.allalio.goliazapp.premium.subscription.managers.SubscriptionManager;
import com.allalio.goliazapp.pt.coach_container_fragment.view.CoachFragmentView;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.data.UserSubscriptionManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class CoachPresenter implements Presenter, DataManager.IDataListener {


    private CoachFragmentView view;
    private NetworkHelper networkHelper;

    PtManager ptManager;
    SessionManager sessionManager;
    UserSubscriptionManager userSubscriptionManager;

    public CoachPresenter(CoachFragmentView coachFragmentView, NetworkHelper networkHelper) {

        this.view = coachFragmentView;

        ptManager = DataManager.getManager(PtManager.class);
        ptManager.attach(this);

        sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.attach(this);

        userSubscriptionManager = DataManager.getManager(UserSubscriptionManager.class);
        userSubscriptionManager.attach(this);

        this.networkHelper = networkHelper;

        coachFragmentView.showLoading(true);

        initSubscriptionManager();

    }

    /**
     * SubscriptionManager is not attached to this presenter; it is only told to load once it has
     * initialized, and the callback skips a null manager.
     */
    private void initSubscriptionManager() {
        DataManager
                .getManager(SubscriptionManager.class)
                .addOnInitializeListener(subscriptionManager -> {
                    if (subscriptionManager != null) {
                        subscriptionManager.load();
                    }
                });
    }


    @Override
    public void onDataChanged(int id, Object data) {

    }

    public void initialize() {

        loadSessionInfo();
        // Runs after loadSessionInfo, so a fragment loaded at once is shown and the spinner stays
        // only while task 72 is queued.
        isOnLoadingStatus();

    }

    private void loadSessionInfo() {
        if (sessionManager.isLoaded()) {

            User user = sessionManager.getUser();
            if (user != null && user.isSubscriptionActive()) {
                loadPt();
            } else {
                view.loadFragment(FragmentRouterHelper.getPtSubcriptionFragment(), "Personal Trainer Subscription");
            }

        } else {
            if (networkHelper.isNetworkAvailable()) {

                // A closed manager is replaced by a fresh one from DataManager and attached, so
                // that this presenter receives the callbacks of the load started next.
                if (sessionManager.isClosed()) {
                    sessionManager = DataManager.getManager(SessionManager.class);
                    sessionManager.attach(this);
                }

                sessionManager.load();

            } else {
                view.showNoInternet();
            }

        }
    }

    private void loadPt() {

        if (ptManager.isLoaded()) {
            PersonalTrainer pt = ptManager.getPt();
            if (pt != null && pt.has_pt) {
                view.loadFragment(FragmentRouterHelper.getWorkloadFragment(), "Workload");
            } else {
                view.loadFragment(FragmentRouterHelper.getPersonalTrainerPlaceholder(), "Personal Trainer Placeholder");
            }

        } else {
            if (networkHelper.isNetworkAvailable()) {
                // Unlike the session path, a closed trainer manager is not replaced, so no trainer
                // load starts in that case.
                if (!ptManager.isClosed()) {
                    ptManager.load();
                }
            } else {
                view.showNoInternet();
            }
        }
    }

    @Override
    public void onDestroy() {
        sessionManager.detach(this);
        ptManager.detach(this);
        userSubscriptionManager.detach(this);
    }


    @Override
    public void onStartLoading(int viewId) {
        if (viewId == 72 || viewId == 73) {
            view.showLoading(true);
        }
    }

    @Override
    public void onFinishLoading(int viewId, Object data) {
        // A finished load with null data is ignored, so neither the fragment nor the spinner
        // changes.
        if (data == null) return;

        switch (viewId) {
            case 303:
                ArrayList<Boolean> values = userSubscriptionManager.getValues();

                // The session is reloaded only when the first subscription value is true and the
                // data is true; clear is called after that. For example, values [true] with data
                // true reload the session, while values [] or data false only refresh the spinner.
                if (values.size() > 0 && values.get(0)) {
                    Boolean userHasPt = (Boolean) data;
                    if (userHasPt) {
                        loadSessionInfo();
                        userSubscriptionManager.clear();
                    }
                }
                isOnLoadingStatus();
                break;
            case 30:
            case 72:
            case 73:
                // These ids rerun loadSessionInfo, which picks the next step from whatever is now
                // loaded.
                loadSessionInfo();
                isOnLoadingStatus();
                break;
            default:
                break;
        }
    }

    private boolean isOnLoadingStatus() {
        boolean areAnyManagersLoading = DataManager.areAnyManagersLoadingFrom(this);

        // The spinner follows only whether task 72 is still queued; the method returns the
        // DataManager check for this presenter's managers.
        boolean isLoading = TaskManager.hasInQueue(72);
        view.showLoading(isLoading);
        return areAnyManagersLoading;
    }
}
