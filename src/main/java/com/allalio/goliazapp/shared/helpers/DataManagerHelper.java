/*
 * Triggers reloads of app data managers, each fetched from DataManager by class, in groups for
 * activities, for personal trainer creation and for everything. Every group goes through
 * reloadManager, which skips any manager not yet loaded and posts the reload onto the main thread,
 * so those reloads run later rather than before the call returns. reloadAllManagers handles the PT
 * first, then profile and challenge status, then the activity group.
 */
package com.allalio.goliazapp.shared.helpers;

import android.os.Handler;
import android.os.Looper;

import com.allalio.goliazapp.activities.audios.data.AudioExoManager;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.weights.workouts.data.remote.WeightWorkoutManager;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.leaderboard.LeaderBoardManager;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;

import timber.log.Timber;

public class DataManagerHelper {

    public static void reloadActivities() {
        reloadManager(DataManager.getManager(ExoManager.class));
        reloadManager(DataManager.getManager(WodManager.class));
        reloadManager(DataManager.getManager(AudioExoManager.class));
        reloadManager(DataManager.getManager(LeaderBoardManager.class));
    }

    public static void reloadActivitiesOnPtCreate() {
        reloadManager(DataManager.getManager(WodManager.class));
        reloadManager(DataManager.getManager(WeightWorkoutManager.class));
    }

    public static void reloadAllManagers() {
        Timber.d("TimberLog reloadAllManagers: ");
        reloadPTManager();
        reloadManager(DataManager.getManager(ProfileManager.class));
        reloadManager(DataManager.getManager(ChallengeStatusManager.class));
        reloadActivities();
    }

    /**
     * Reloads a manager on the main thread if it has already been loaded.
     *
     * @param manager the manager to reload.
     */
    private static void reloadManager(DataManager.Manager manager) {
        // A manager that was never loaded is skipped, so these helpers never trigger a first load.
        if (manager.isLoaded()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Posting defers the reload to the main looper's queue; even when called on the main
            // thread, the reload runs after the current task finishes.
            handler.post(manager::reload);
        }
    }

    /**
     * Logic for manually reloading pt manager.
     */
    public static void reloadPTManager() {
        PtManager ptManager = DataManager.getManager(PtManager.class);
        PersonalTrainer pt = ptManager.getPT();
        // Only a PT without a training plan goes through requestOldPt; every other case, a PT
        // object not loaded yet included, uses requestPT.
        if (pt != null && pt.getHasPT()) {
            if (pt.getTrainingPlan() != null) {
                ptManager.requestPT();
            } else {
                ptManager.requestOldPt();
            }
        } else {
            ptManager.requestPT();
        }
    }
}
