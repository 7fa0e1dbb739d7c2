/*
 * Callbacks the presenter uses to drive the notifications screen; NotificationsFragment implements
 * them on its adapter, spinner, dialogs and tabs.
 */
package com.allalio.goliazapp.notification.fragment.view;

import com.allalio.goliazapp.notification.NotificationItem;

import java.util.ArrayList;

public interface NotificationsFragmentView {
    
    void updateDataSet(ArrayList<NotificationItem> newItems, boolean isSorted);
    void notifyDataChanged();
    void updateLoading(boolean isRefreshing);
    void showGtgError();
    void showGtgTab();
    void showNoSubscriptionError();
}
