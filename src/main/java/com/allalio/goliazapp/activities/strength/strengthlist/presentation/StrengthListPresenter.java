/*
 * Feeds the strength exercise list screen and routes item taps. It registers with the shared
 * StrengthManager on construction and unregisters in onDestroy. initialize either shows loaded
 * data at once or starts a load, and the finished load arrives through onFinishLoading. Items are
 * mapped together with the session's subscription state.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.presentation;

import com.allalio.goliazapp.activities.strength.data.StrengthManager;
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListView;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.mapper.StrengthBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.LinkedList;

public class StrengthListPresenter implements Presenter, DataManager.IDataListener {
    private final StrengthListView mView;
    private final StrengthManager mManager;
    private final StrengthRouter router;

    public StrengthListPresenter(StrengthListView view, StrengthRouter strengthRouter) {
        mView = view;
        router = strengthRouter;
        mManager = DataManager.getManager(StrengthManager.class);
        mManager.attach(this);
    }

    public LinkedList<BaseItem> getStrengthItems() {
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        return StrengthBaseItemMapper.mapStrengthToBaseItem(sessionManager.isSubscriptionActive(), mManager.getValues());
    }

    public void handleItemClick(BaseItem baseItem) {
        // Items with a last-time value open the configuration screen; others go to the assessment
        // first.
        if(baseItem.getHasLasTime()){
            router.navigateToStrengthConfig(mManager.getValue(baseItem.getId()));
        } else {
            router.navigateToStrengthAssessement(mManager.getValue(baseItem.getId()));
        }
    }

    public StrengthListPresenter initialize() {
        if (mManager.isLoaded()) {
            loadStrengthExos();
        } else {
            mManager.load();
        }

        return this;
    }

    public void loadStrengthExos() {
        mView.loadExos(getStrengthItems());
        // Clears the view's refresh indicator once the items are shown.
        mView.setRefresh(false);
    }

    @Override
    public void onDataChanged(int code, Object data) {
    }

    @Override
    public void onDestroy() {

        mManager.detach(this);
    }

    @Override
    public void onFinishLoading(int code, Object data) {
        // Other result codes from the shared manager are ignored.
        if (code == RT.EXO_STRENGTH_GET) {
            loadStrengthExos();
        }
    }

    @Override
    public void onStartLoading(int code) {
    }

    public void requestExos() {
        mManager.requestStrengthExos();
    }
}
