/*
 * Callbacks the presenter uses to push exercise and workout lists into the screen, report a
 * premium tap and toggle the refresh spinner.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view;

import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.LinkedList;

public interface CrosstrainingListFragmentView {
  void notifyCrossExosChanged(ArrayList<CrossExo> exos);
  void notifyCrossWodsChanged(LinkedList<BaseItem> items);
  void onPremiumClick();
  void updateRefresh(boolean status);
}
