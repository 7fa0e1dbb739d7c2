/*
 * Runs the workout setup screen: it waits for the exercise and wod managers to load, builds the
 * Workout and its list of config items, and pushes points, personal best, custom flag and mode
 * state into the view. The constructor attaches the presenter as a listener to the video, exercise
 * and wod managers, and onDestroy detaches it. initialize is re-entered from onFinishLoading until
 * both managers are loaded, and only then is the Workout built and the UI set up. User actions
 * such as choosing a mode, replacing or restoring an exercise, or tapping a video update the
 * shared workout and listItems, and navigateToWorkout folds the list back into the workout.
 */
package com.allalio.goliazapp.activities.workout.config.presentation;

import androidx.collection.LongSparseArray;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutView;
import com.allalio.goliazapp.activities.workout.config.view.helper.ConfigSectionHelper;
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.activities.workout.models.ExoToReplace;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

public class ConfigWorkoutPresenter implements DataManager.IDataListener {

    /**
     * Set through selectMode; any mode other than MODE_PERFORM is passed on as true when the
     * workout starts.
     */
    public static final int MODE_PERFORM = 0;
    public static final int MODE_PROGRESS = 1;
    public static final int MODE_TIME = 2;
    public static final int MODE_PACE = 3;

    private int mode = MODE_PERFORM;
    private boolean beepEnabled;

    /**
     * May be null until initUi builds it from the replacement cache; it holds header rows as well
     * as exercise rows.
     */
    ArrayList<ConfigWorkoutItem> listItems;
    ConfigWorkoutView view;

    Workout wod;
    /**
     * wod is the source definition; workout is the editable copy that initialize and resetWorkout
     * build from it and the loaded exercises.
     */
    Workout workout;

    RouterHelper router;
    WorkoutsRouter workoutsRouter;
    ConfigSectionHelper sectionHelper;
    ReplacingExosCache replacingExosCache;

    VideoManager videoManager;
    ExoManager exoManager;
    WodManager wodManager;

    public ConfigWorkoutPresenter(ConfigWorkoutView view,
                                  Workout wod,
                                  Workout workout,
                                  ArrayList<ConfigWorkoutItem> listItems,
                                  boolean beepEnabled,
                                  RouterHelper router,
                                  WorkoutsRouter workoutsRouter,
                                  ConfigSectionHelper sectionHelper,
                                  ReplacingExosCache replacingExosCache) {
        this.view = view;
        this.wod = wod;
        this.workout = workout;
        // A null list stays null so that initUi knows it must build one.
        if(listItems != null) {
            this.listItems = listItems;
        }
        this.beepEnabled = beepEnabled;

        this.router = router;
        this.workoutsRouter = workoutsRouter;
        this.sectionHelper = sectionHelper;
        this.replacingExosCache = replacingExosCache;

        videoManager = DataManager.getManager(VideoManager.class);
        exoManager = DataManager.getManager(ExoManager.class);
        wodManager = DataManager.getManager(WodManager.class);

        videoManager.attach(this);
        exoManager.attach(this);
        wodManager.attach(this);
    }

    /**
     * Swaps in a fresh manager from DataManager when the one held here has been closed, before any
     * video is read.
     */
    private void checkVideoManager() {
        if(videoManager.isClosed()) {
            videoManager = DataManager.getManager(VideoManager.class);
        }
    }

    /**
     * Any excluded row, or having no list at all, forces zero points.
     */
    private String getPoints() {
        return hasExcludedExos() ? "0" : WorkoutsHelper.Companion.calculatePointsFromConfigItems(listItems, workout.isCrosstraining());
    }

    private ArrayList<ConfigWorkoutItem> getSectionWorkout(ArrayList<ExoToReplace> exosToReplace) {
        return new ArrayList<>(sectionHelper.getSectionWorkout(workout, exosToReplace));
    }

    /**
     * Rebuilds the workout's exercise list from the config rows. Headers are skipped, and a
     * replaced row contributes its replacement, which first takes the main exercise's order so the
     * sequence is kept. The shared workout is changed in place and returned, or null is returned
     * when there is no workout.
     */
    private Workout getWorkoutFromConfig() {

        ArrayList<WorkoutExo> workoutExos = new ArrayList<>(listItems.size());

        for (ConfigWorkoutItem item : listItems) {

            if(item.isHeader()) {
                continue;
            }

            if(item.hasReplacement()) {

                WorkoutExo replacement = item.getReplacement();

                if(replacement != null) {
                    WorkoutExo main = item.getExo();
                    if(main != null) {
                        replacement.setOrder(main.getOrder());
                    }
                }

                workoutExos.add(replacement);
            } else {
                workoutExos.add(item.getExo());
            }
        }

        if(workout != null) {
            workout.setWorkoutExos(workoutExos);
        }

        return workout;
    }

