/*
 * Display calls made by ManualLogPresenter: the title, the distance row's visibility, clickability
 * and text, the duration text and the notice visibility.
 */
package com.allalio.goliazapp.activities.logs.view;

import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;

public interface ManualLogView {

    void setLogTitle(ICrosstrain crosstrain);

    void setDistance(boolean isVisible, boolean isEnabled, String distance);
    void updateDurationTextValueWith(String finalFormattedTime);
    void updateMessageVisibility(boolean isMessageVisible);
}
