/*
 * Callbacks the list presenter uses to push items, open subscriptions and toggle the refresh
 * indicator.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface AudioExoListView {
    public void loadAudioExosList(LinkedList<BaseItem> baseItems);

    public void navigateToSubscriptionsActivity();

    public void updateRefreshLoading(boolean visibility);
}
