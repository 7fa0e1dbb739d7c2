/*
 * Lists every call the row presenter can make on its row view. Most calls set text, icons or
 * visibility, and the rest hand events to the list owner or open the replacement dialogs.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.view;

import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public interface ConfigWorkoutItemViewHolderView {
    void initThumbnail(String imagePath);
    void initPlayRes(boolean isThumbLayout);
    void updateProgress(boolean toDisplay, int progress);
    /**
     * Sends the chosen replacement up so the list owner can update the item at this row's
     * position.
     */
    void notifyWorkoutUpdate(DialogReplacingExo workoutExo);
    void updateExoTitle(String title);
    void updateExoReplacement(boolean isReorderMode, boolean isExcluded, boolean isReplaceableByCoach, WorkoutExo workoutExo);
    void updatePace(boolean show, String pace);
    void updateItemTextVisibility(boolean show);
    void updateEditVisibility(boolean show);
    void updateEditIvRes(boolean changeMode);
    void updateReplacementContainerVisibility(boolean canShow);
    void updateEditContainerVisibility(boolean show);
    void updateMuteRes(boolean muted);
    void updatebGVisibility(boolean show);
    void updateEditPaceContainerVisibility(boolean show);
    void updateEditText(String text);
    void notifyChange();
    /**
     * The three flags together decide which dialog appears, if any.
     */
    void showReplacedDialog(boolean cameFromFastWorkout, boolean isFinalEditMode, boolean isReplaceableByCoach);
    void showReplacementDialog(ArrayList<DialogReplacingExo> replacingExoItems);
}