    /**
     * A done time of zero means no personal best is recorded.
     */
    private boolean hasPb() {
        return (workout.getPb_done_time() != 0);
    }

    /**
     * Clears any earlier objective time before asking the workout to progress.
     */
    private void progress() {
        workout.clearObjectiveTime();
        workout.progress();
    }

    /**
     * A workout that is already custom stays custom; otherwise the flag is recomputed by comparing
     * its exercises with the replacements held in the cache.
     */
    private void setCustomWod() {

        if(isCustomWod()) {
            return;
        }

        if(WorkoutsHelper.Companion.getCustomWodByExosToReplace(workout.getWorkoutExos(), replacingExosCache.getExosToReplace())) {
            workout.setCustom_wod(1);
        } else {
            workout.setCustom_wod(0);
        }
    }

    private void updateWorkoutUi() {

        if(workout == null) {
            return;
        }

        view.notifyExcludedState(hasExcludedExos());
        view.initMoons(workout.getCustom_wod());
        view.updatePoints(getPoints());

        boolean isCustomWod = isCustomWod();
        view.updateIsCustomWod(isCustomWod);

        boolean hasPb = hasPb();
        view.updatePb(isCustomWod,
                workout.isThreeMoons(),
                workout.getPbFormatted(),
                hasPb);

        view.initModes(enableModes());

        updateModes();
    }

    public void calculateObjectiveTime() {
        workout.calculateObjectiveTime();
        view.updateGoal(workout.getTimeFormatted());
    }

    /**
     * Modes can be chosen only for a workout that is not custom and has a personal best.
     */
    public boolean enableModes() {
        if(isCustomWod()) {
            return false;
        }

        return hasPb();
    }

    public ArrayList<ConfigWorkoutItem> getListItems() {
        return listItems;
    }

    public Workout getWorkout() {
        return workout;
    }

    /**
     * Opens the player straight away when the video file is already on disk. Otherwise it shows a
     * loader on the row and starts a download; progress arrives through onDataChanged and the end
     * of the download through onFinishLoading.
     */
    public void handleVideoClick(WorkoutExo workoutExo, int position) {
        checkVideoManager();
        VideoFile videoFile = videoManager.getValue(workoutExo.getExo().getId());

        if(videoFile != null && videoFile.exists()) {
            router.navigateToVideoActivity(workoutExo.getExo());
            return;
        }

        view.startLoadingVideo((int) workoutExo.getExo().getId(), position);
        videoManager.load((int) workoutExo.getExo().getId(), workoutExo.getExo().getVideo());
    }


