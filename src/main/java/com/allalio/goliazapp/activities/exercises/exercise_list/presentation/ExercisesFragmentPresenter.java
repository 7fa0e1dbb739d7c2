/*
 * Connects the exercise list screen to the shared ExoManager. initialize gets the manager,
 * attaches as listener, and either shows the exercises already loaded or requests them. When an
 * EXO_GET load finishes, the category-1 exercises are mapped to list items using the user's
 * subscription state, pushed to the view, and the refresh indicator is turned off. initialize must
 * run before getExerciseItems, handleItemClick, onRefresh or onDestroy, because only it sets
 * exoManager.
 */
package com.allalio.goliazapp.activities.exercises.exercise_list.presentation;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragmentView;
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.mapper.ExercisesBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public class ExercisesFragmentPresenter implements DataManager.IDataListener {

    private ExercisesFragmentView view;

    ExercisesRouter exercisesRouter;

    private ExoManager exoManager;

    public ExercisesFragmentPresenter(ExercisesFragmentView view, ExercisesRouter exercisesRouter) {
        this.view = view;
        this.exercisesRouter = exercisesRouter;
    }

    @Override
    public void onStartLoading(int tag) {

    }

    @Override
    public void onFinishLoading(int tag, Object object) {
        // Only EXO_GET completions refresh the list; other tags are ignored.
        if(tag == RT.EXO_GET){
            loadExercises();
        }
    }

    @Override
    public void onDataChanged(int tag, Object object) {

    }

    private void loadExercises() {
        view.showData(getExerciseItems());
        view.updateRefresh(false);
    }

    public LinkedList<BaseItem> getExerciseItems() {
        return ExercisesBaseItemMapper.mapExercisesToBaseItem(
                exoManager.getUser().isSubscriptionActive(),
                exoManager.getExosByCategory(1)
        );
    }

    public void handleItemClick(BaseItem item) {
        // The item's id is used as the key into the manager's loaded exercises.
        Exercise exercise = exoManager.getValue(item.getId());
        exercisesRouter.navigateToExerciseConfig(exercise);
    }

    public ExercisesFragmentPresenter initialize() {
        exoManager = DataManager.getManager(ExoManager.class);
        // Attaching comes before the loaded check, so a load started by requestExos reports back
        // to onFinishLoading here.
        exoManager.attach(this);

        if(exoManager.isLoaded()) {
            loadExercises();
        } else {
            exoManager.requestExos();
        }
        return this;
    }

    public void onDestroy() {
        exoManager.detach(this);
    }

    public void onRefresh() {
        exoManager.requestExos();
    }
}
