/*
 * Callbacks the presenter uses to update the seek bar's bounds and thumb positions and the
 * displayed item count.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

public interface FilterSheetView {
    void updateBaseSeekBarRange(int min, int max);

    void updateFilterCount(int count);

    void updateSeekBarValue(int min, int max);
}
