package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.presentation;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.view.ConfigWorkoutItemViewHolderView;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

/**
 * Presenter for one exercise row, working out what the view shows from the item and the flags
 * passed by the adapter. When a replacement is set it takes the original's place for title, pace,
 * video, mute and pace edits.
 */
public class ConfigWorkoutItemViewHolderPresenter {

    private ExoManager exoManager;

    private ConfigWorkoutItem item;

    private ConfigWorkoutItemViewHolderView view;
    private boolean editVisible;
    private boolean paceVisible;
    private boolean isEditing;
    private boolean editPace;
    private boolean isOnPerformMode;
    /**
     * True only for the row whose video is loading; progressPercentage is the value passed to the
     * view.
     */
    private boolean progress;
    private int progressPercentage;

    public ConfigWorkoutItemViewHolderPresenter(ConfigWorkoutItemViewHolderView view,
                                                ConfigWorkoutItem item,
                                                boolean paceVisible,
                                                boolean editVisible,
                                                boolean editPace,
                                                boolean isEditing,
                                                boolean progress,
                                                boolean isOnPerformMode,
                                                int progressPercentage) {
        this.view = view;
        this.item = item;
        this.paceVisible = paceVisible;
        this.editVisible = editVisible;
        this.editPace = editPace;
        this.isEditing = isEditing;
        this.progress = progress;
        this.isOnPerformMode = isOnPerformMode;
        this.progressPercentage = progressPercentage;

        exoManager = DataManager.getManager(ExoManager.class);
    }

    /**
     * @return true if current exercise has been excluded
     */
    private boolean hasExcluded() {
        return item.isExcluded();
    }

