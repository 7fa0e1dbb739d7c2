/*
 * Operations the main screen offers: the not-in-GTG error, the notification counter and the
 * selected navigation position.
 */
package com.allalio.goliazapp.main.view;

public interface MainActivityView {
  void showNotInGtgError();

  void updateNotificationCounters(int count);

  void selectNavigationViewOn(int position);
}
