/*
 * Drives a RoutineActivityView from a Workout and its list of WorkoutExo items. The constructor
 * stores its collaborators and fills the inherited videosToDownload from the workout's unique
 * loops. initialize must run next: it fetches the managers, runs the base initialization, sets up
 * the section adapter, flow indicator and media pager, and then starts loading loops.
 * handleExoChange refreshes the view whenever the current exercise changes. launchPostActivity
 * stamps time and points onto the workout before routing to the save screen.
 */
package com.allalio.goliazapp.activities.routines.activity.presentation;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.loops.mappers.LoopsMapper;
import com.allalio.goliazapp.activities.loops.presentation.LoopsPresenter;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager;
import com.allalio.goliazapp.activities.workout.activity.mappers.ExoMediaMapper;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.video.data.VideoManager;

import java.util.LinkedHashMap;

public class RoutineActivityPresenter extends LoopsPresenter {

    public Workout workout;
    SectionHelper sectionHelper;
    private RoutineActivityView view;
    public Boolean hasPace;
    private SaveRouter router;

    public RoutineActivityPresenter(RoutineActivityView view, VideosSettingsCache videoManager, SaveRouter saveRouter, Workout workout, Boolean hasPace, SectionHelper sectionHelper) {
        this.workout = workout;
        this.hasPace = hasPace;
        this.view = view;
        videosSettingsCache = videoManager;
        this.router = saveRouter;
        videosToDownload = LoopsMapper.Companion.mapUniqueLoopsMap(workout);
        this.sectionHelper = sectionHelper;
    }

    /**
     * Picks the action label: start when not resumed, finish when resumed on the last exercise,
     * and stop otherwise. For example, with 5 exercises resumed at position 4 the label is finish.
     */
    private int getStartStateResId(boolean isResume, int position) {

        if (!isResume) {
            return R.string.start;
        } else if (isLastExo(position)) {
            return R.string.finish;
        }
        return R.string.stop;
    }

    /**
     * Gives the milliseconds left on the exercise. For example, a value of 30 with 12 elapsed
     * gives 18, which becomes 18000. Elapsed time past the value clamps to 0.
     */
    public long getExoTimerBase(int elapsedTime, WorkoutExo exo) {

        int diff = (exo.getValue() - elapsedTime);
        if (diff < 0) {
            return 0;
        }
        int resultValue = diff;
        resultValue *= 1000;
        return resultValue;
    }

    /**
     * Returns null when the workout or its list is missing or empty, and initialize then stops
     * before touching the view.
     */
    public WorkoutExo getFirstExo() {
        if (workout != null && workout.getWorkoutExos() != null && workout.getWorkoutExos().size() > 0) {
            return workout.getWorkoutExos().get(0);
        }
        return null;
    }

    /**
     * A finish message id of 0 means the workout has no custom message, so the default text is
     * used.
     */
    public int getWorkoutFinishMessageResId() {
        if (workout.getFinishMessageId() != 0) {
            return workout.getFinishMessageId();
        } else {
            return R.string.cross_free_dialog_message;
        }
    }

    /**
     * With a custom finish message the dialog buttons read yes/no; otherwise they read
     * resume/save.
     */
    public int getWorkoutNegativeFinishMessageResId() {
        if (workout.getFinishMessageId() != 0) {
            return R.string.no;
        } else {
            return R.string.resume;
        }
    }

    public int getWorkoutPositiveFinishMessageResId() {
        if (workout.getFinishMessageId() != 0) {
            return R.string.yes;
        } else {
            return R.string.save;
        }
    }

    public int getWorkoutQuitMessageResId() {
        return workout.getQuitMessageResId() != 0 ? workout.getQuitMessageResId() : R.string.message_give_up_wod;
    }

    public void handleExoChange(boolean isResume, int newPos) {

        // newPos indexes both the section lookup and the exercise list, so it must be a valid
        // position.
        LinkedHashMap<String, ActivitySection> section = sectionHelper.getSectionWorkout(workout, newPos);
        WorkoutExo exo = workout.getWorkoutExos().get(newPos);
        view.updateWorkoutMap(exo.getWodName(), newPos, section, getStartStateResId(isResume,newPos));
    }

    public void initialize(int exoPosition) {
        // Both managers are fetched before the base onInitialize and startLoadingLoops run.
        videoManager = DataManager.getManager(VideoManager.class);
        loopsManager = DataManager.getManager(LoopsManager.class);
        onInitialize();
        WorkoutExo firstExo = getFirstExo();
        if (firstExo == null){
            return;
        }

            // Like handleExoChange, this passes the exercise position.
            view.initSectionAdapter(sectionHelper.getSectionWorkout(workout,exoPosition),firstExo.getWodName());
            view.initFlowIndicator(sectionHelper.getItemsHashMap(workout.getWorkoutExos()));
            view.initWorkoutMediaPager(ExoMediaMapper.mapExoMediaFromWorkout(workout));


            startLoadingLoops();
    }

    /**
     * Compares against the last index: with 5 exercises, only position 4 is last.
     */
    public boolean isLastExo(int position) {
        return workout.getWorkoutExos().size() - 1 == position;
    }

    /**
     * Replaces the stored workout and sets its done time before the points are calculated from it.
     */
    public void launchPostActivity(Workout workout, int totalElapsedTime) {
        this.workout = workout;
        workout.setDoneTime(totalElapsedTime);
        workout.setTotal_points(WorkoutsHelper.Companion.calculatePointsFromWorkout(workout,true));
        router.navigateToSaveScreen(workout);
    }

    @Override
    protected void notifyMediaAdapter(){
        view.notifyMediaAdapter();
    }
}
