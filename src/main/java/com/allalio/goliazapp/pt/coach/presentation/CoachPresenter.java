/*
 * Decides which fragment the coach screen shows, from the user's subscription and the cached
 * personal trainer state in PtManager. The constructor attaches to three managers and asks
 * SubscriptionManager to load and query purchases once it is initialized. initialize and the
 * reload cases in onFinishLoading both go through loadSessionInfo, which picks a scopes, workload
 * or setup fragment, or requests the trainer when none is cached. onDestroy detaches this
 * presenter from the managers.
 */
package com.allalio.goliazapp.pt.coach.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.subscription.managers.SubscriptionManager;
import com.allalio.goliazapp.pt.coach.view.CoachFragmentView;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.data.UserSubscriptionManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper;
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;

import java.util.ArrayList;

public class CoachPresenter implements Presenter, DataManager.IDataListener {

    /**
     * Obtained from DataManager in the constructor; SubscriptionManager is the only one not
     * attached as a listener.
     */
    PtManager ptManager;
    SubscriptionManager subscriptionManager;
    SessionManager sessionManager;
    UserSubscriptionManager userSubscriptionManager;

    private final CoachFragmentView view;
    /**
     * Checked only when the user is premium and no trainer is cached.
     */
    private final NetworkHelper networkHelper;

    public CoachPresenter(CoachFragmentView view, NetworkHelper networkHelper){
        this.view = view;
        ptManager = DataManager.getManager(PtManager.class);
        ptManager.attach(this);
        sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.attach(this);
        userSubscriptionManager = DataManager.getManager(UserSubscriptionManager.class);
        userSubscriptionManager.attach(this);
        this.networkHelper = networkHelper;
        initSubscriptionManager();
    }

    private void initSubscriptionManager() {
        subscriptionManager = DataManager.getManager(SubscriptionManager.class);

        // Runs once the manager reports it is initialized: it loads the manager passed in, then
        // queries purchases through the field.
        subscriptionManager.addOnInitializeListener(manager -> {
            if(manager != null) {
                manager.load();
            }
            if(subscriptionManager != null) {
                subscriptionManager.queryPurchasesAsync();
            }
        });
    }

    @Override
    public void onStartLoading(int requestType) {

    }

    @Override
    public void onFinishLoading(int requestType, Object errorResponse) {
        // Any callback with a null errorResponse ends here, so none of the cases below run for it.
        if(errorResponse == null) return;
        switch (requestType){
            // requests after which the coach screen is reloaded
            case RT.PROFILE_GET_USER:
            case RT.PT_SET_DONE:
            case RT.PT_GET_CURRENT:
            case RT.PT_ABORT:
            case RT.PT_START_WEEK:
            case RT.PT_CREATE:
            case RT.PT_FINISH_WEEK:
            case RT.PT_UPDATE:
            case RT.PT_FINISH:
                loadSessionInfo();
                break;
            // Reloads only when the first stored subscription value is true and errorResponse is
            // Boolean true, then clears the stored values.
            case 303:
                ArrayList<Boolean> successInformation = userSubscriptionManager.getValues();
                if(successInformation.size() > 0 && successInformation.get(0) && (Boolean) errorResponse) {
                    loadSessionInfo();
                    userSubscriptionManager.clear();
                }
                break;
        }
    }

    private void loadSessionInfo(){
        boolean isPremium = ptManager.getUser().isSubscriptionActive();
        PersonalTrainer session = ptManager.getPT();
        // Without an active subscription the scopes fragment is shown whatever trainer data is
        // cached.
        if(!isPremium){
            view.loadFragment(PTRouter.Companion.getScopesFragment(), "Personal Trainer");
        } else {
            if(session == null){
                // With no trainer cached it is requested when online, otherwise the no-internet
                // state is shown.
                if(networkHelper.isNetworkAvailable()) {
                    ptManager.requestPT();
                } else {
                    view.showNoInternet();
                }
            } else if(ptManager.hasPt()) {
                TrainingPlan plan = session.getTrainingPlan();
                if(plan != null){
                    PersonalTrainer.WeekStatus status = session.getStatus();
                    // A null status counts as an open week, so the workload holder is shown.
                    boolean isWeekClosed = status != null && TrainingPlanHelper.Companion.isWeekClosed(status);
                    if(isWeekClosed){
                        // A closed week opens setup for the current plan's id.
                        view.loadFragment(PTRouter.Companion.getPTSetupHolderFragment(plan.getId()), "Workload");
                    } else {
                        view.loadFragment(PTRouter.Companion.getWorkloadHolderFragment(), "Workload");
                    }
                } else {
                    // A trainer with no training plan gets the plain workload fragment.
                    view.loadFragment(FragmentRouterHelper.getWorkloadFragment(), "Workload");
                }
            } else {
                view.loadFragment(PTRouter.Companion.getScopesFragment(), "Personal Trainer");
            }
        }
    }

    @Override
    public void onDataChanged(int requestType, Object response) {

    }

    @Override
    public void onDestroy() {
        DataManager.detachAllManagersFrom(this);
    }

    public void initialize() {
        loadSessionInfo();
    }

    /**
     * Premium users go to setup for the given workload id and others to the subscription fragment,
     * both loaded with loadSyncFragment.
     */
    public void showPTSetup(int workloadId){
        boolean isPremium = ptManager.getUser().isSubscriptionActive();
        if(isPremium) {
            PTSetupHolderFragment fragment = PTRouter.Companion.getPTSetupHolderFragment(workloadId);
            view.loadSyncFragment(fragment, "Coach");
        } else {
            view.loadSyncFragment(PTRouter.Companion.getPTSubscriptionFragment(), "Coach");
        }
    }


}