    /**
     * Reports true for a null list, which makes getPoints return zero before any items exist.
     */
    public boolean hasExcludedExos() {

        if(listItems == null) {
            return true;
        }

        for (ConfigWorkoutItem item : listItems) {
            if(item.isExcluded()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns this so calls can be chained. A list passed to the constructor is shown as it is,
     * and the title stays empty when there is no wod.
     */
    public ConfigWorkoutPresenter initUi() {

        if(listItems == null) {
            listItems = getSectionWorkout(replacingExosCache.getExosToReplace());
        }

        String title = "";
        if(wod != null) {
            title = wod.toString();
        }
        view.updateToolbarTitle(title);

        view.initAdapter(listItems);
        updateWorkoutUi();
        view.setLoading(false);
        return this;
    }

    /**
     * Requests exercises first and then wods, returning after each request. onFinishLoading calls
     * back here on EXO_GET or WOD_GET, so once both are loaded a call gets past the checks and
     * builds a new Workout, which replaces any workout passed to the constructor.
     */
    public void initialize() {

        if(!exoManager.isLoaded()) {
            exoManager.load();
            view.setLoading(true);
            return;
        } else if(!wodManager.isLoaded()) {
            wodManager.load();
            view.setLoading(true);
            return;
        }

        LongSparseArray<Exercise> exercises = exoManager.getData();
        workout = new Workout(wod, exercises);
        setCustomWod();
        initUi();
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    /**
     * Counts any replaced or excluded row as a change from the stock wod.
     */
    public boolean isCurrentWodCustom() {
        for (ConfigWorkoutItem item : listItems) {
            if(item.hasReplacement() || item.isExcluded()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCustomWod() {
        return workout.isCustom();
    }

    public boolean isModeTime() {
        return mode == MODE_TIME;
    }

    public void navigateToManualLog() {
        workout.setManual(true);
        router.navigateToManualLog(workout, false, false);
    }

    public void navigateToWorkout() {
        Workout workout = getWorkoutFromConfig();
        // The flag is true for the progress, pace and time modes.
        workoutsRouter.navigateToWorkout(workout, mode != MODE_PERFORM, beepEnabled );
    }

    @Override
    public void onDataChanged(int dataCode, Object data) {
        // The data code is ignored; every change only refreshes the video progress read from the
        // manager.
        int progress = videoManager.getProgressPercentage();
        view.updateVideoProgress(progress);
    }

    public void onDestroy() {
        videoManager.detachAndInterruptDownload(this);
        exoManager.detach(this);
        wodManager.detach(this);
    }

    @Override
    public void onFinishLoading(int dataCode, Object data) {
        switch (dataCode) {
            case RT.RC_VIDEO_DOWNLOAD: {
                view.stopLoadingVideo();
                break;
            }
            // Either manager finishing a load re-runs initialize, so it can request the next load
            // or finish setup.
            case RT.EXO_GET:
            case RT.WOD_GET: {
                initialize();
                break;
            }
        }
    }

    @Override
    public void onStartLoading(int dataCode) {

    }

    public void resetManualLog() {
        if(workout != null) {
            workout.setManual(false);
        }
    }

    /**
     * Drops all edits by building a fresh workout and a list with no replacements, then marks the
     * workout as not custom.
     */
    public void resetWorkout() {
        workout = new Workout(wod, exoManager.getData());
        workout.setCustom_wod(0);
        listItems = getSectionWorkout(new ArrayList<>());
        view.notifyDataSet(listItems);
        updateWorkoutUi();
    }

    /**
     * Beep stays on for every mode except MODE_PERFORM, which also drops the objective time; the
     * three goal modes recompute it through progress. An unknown mode leaves the workout
     * unchanged, and updateModes then draws nothing.
     */
    public void selectMode(int mode) {

        beepEnabled = true;
        this.mode = mode;

        switch (mode) {
            case MODE_PERFORM: {
                beepEnabled = false;
                workout.clearObjectiveTime();
                break;
            }
            case MODE_PROGRESS:
            case MODE_PACE:
            case MODE_TIME: {
                progress();
            }
        }

        updateModes();
    }

    public void setObjectiveTime(int seconds) {
        workout.setObjectiveTime(seconds);
        view.updateGoal(workout.getTimeFormatted());
    }

    /**
     * Only the progress and time modes also refresh the goal text.
     */
    public void updateModes() {
        switch (mode) {
            case MODE_PERFORM: {
                view.updateUiMode(false, false, false, false, true);
                break;
            }
            case MODE_PACE: {
                view.updateUiMode(false, true, true, true, false);
                break;
            }
            case MODE_PROGRESS: {
                view.updateUiMode(false, true, false, true, false);
                view.updateGoal(workout.getTimeFormatted());
                break;
            }
            case MODE_TIME: {
                view.updateUiMode(true, true, false, true, false);
                view.updateGoal(workout.getTimeFormatted());
                break;
            }
        }
    }

    /**
     * A newExoId of -1 restores the stock exercise: every row whose main exercise has exoId loses
     * its replacement and its exclusion. Otherwise each such row gets a new WorkoutExo built from
     * newExo, copying the original's value, round and order, and stops being excluded. When
     * several rounds share the id, all of those rows change.
     */
    public void updateWorkoutReplaced(long exoId, int newExoId) {

        Exercise newExo = exoManager.getValue(newExoId);

        //Restore default exo
        if (newExoId == -1) {
            for (int i = 0; i < listItems.size(); i++) {
                ConfigWorkoutItem item = listItems.get(i);
                WorkoutExo exo = item.getExo();
                if(exo != null) {
                    if(exo.getExo().getId() == exoId) {
                        item.setReplacement(null);
                        item.setExcluded(false);
                        listItems.set(i, item);
                    }
                }
            }
        } else {
            //Replace exo
            for (ConfigWorkoutItem item : listItems) {
                WorkoutExo exo = item.getExo();
                if(exo != null) {
                    if(exo.getExo().getId() == exoId) {
                        WorkoutExo replacement = new WorkoutExo(newExo);
                        replacement.setValue(exo.getExo().getValue());
                        replacement.setRound(exo.getRound());
                        replacement.setOrder(exo.getOrder());
                        // The value is also set on the replacement's exercise, not only on the
                        // WorkoutExo.
                        replacement.getExo().setValue(exo.getExo().getValue());
                        item.setReplacement(replacement);
                        item.setExcluded(false);
                    }
                }
            }
        }

        // The custom flag is recomputed from the rows themselves, not from the replacement cache
        // as in setCustomWod.
        boolean isCurrentWodCustom = isCurrentWodCustom();
        workout.setCustom_wod(isCurrentWodCustom ? 1 : 0);

        boolean hasPb = hasPb();
        view.updatePb(isCurrentWodCustom,
                workout.isThreeMoons(),
                workout.getPbFormatted(),
                hasPb);

        view.updateIsCustomWod(isCurrentWodCustom);
        view.notifyDataSet(listItems);
        view.notifyExcludedState(hasExcludedExos());
        view.updatePoints(getPoints());
        view.initMoons(workout.getCustom_wod());
        view.initModes(enableModes());
    }
}
