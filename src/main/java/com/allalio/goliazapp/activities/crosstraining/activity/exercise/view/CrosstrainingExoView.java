/*
 * Display calls the presenter makes on the exercise screen, each passing an already-decided flag
 * or text.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.exercise.view;

public interface CrosstrainingExoView {
    void setMeters(boolean showMeters, String meterText);

    void setManualLogVisibility(boolean showManualLog);

    void setBackground(boolean showCycling);

    void setExoTitle(String title);
}
