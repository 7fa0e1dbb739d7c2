/*
 * Callbacks a strength-list presenter uses to push exercise items and refresh state to its screen.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface StrengthListView {
    void loadExos(LinkedList<BaseItem> baseItems);
    void setRefresh(boolean enabled);
}