    /**
     * @return true if pace visible and pace has been set for current exercise
     */
    private boolean hasPace() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }
        // Counts only when pace is visible, pace is positive and type exo equals 1.
        return paceVisible && currentExo.getWorkoutPace() > 0 && currentExo.getExo().getTypeExo() == Exercise.TYPE_EXO_REPS;
    }

    /**
     * @return true if there are possible replacements for this exercise in DB
     */
    private boolean hasPossibleReplacements() {
        WorkoutExo currentExo = item.getExo();
        // Replacements are always looked up on the original exercise, even after it was replaced.
        Exercise exercise = exoManager.getValue(currentExo.getExo().getId());
        return exercise.getReplacementIds().size() > 0;
    }

    /**
     * @return true if current exercise has been replaced
     */
    private boolean hasReplaced() {
        return item.getReplacement() != null;
    }

    /**
     * @return true if current exercise has possible replacements OR has been excluded
     */
    private boolean hasReplacementOptions() {
        WorkoutExo currentExo = item.getExo();

        Exercise exercise = exoManager.getValue(currentExo.getExo().getId());
        // An exercise unknown to ExoManager offers no replacement options.
        if (exercise == null) {
            return false;
        }
        boolean canBeReplaced = exercise.getReplacementIds().size() > 0;
        return canBeReplaced || item.isExcluded();
    }

    /**
     * Update view to reflect latest data from the model
     */
    private void updateUi() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }

        // Exercise title
        view.updateExoTitle(currentExo.getExo().getName());

        // Exercise replacement
        view.updateExoReplacement(hasReplaced(),
                hasExcluded(),
                isOnPerformMode,
                item.getExo());

        // Show pace value container
        // Initialize pace
        view.updatePace(hasPace(), hasPace() ? "P" + currentExo.getWorkoutPace() : null);

        // Video related
        updateVideoUi();

        // Update visibility of some views
        updateVisibility();

        view.updateProgress(progress, progressPercentage);
    }

    /**
     * Update video related UI: thumbnail and downloaded state
     */
    private void updateVideoUi() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }

        // Thumbnail
        String thumbnailLink = currentExo.getExo().getVideo_thumbnail();
        // A null or empty link leaves the thumbnail untouched.
        if (thumbnailLink != null && !thumbnailLink.isEmpty()) {
            view.initThumbnail(thumbnailLink);
        }

        // Register the video if it is not known yet
        VideoManager videoManager = DataManager.getManager(VideoManager.class);
        // Registers the video on first sight so getValue below finds it; addVideo takes the id as
        // an int.
        if (!videoManager.containsId(currentExo.getExo().getId())) {
            videoManager.addVideo((int) currentExo .getExo().getId(), currentExo.getExo().getVideo());
        }
        VideoFile videoFile = videoManager.getValue(currentExo.getExo().getId());

        // A missing VideoFile counts as not downloaded.
        boolean alreadyDownloaded = false;
        if (videoFile != null) {
            alreadyDownloaded = videoFile.exists();
        }

        // Init view depending on whether the video has been downloaded yet
        view.initPlayRes(alreadyDownloaded);
    }

    public void discardReplacement() {
        // Passes id -1 with a null name to the view as the chosen exercise.
        DialogReplacingExo replacedExo = new DialogReplacingExo(-1, null);
        view.notifyWorkoutUpdate(replacedExo);
    }

    public WorkoutExo getItem() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }
        return currentExo;
    }

    /**
     * Calls the view to show a dialog
     */
    public void handleItemClick() {
        boolean hasPossibleReplacements = hasPossibleReplacements();
        boolean hasReplaced = hasReplaced();
        boolean hasExcluded = hasExcluded();

        // A plain row opens the replacements list; an excluded or replaced row opens the undo
        // dialog instead.
        if (!hasExcluded && !hasReplaced) {
            // Prompt user with a list of possible replacements
            // Do it even if there are no possible replacements
            showReplacementsDialog();
        } else {
            // Ask user if he wants to undo yout last action
            // Excluding or replacement
            view.showReplacedDialog(hasExcluded, hasPossibleReplacements, hasReplaced);
        }
    }

    /**
     * Handles coach (+ and -) buttons behaviour
     * @param direction up or down: + or -
     * @param longClick fast action
     */
    public void incrementPace(int direction, boolean longClick) {
        // Get info
        WorkoutExo current = item.getExo();
        if (hasReplaced()) {
            current = item.getReplacement();
        }

        // Compute new number
        int currentPace = current.getWorkoutPace();
        // A long click steps by 5, a short one by 1. Pace 3 with long click and direction -1 gives
        // -2, clamped to 1. Pace 997 with long click up gives 1002, clamped to 999.
        int calculationIncrement = (longClick ? 5 : 1);
        int newValue = currentPace + (calculationIncrement * direction);
        if (newValue < 1) newValue = 1;
        // Keep the pace between 1 and 999
        if (newValue > 999) {
            newValue = 999;
        }

        // Compute new pace
        current.setWorkoutExoPace(newValue);
        // Update local UI completely
        view.updateEditText("P" + current.getWorkoutPace());
        // Notify parent for a full adapter change
        view.notifyChange();
    }

    public void initialize() {
        updateUi();
    }

    /**
     * Show dialog to replace exercise
     */
    public void showReplacementsDialog() {
        // Replacement options always come from the original exercise.
        WorkoutExo exercise = item.getExo();

        // Get replacements
        ArrayList<Integer> replacementIds = ((Exercise) exoManager
                .getValue(exercise.getExo().getId())).getReplacementIds();
        ArrayList<DialogReplacingExo> replacements = new ArrayList<>();

        // Map replacement ids to dialog items
        for (int id : replacementIds) {
            // Getting corresponding exercise
            Exercise e = exoManager.getValue(id);
            // Every replacement id must resolve in ExoManager, since getBaseName is called on the
            // result.
            replacements.add(new DialogReplacingExo(id, e.getBaseName()));
        }
        view.showReplacementDialog(replacements);
    }

    public void toggleMute() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }
        // Toggles mute on the shown exercise, which is the replacement when one is set.
        currentExo.setMute(!currentExo.getMute());
        view.updateMuteRes(currentExo.getMute());
    }

    /**
     * Update visibility of some UI components according to current state
     */
    public void updateVisibility() {
        WorkoutExo currentExo = item.getExo();
        if (hasReplaced()) {
            currentExo = item.getReplacement();
        }

        // Order matters here, since later calls override earlier ones for the same container. The
        // edit container is first set from perform mode and then, outside perform mode, from
        // hasPace.
        view.updateItemTextVisibility(isOnPerformMode);

        // Show replacement container
        view.updateReplacementContainerVisibility(isOnPerformMode && hasReplacementOptions());

        // Show text edition ic
        view.updateEditContainerVisibility(!isOnPerformMode);

        // Following UI element only appear oustide of perform mode:
        if(isOnPerformMode) return;

        // Show pace value container
        view.updateEditContainerVisibility(hasPace()); // If has pace, it has to be editable

        // Show coach buttons container: - + mute pencil
        if (editVisible) {
            // Update mute button resource
            view.updateMuteRes(currentExo.getMute());

            // Show grey background
            view.updatebGVisibility(isEditing);

            // Show pace container
            view.updateEditPaceContainerVisibility(editPace);

            // Show mute, -, + and pencil button
            view.updateEditVisibility(editPace);


            //if editPace is true, the coach should be visible
            if (editPace) {
                // Show validate button if needed
                view.updateEditIvRes(isEditing);
                // With editPace, the pace container set just above is reduced to the row being
                // edited.
                view.updateEditPaceContainerVisibility(isEditing);
                // The text shows the pace with a "P" prefix, e.g. pace 12 shows "P12", matching
                // updatePace and incrementPace.
                view.updateEditText("P" + currentExo.getWorkoutPace());
            }
        }
    }
}
