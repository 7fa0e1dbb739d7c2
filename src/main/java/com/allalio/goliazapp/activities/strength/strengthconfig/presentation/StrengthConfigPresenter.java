/*
 * Drives the strength configuration screen. It picks a starting level from the plan value, the
 * last-time value or 1, then shows the level bar, sets and points. On start it builds the workout
 * and hands it to the router. currentLevel is the shared state: setLevel only stores it, so the
 * view changes only when setPoints runs afterwards. navigateToStrengthActivity recomputes the sets
 * from that same level, so the workout matches what was shown.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.presentation;

import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter;
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthHelper;
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthWorkoutFactory;
import com.allalio.goliazapp.activities.strength.strengthconfig.view.StrengthConfigView;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.shared.helpers.RouterHelper;

import java.util.ArrayList;

public class StrengthConfigPresenter {

    private StrengthExo mExo;
    private StrengthConfigView mView;
    private StrengthWorkoutFactory mFactory;
    private RouterHelper router;
    private StrengthRouter strengthRouter;

    private int currentLevel = 1;

    public StrengthConfigPresenter(StrengthConfigView view, StrengthExo exo, RouterHelper router, StrengthRouter strengthRouter, StrengthWorkoutFactory factory) {
        mView = view;
        mExo = exo;
        mFactory = factory;
        this.router = router;
        this.strengthRouter = strengthRouter;
    }

    private void initViews() {
        mView.setTitle(mExo.getName());
        setPb();

        if (mExo.hasPlanValue()) {
            // Plan values below 0 become 1, and values of 100 or more become 100, the top of the
            // level list.
            currentLevel = mExo.getPlanValue();

            if (currentLevel < 0) {
                currentLevel = 1;
            }

            if (currentLevel >= 100) {
                currentLevel = 100;
            }

        } else if (mExo.hasValidLt()) {
            // The last-time value is only capped at 100 here.
            currentLevel = mExo.getLtValue();

            if (currentLevel >= 100) {
                currentLevel = 100;
            }
        } else {
            currentLevel = 1;
        }

        mView.initLevelBar(StrengthHelper.generateLevelsList(), currentLevel);
        setPoints();
        mView.setTypeLabel(mExo.getType() == StrengthExo.TYPE_REPS);
    }

    private void setPb() {
        mView.setPb(mExo.hasValidPb(), mExo.getPbValue());
    }

    public long getExoId() {
        return mExo.getId();
    }

    /**
     * Dereferences the media directly; hasMedia reports whether it exists.
     */
    public String getVideoResource() {
        return mExo.getMedia().resource;
    }

    public boolean hasMedia() {
        return mExo.hasMedia();
    }

    public void initialize() {
        initViews();
    }

    public void navigateToAssessmentActivity() {
        strengthRouter.navigateToStrengthAssessement(mExo);
    }

    public void navigateToStrengthActivity() {
        // Uses the same type and level as setPoints, so the workout's sets and the points sent to
        // the router match the displayed values.
        ArrayList<Integer> reps = StrengthHelper.getRepsList(mExo.getType(), currentLevel);
        int[] repsArray = StrengthHelper.getRepsArray(reps);
        Workout strengthWorkout = mFactory.generateWorkoutFrom(mExo, repsArray);
        int points = StrengthHelper.getPoints(reps, mExo.getMetadata().getPoints());
        router.navigateToStrengthActivity(mExo, strengthWorkout, currentLevel, points, mExo.isReps());
    }

    /**
     * Only stores the level; setPoints must follow to refresh the displayed sets and points.
     */
    public void setLevel(int level) {
        currentLevel = level;
    }

    public void setPoints() {
        ArrayList<Integer> reps = StrengthHelper.getRepsList(mExo.getType(), currentLevel);
        mView.setLevelTitle(currentLevel);
        int points = StrengthHelper.getPoints(reps, mExo.getMetadata().getPoints());
        mView.setPoints(points);
        mView.initSets(reps);
    }
}
