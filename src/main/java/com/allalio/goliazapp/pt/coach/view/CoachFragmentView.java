/*
 * Lists the calls the coach presenter makes on its screen.
 */
package com.allalio.goliazapp.pt.coach.view;

import androidx.fragment.app.Fragment;

public interface CoachFragmentView {
    void showNoInternet();

    void loadFragment(Fragment fragment, String tag);

    void loadSyncFragment(Fragment fragment, String tag);
}
