/*
 * Receives the item list BasePremiumPresenter produces from a search.
 */
package com.allalio.goliazapp.premium.premiumlist.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface BasePremiumView {

    public void updateData(LinkedList<BaseItem> items);
}
