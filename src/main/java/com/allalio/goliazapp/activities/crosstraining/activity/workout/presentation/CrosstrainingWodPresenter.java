/*
 * Drives the crosstraining workout screen for a CrosstrainingWodView. It holds the Workout and
 * asks SectionHelper to turn it into sections and round groups for a position. It pushes these to
 * the view once in initialize and again on each handleExoChange. It also works out the exercise
 * chronometer base and the start-button label. Before navigateToSaveActivity, the caller must
 * write distance, time and coordinates into the workout through the setters, since the save screen
 * receives that same object.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.workout.presentation;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.crosstraining.activity.workout.view.CrosstrainingWodView;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.save.helpers.SaveRouter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CrosstrainingWodPresenter {
    /**
     * Public and reassignable because the activity swaps in the service's copy of the workout
     * before saving.
     */
    public Workout workout;
    private final CrosstrainingWodView view;
    private final SaveRouter saveRouter;
    private final SectionHelper sectionHelper;

    public CrosstrainingWodPresenter(CrosstrainingWodView crosstrainingWodView,
            Workout workout,
            SaveRouter saveRouter,
            SectionHelper sectionHelper) {
        this.view = crosstrainingWodView;
        this.workout = workout;
        this.sectionHelper = sectionHelper;
        this.saveRouter = saveRouter;
    }

    /**
     * Returns a chronometer base. Rest or timed exercises use their target value: with
     * elapsedRealtime 100000, value 60 and exoSeconds 15 the base is 100000 - 45000 = 55000,
     * floored at 0, so the chronometer shows the 45 seconds left. Value stays 0 unless the type is
     * time or time-limit. Anything else, or a null input, counts up: 100000 minus 15000 gives
     * 85000, showing the 15 seconds done.
     */
    public long getExoTimeUpdate(long elapsedRealtime, int exoSeconds, WorkoutExo input) {
        if (input != null) {
            boolean isRest = input.getExo().isRest();
            boolean isTime = input.getExo().isTime();
            int value = 0;
            int typeExo = input.getExo().getTypeExo();
            if (typeExo == Exercise.TYPE_EXO_TIME_LIMIT || typeExo == Exercise.TYPE_EXO_TIME) {
                value = input.getValue();
            }
            //Exo time we must subtract, otherwise we just increase the counter
            if (isRest || isTime) {
                long newTimeBase = elapsedRealtime - ((value - exoSeconds) * 1000);
                newTimeBase = newTimeBase < 0 ? 0 : newTimeBase;
                return newTimeBase;
            }
        }
        return elapsedRealtime - (exoSeconds * 1000L);
    }

    public WorkoutExo getFirstExo() {
        // Throws IndexOutOfBoundsException when the workout has no exercises.
        return workout.getWorkoutExos().get(0);
    }

    /**
     * Before the session begins the label is start; afterwards it is finish on the last exercise
     * and stop on any other.
     */
    public int getStartStateResId(boolean hasStarted, int position) {
        if (!hasStarted){
            return R.string.start;
        } else return isLastExo(position) ? R.string.finish : R.string.stop;
    }

    public void handleExoChange(boolean hasStarted, int position) {
        LinkedHashMap<String, ActivitySection> map = sectionHelper.getSectionWorkout(workout, position);
        WorkoutExo workoutExo = workout.getWorkoutExos().get(position);
        int buttonText = getStartStateResId(hasStarted, position);
        view.updateWorkoutMap(workoutExo.getWodName(), position, map, buttonText);
    }

    public CrosstrainingWodPresenter initialize(int position) {
        WorkoutExo firstExo = getFirstExo();
        LinkedHashMap<String, ActivitySection> sectionWorkout = sectionHelper.getSectionWorkout(workout, position);
        view.initSectionAdapter(sectionWorkout, firstExo.getWodName());
        LinkedHashMap<Integer, ArrayList<WorkoutExo>> items = sectionHelper.getItemsHashMap(workout.getWorkoutExos());
        view.initFlowIndicator(items);
        return this;
    }

    /**
     * With an empty list the size minus one is -1, so no valid position counts as last.
     */
    public boolean isLastExo(int position) {
        return workout.getWorkoutExos().size() - 1 == position;
    }

    public void navigateToSaveActivity() {
        saveRouter.navigateToSaveScreen(workout);
    }

    public void setCrossTrain(int timeTotal, String coordinates) {
        workout.setTime(timeTotal);
        workout.setCoordinates(coordinates);
    }

    public void setDistance(int distance) {
        workout.setDistance(distance);
    }

}
