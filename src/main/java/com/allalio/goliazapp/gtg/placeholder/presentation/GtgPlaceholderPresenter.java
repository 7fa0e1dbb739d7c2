/*
 * Decides which screen the GTG placeholder shows, and drives its loading indicator. The
 * constructor attaches to the shared GtgManager as both data listener and timeout listener.
 * getGtgStatus either reads data that is already loaded or asks the manager to load it. The
 * manager's onFinishLoading callback then feeds updateGtgHomeState, which tells the view whether
 * to show the join screen or the group pager. onDestroy detaches the data listener and drops the
 * view.
 */
package com.allalio.goliazapp.gtg.placeholder.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.gtg.models.Gtg;
import com.allalio.goliazapp.gtg.placeholder.view.GtgPlaceholderView;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import timber.log.Timber;

public class GtgPlaceholderPresenter implements DataManager.IDataListener, BaseSessionManager.ITimeoutListener {
    GtgManager gtgManager;
    SessionManager sessionManager;
    GtgPlaceholderView view;

    public GtgPlaceholderPresenter(GtgPlaceholderView view) {
        this.view = view;
        gtgManager = DataManager.getManager(GtgManager.class);
        gtgManager.attach(this);
        gtgManager.attachTimeoutListener(this);
        this.sessionManager = DataManager.getManager(SessionManager.class);
    }

    /**
     * When data is already loaded, this refreshes the state directly. Otherwise a user without a
     * group triggers the official groups request, and a user with one triggers the own-group
     * request; both finish through onFinishLoading.
     */
    public void getGtgStatus() {
        User myProfile = gtgManager.getUser();
        boolean hasMyGroup = myProfile != null && myProfile.hasGtg();

        if (!hasMyGroup) {
            if (gtgManager.isLoaded()) {
                updateGtgHomeState();
            } else {
                gtgManager.requestOfficialGtgGroups();
            }
        } else {
            if (gtgManager.isLoaded()) {
                updateGtgHomeState();
            } else {
                gtgManager.requestGroupById();
            }
        }
    }

    @Override
    public void onDataChanged(int modelType, Object data) {

    }

    public void onDestroy() {
        gtgManager.detach(this);
        view = null;
    }

    /**
     * Group list, create and single-group results all refresh the home state. Unsubscribing
     * reloads the official groups, and a pending-status update reloads the own group only when it
     * carries data. Any finished request hides the loading indicator.
     */
    @Override
    public void onFinishLoading(int modelType, Object data) {
        // model type codes reported by the gtg manager
        switch (modelType) {
            case RT.GTG_GET_GROUPS_V2:
            case RT.GTG_CREATE_V2:
            case RT.GTG_GET_GROUP_V2:
                updateGtgHomeState();
                break;
            case RT.GTG_UNSUBSCRIBE_V2:
                gtgManager.requestOfficialGtgGroups();
                break;
            case RT.GTG_UPDATE_PENDING_STATUS:
                if (data != null)
                    gtgManager.requestGroupById();
                break;
        }
        view.updateLoading(false);
    }

    @Override
    public void onStartLoading(int modelType) {
        view.updateLoading(true);
    }

    @Override
    public void onTimeout(int modelType) {
        Timber.d("TimberLog onTimeout: " + modelType);
        if (view != null)
            view.showTimeOut();
    }

    /**
     * Only a non-pending group with a profile whose hasGtg is true shows the pager (false). A
     * missing group, a non-pending group without hasGtg, or a pending request all show the join
     * screen (true). With no profile the method returns before touching the view.
     */
    public void updateGtgHomeState() {
        Gtg myGtg = gtgManager.getMyGtg();
        User myProfile = gtgManager.getUser();

        if (myProfile == null) {
            return;
        }
        if (myGtg == null) { // no my gtg yet
            view.notifyGtgStatusUpdated(true);
        } else if (!myGtg.is_pending() && myProfile.hasGtg()) { // has my gtg, and my gtg is accepted
            view.notifyGtgStatusUpdated(false);
        } else if (!myGtg.is_pending() && !myProfile.hasGtg()) { // no my gtg yet
            view.notifyGtgStatusUpdated(true);
        } else if (myGtg.is_pending()) { // my gtg request is sent
            view.notifyGtgStatusUpdated(true);
        }
        view.updateLoading(false);
    }
}
