/*
 * Describes a list view that can be filled, updated with items, and told to show refreshing.
 */
package com.allalio.goliazapp.premium.premiumlist.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;

public interface BasePremiumListView {

    public void updateData(ArrayList<BaseItem> activities);
    public void initData(ArrayList<BaseItem> activities);
    public void refresh(boolean refresh);
}
