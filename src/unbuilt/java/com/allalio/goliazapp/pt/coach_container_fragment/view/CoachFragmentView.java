/*
 * Callbacks a presenter uses to swap child fragments and show loading or offline state.
 */
package com.allalio.goliazapp.pt.coach_container_fragment.view;

import androidx.fragment.app.Fragment;

public interface CoachFragmentView {
    void loadFragment(Fragment fragment, String tag);
    void showNoInternet();
    void showLoading(boolean show);
}
