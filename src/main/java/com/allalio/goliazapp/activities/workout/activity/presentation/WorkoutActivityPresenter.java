/*
 * Presents a running workout: it holds the workout and its pace and beep settings, hands the view
 * section maps, a flow indicator and media pages, chooses the texts for start, finish and quit
 * prompts, computes chronometer bases and sends the finished workout to the save screen. It
 * extends LoopsPresenter, filling videosToDownload with the workout's unique loops at construction
 * and starting the loop downloads in initialize. initialize must be called after construction,
 * since it fetches the video and loop managers before onInitialize and startLoadingLoops use them.
 * A saved loops map can replace the one built at construction through onRestoreInstanceState.
 */
package com.allalio.goliazapp.activities.workout.activity.presentation;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.loops.mappers.LoopsMapper;
import com.allalio.goliazapp.activities.loops.presentation.LoopsPresenter;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager;
import com.allalio.goliazapp.activities.workout.activity.mappers.ExoMediaMapper;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivityView;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.video.data.VideoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public class WorkoutActivityPresenter extends LoopsPresenter {

    private WorkoutActivityView view;
    private SectionHelper sectionHelper;
    private SaveRouter saveRouter;
    public Workout workout;
    public Boolean isBeepEnabled;
    private WodManager wodManager;
    private Boolean pace;
    public WorkoutActivityPresenter(WorkoutActivityView view, Workout workout, Boolean pace, Boolean isBeepEnabled, VideosSettingsCache videosSettingsCache, SaveRouter saveRouter, SectionHelper sectionHelper) {
        this.view = view;
        this.videosSettingsCache = videosSettingsCache;
        this.workout = workout;
        this.pace = pace;
        this.isBeepEnabled = isBeepEnabled;
        videosToDownload = LoopsMapper.Companion.mapUniqueLoopsMap(workout);
        this.saveRouter = saveRouter;
        this.sectionHelper = sectionHelper;
        wodManager = DataManager.getManager(WodManager.class);
        wodManager.attach(this);
    }

    /**
     * Not started gives "start"; started on the last exercise gives "finish"; started on any other
     * exercise gives "stop".
     */
    private int getStartStateResId(boolean isStateStarted, int exoIndex) {
        if (!isStateStarted) return R.string.start;
        else return isLastExo(exoIndex) ? R.string.finish : R.string.stop;
    }

    /**
     * Counting down, the base is moved back by the seconds left; example: value 30, offset 10
     * gives total 20 and returns base - 20000, while an offset beyond the value returns base
     * unchanged. Counting up, the base is moved back by the offset, so offset 10 returns base -
     * 10000.
     */
    public long getExoTimerBase(int offset, long base, WorkoutExo workoutExo, boolean isCountDown, boolean isNewExo) {
        int total;
        int value = 0;
        int exoType = workoutExo.getExo().getTypeExo();
        int exoCategory = workoutExo.getExo().getExo_category();

        // Reps exercises and rest use the value set on the workout exercise, timed exercises use
        // the exercise's objective time cut to an int, and any other type uses 0.
        if (exoType == Exercise.TYPE_EXO_REPS || exoCategory == Exercise.CATEGORY_REST) {
            value = workoutExo.getValue();
        } else if (exoType == Exercise.TYPE_EXO_TIME) {
            value = (int) workoutExo.getExo().getObjectiveTime();
        } else {
            value = 0;
        }

        if (isCountDown) {
            total = value - offset;

            if (total >= 0) {
                return base - total * 1000;
            } else {
                return base;
            }

        } else {
           return base - ((long) offset * 1000);
        }
    }

    /**
     * Returns null for a workout with no exercises; initialize then passes an empty string as the
     * title.
     */
    public WorkoutExo getFirstExo() {
        if (workout.getWorkoutExos().size() > 0) {
            return workout.getWorkoutExos().get(0);
        }
        return null;
    }

    public boolean getIsBeepEnabled() {
        return isBeepEnabled;
    }

    public boolean getPace() {
        return pace;
    }

    /**
     * A nonzero finish message id gives that message with yes/no answers; zero gives the default
     * message with save/resume answers, as the two methods below match.
     */
    public int getWorkoutFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? workout.getFinishMessageId() : R.string.cross_free_dialog_message;
    }

    public int getWorkoutNegativeFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? R.string.no : R.string.resume;
    }

    public int getWorkoutPositiveFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? R.string.yes : R.string.save;
    }

    public int getWorkoutQuitMessageResId() {
        // A quit message id of zero falls back to the default give-up message.
        return workout.getQuitMessageResId() == 0 ? R.string.message_give_up_wod : workout.getQuitMessageResId();
    }

    public void handleExoChange(boolean isStateStarted, int exoIndex) {
        // exoIndex must be a valid index into the workout's exercises, or the get below throws
        // IndexOutOfBoundsException.
        LinkedHashMap<String, ActivitySection> activitySections = sectionHelper.getSectionWorkout(workout, exoIndex);
        WorkoutExo currentExo = workout.getWorkoutExos().get(exoIndex);
        view.updateWorkoutMap(currentExo.toString(), exoIndex, activitySections, getStartStateResId(isStateStarted, exoIndex));
    }

    public WorkoutActivityPresenter initialize(int activeExo) {
        // The managers are fetched here rather than in the constructor, so anything in the base
        // class that uses them depends on this call happening first.
        videoManager = DataManager.getManager(VideoManager.class);
        loopsManager = DataManager.getManager(LoopsManager.class);

        onInitialize();

        WorkoutExo workoutExo = getFirstExo();
        view.initSectionAdapter(sectionHelper.getSectionWorkout(workout, activeExo), workoutExo != null ? workoutExo.toString() : "");
        view.initFlowIndicator(sectionHelper.getItemsHashMap(workout.getWorkoutExos()));
        view.initWorkoutMediaPager(ExoMediaMapper.mapExoMediaFromWorkout(workout));

        startLoadingLoops();

        return this;
    }

    public boolean isLastExo(int exoIndex) {
        // The last exercise is the one at size - 1; with no exercises that is -1, so no valid
        // index counts as last.
        return workout.getWorkoutExos().size() - 1 == exoIndex;
    }

    public void launchPostActivity(Workout workout, int timer) {
        // The held workout is replaced by the one passed in, and its done time is set before the
        // save screen receives it.
        this.workout = workout;
        workout.setDoneTime(timer);
        saveRouter.navigateToSaveScreen(workout);
    }

    @Override
    protected void notifyMediaAdapter() {
        view.notifyMediaAdapter();
    }

    public void onRestoreInstanceState(String loopsMap) {
        // The TypeToken keeps the map's key and value types, so keys come back as Integer in their
        // saved order, replacing the map built from the workout.
        videosToDownload = new Gson().fromJson(loopsMap, new TypeToken<LinkedHashMap<Integer, String>>(){}.getType());
    }

    public void toggleBeepEnabled() {
        isBeepEnabled = !isBeepEnabled;
    }
}
