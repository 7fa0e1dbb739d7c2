/*
 * Backs the manual log screen for one ICrosstrain. Time and distance chosen in dialogs are written
 * straight into that object and echoed to ManualLogView as formatted text, and the same object is
 * then passed to the save screen. metersToComplete holds the distance the crosstrain carried at
 * construction, and a positive value makes the distance row unclickable. initialize must run once
 * after construction to fill the title, a zero duration, the distance and the notice.
 */
package com.allalio.goliazapp.activities.logs.presentation;

import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.logs.view.ManualLogView;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.Utilities;

public class ManualLogPresenter {

    private final ICrosstrain crosstrain;
    private final ManualLogView view;
    private final SaveRouter saveRouter;

    private final boolean withDistance;
    private final int metersToComplete;
    boolean isMessageVisible;

    public ManualLogPresenter(ManualLogView view, SaveRouter saveRouter, ICrosstrain crosstrain, boolean withDistance, boolean isMessageVisible) {
        this.view = view;
        this.crosstrain = crosstrain;
        this.saveRouter = saveRouter;

        // Captured once; later setDistance calls change the crosstrain's distance but not this
        // value.
        metersToComplete = crosstrain.getDistance();

        this.withDistance = withDistance;
        this.isMessageVisible = isMessageVisible;
    }


    public boolean fieldAreEmpty() {
        // Save is blocked unless time is at least 1 and, when a distance is asked for, distance is
        // at least 1. For example, 400 m with 0 s counts as empty.
        return ((withDistance && crosstrain.getDistance() < 1) || crosstrain.getTime() < 1);
    }

    public int getMetersToComplete() {
        return metersToComplete;
    }

    public void initialize() {
        view.setLogTitle(crosstrain);
        // Resets the crosstrain's time to 0 and shows the formatted zero.
        setDuration(null, 0);
        boolean isEnabled = metersToComplete > 0;
        // The row is clickable only when there is no preset distance (metersToComplete is 0). This
        // initial text uses metersToCrosstrainingFormat, whereas setDistance uses
        // freeLogMetersToCorrectFormat.
        view.setDistance(withDistance, !isEnabled, Utilities.metersToCrosstrainingFormat(metersToComplete));
        view.updateMessageVisibility(isMessageVisible);
    }

    public boolean isWithDistance() {
        return withDistance;
    }

    public void navigateToSaveActivity() {
        saveRouter.navigateToSaveScreen(crosstrain);
    }

    public void setDistance(int metersSelected) {
        String distance = Utilities.freeLogMetersToCorrectFormat(metersSelected);
        crosstrain.setDistance(metersSelected);
        boolean isEnabled = metersToComplete > 0;
        // Shows the row even when withDistance is false; clickability still depends only on
        // metersToComplete.
        view.setDistance(true, !isEnabled, distance);
    }

    public void setDuration(String finalFormattedTime, int totalSeconds) {
        // A null formatted time falls back to the formatted 0, but totalSeconds is still stored as
        // given.
        finalFormattedTime = finalFormattedTime == null ? DateTimeUtils.getTimeFormatted(0) : finalFormattedTime;
        crosstrain.setTime(totalSeconds);
        view.updateDurationTextValueWith(finalFormattedTime);
    }

    public void setManual(boolean isManual) {
        crosstrain.setManual(isManual);
    }
}
