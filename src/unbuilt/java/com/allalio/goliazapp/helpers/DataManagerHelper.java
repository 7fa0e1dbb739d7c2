/*
 * Reloads data managers taken from DataManager, but only those whose isLoaded reports true, so
 * managers never loaded are left alone. reloadAllManagers handles four managers and then calls
 * reloadActivities for four more. WodManager is in both lists, so a full reload passes it to
 * reloadManager twice.
 */
package com.allalio.goliazapp.helpers;

import com.allalio.goliazapp.activities.audios.data.AudioExoManager;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.leaderboard.LeaderBoardManager;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;

import timber.log.Timber;

public class DataManagerHelper {


    /**
     * Reload all managers if they was once load
     */
    public static void reloadAllManagers() {
        Timber.d("TimberLog reloadAllManagers: ");

        reloadManager(DataManager.getManager(PtManager.class));
        reloadManager(DataManager.getManager(WodManager.class));
        reloadManager(DataManager.getManager(ProfileManager.class));
        reloadManager(DataManager.getManager(ChallengeStatusManager.class));
        reloadActivities();
    }

    /**
     * Reaload managers witch keep activities info
     */
    public static void reloadActivities() {
        reloadManager(DataManager.getManager(ExoManager.class));
        reloadManager(DataManager.getManager(WodManager.class));
        reloadManager(DataManager.getManager(AudioExoManager.class));
        reloadManager(DataManager.getManager(LeaderBoardManager.class));
    }

    /**
     * Check if given manager was once load then reload it
     *
     * @param mgr manager to reload
     */
    private static void reloadManager(DataManager.Manager mgr) {
        // The isLoaded check makes this a refresh only: a manager that never loaded is not loaded
        // for the first time here.
        if (mgr.isLoaded()) {
            mgr.reload();
        }
    }

}
