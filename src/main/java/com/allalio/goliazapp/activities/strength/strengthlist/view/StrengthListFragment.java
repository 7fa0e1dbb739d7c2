/*
 * Shows the strength exercise list inside the shared premium-list screen, handing data, clicks and
 * refreshes to a StrengthListPresenter. The presenter is built in onCreate and pushes loaded
 * exercises back through loadExos, which passes them to the base list's updateData.
 * Pull-to-refresh asks the presenter to request the exercises again, and onDestroy tells the
 * presenter the screen is gone.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.view;

import android.os.Bundle;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter;
import com.allalio.goliazapp.activities.strength.strengthlist.presentation.StrengthListPresenter;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class StrengthListFragment extends BasePremiumList implements StrengthListView {

    private StrengthListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAllItems, handleItemClick, onUserRefresh and onDestroy all dereference presenter, so
        // they rely on onCreate having run first.
        presenter = new StrengthListPresenter(this, new StrengthRouter(getContext())).initialize();
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getStrengthItems();
    }

    @Override
    public void handleItemClick(BaseItem baseItem) {
        presenter.handleItemClick(baseItem);
    }

    @Override
    public void onUserRefresh() {
        presenter.requestExos();
    }


    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Strength", getString(R.string.strength), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is notified only after the base class has finished its own teardown.
        presenter.onDestroy();
    }

    @Override
    public void loadExos(LinkedList<BaseItem> baseItems) {
        updateData(baseItems);
    }
}
