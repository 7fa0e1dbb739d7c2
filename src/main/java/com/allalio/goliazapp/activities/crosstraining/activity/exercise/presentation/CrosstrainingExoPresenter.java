/*
 * Holds the exercise being performed and its target distance in meters. initialize sends the
 * display flags to the view once, and the navigate methods hand the exercise to the manual-log or
 * save screens. The activity builds the presenter before its own setup and calls initialize after
 * its views are bound. At the end of a session it calls setDistance and setCrosstrain to write the
 * tracked results into the exercise, then navigateToSaveActivity, so the save screen gets the
 * updated exercise.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.exercise.presentation;

import com.allalio.goliazapp.activities.crosstraining.activity.exercise.view.CrosstrainingExoView;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.Utilities;

public class CrosstrainingExoPresenter {

    CrosstrainingExoView view;

    protected Exercise userExercise;
    private final RouterHelper router;
    private final SaveRouter saveRouter;
    /**
     * Target distance; any value of zero or below counts as no target, and the activity passes -1
     * when its start intent carries none.
     */
    private final int meters;

    public CrosstrainingExoPresenter(CrosstrainingExoView view, Exercise userExercise,
                                    RouterHelper router, SaveRouter saveRouter, int meters) {
        this.view = view;
        this.userExercise = userExercise;
        this.router = router;
        this.saveRouter = saveRouter;
        this.meters = meters;
    }

    public int getExoValue() {
        // A missing exercise reads as 0, so callers that test for a value above 0 treat it like an
        // exercise with no value.
        return userExercise != null ? userExercise.getValue() : 0;
    }

    public Exercise getUserExercise() {
        return userExercise;
    }

    /*
        Initial configuration based on what we have in cross
    */
    public void initialize() {
        // With no exercise the view is left as the layout defines it.
        if (userExercise == null) return;

        // The text is formatted and sent even when hidden, for example for meters = -1, and only
        // the container's visibility depends on the flag.
        boolean hasMeters = (meters > 0);
        String meterText = Utilities.distanceFormatFromMeters(meters);
        view.setMeters(hasMeters, meterText);

        // type 6: manual log exercise
        boolean manualFreeMode = (userExercise.getTypeExo() == Exercise.TYPE_EXO_FREE_DISTANCE);
        view.setManualLogVisibility(manualFreeMode);

        // BACKGROUND (category 3: cycling)
        boolean cyclingBg = (userExercise.getExo_category() == Exercise.CATEGORY_CYCLE);
        view.setBackground(cyclingBg);
    }

    public void navigateToManualLog() {
        // The third argument is true for every exercise type except free distance.
        router.navigateToManualLog(userExercise, true, userExercise.getTypeExo() != Exercise.TYPE_EXO_FREE_DISTANCE, true);
    }

    public void navigateToSaveActivity() {
        saveRouter.navigateToSaveScreen(userExercise);
    }

    /**
     * Overwrites whatever time and coordinates the exercise already held.
     */
    public void setCrosstrain(int time, String coordinates) {
        userExercise.setTime(time);
        userExercise.setCoordinates(coordinates);
    }

    public void setDistance(int distance) {
        userExercise.setDistance(distance);
    }

}
