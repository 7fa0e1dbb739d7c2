/*
 * Drives the strength workout screen by turning the workout, the chosen strength exercise and the
 * scoring inputs into calls on StrengthActivityView. initialize must run first. It fetches the
 * video and loops managers, builds the section map and flow indicator through SectionHelper, fills
 * the media pager and starts loading loop videos. Each tab change then rebuilds the section map
 * through handleExoChange. Finishing hands the workout to the questions screen through the mapper
 * and router.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.presentation;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.loops.mappers.LoopsMapper;
import com.allalio.goliazapp.activities.loops.presentation.LoopsPresenter;
import com.allalio.goliazapp.activities.sections.helper.SectionHelper;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthactivity.view.StrengthActivityView;
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager;
import com.allalio.goliazapp.activities.workout.activity.mappers.ExoMediaMapper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.video.data.VideoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public class StrengthActivityPresenter extends LoopsPresenter {

    private final StrengthActivityView view;
    private final QuestionsItemMapper questionsItemMapper;
    private final QuestionsRouter questionsRouter;
    private final SectionHelper sectionHelper;

    public Workout workout;
    public boolean beepEnabled = true;
    protected StrengthExo exo;
    private final int workoutPoints;
    private final int level;

    public boolean hasPace;

    public StrengthActivityPresenter(Workout workout,
                                     StrengthExo exo, boolean hasPace, int workoutPoints, int level,
                                     StrengthActivityView view,
                                     VideosSettingsCache videosCache,
                                     QuestionsItemMapper questionsItemMapper,
                                     QuestionsRouter questionsRouter,
                                     SectionHelper sectionHelper) {
        this.workout = workout;
        this.exo = exo;
        this.hasPace = hasPace;

        this.workoutPoints = workoutPoints;
        this.level = level;

        this.view = view;
        videosSettingsCache = videosCache;
        this.questionsItemMapper = questionsItemMapper;
        this.questionsRouter = questionsRouter;
        // The unique loop videos to fetch are computed from the workout up front;
        // onRestoreInstanceState may later replace this map.
        videosToDownload = LoopsMapper.Companion.mapUniqueLoopsMap(workout);
        this.sectionHelper = sectionHelper;

    }

    public int getWorkoutQuitMessageResId() {
        // A workout whose quit message is 0 falls back to the default give-up string.
        return workout.getQuitMessageResId() != 0 ? workout.getQuitMessageResId() : R.string.message_give_up_wod;
    }

    /**
     * The two button getters pair with getWorkoutFinishMessageResId. With a custom finish message
     * the buttons read yes and no; otherwise the default dialog offers save as positive and resume
     * as negative.
     */
    public int getWorkoutNegativeFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? R.string.no : R.string.resume;
    }

    public int getWorkoutPositiveFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? R.string.yes : R.string.save;
    }

    public int getWorkoutFinishMessageResId() {
        return workout.getFinishMessageId() != 0 ? workout.getFinishMessageId() : R.string.cross_free_dialog_message;
    }


    public void initialize(int exoPos){
        // Both managers are set before onInitialize and startLoadingLoops run.
        videoManager = DataManager.getManager(VideoManager.class);
        loopsManager = DataManager.getManager(LoopsManager.class);
        onInitialize();

        WorkoutExo firstExo = getFirstExo(); //exo must have index 0 but risky...

        // exoPos selects which exercise the section map is built around, while the adapter title
        // always uses the first exercise's wod name.
        LinkedHashMap<String, ActivitySection> workoutMap = sectionHelper.getSectionWorkout(workout, exoPos);
        view.initSectionAdapter(workoutMap, firstExo.getWodName());

        view.initFlowIndicator(sectionHelper.getItemsHashMap(workout.getWorkoutExos()));

        view.initWorkoutMediaPager(ExoMediaMapper.mapExoMediaFromWorkout(workout));
        startLoadingLoops();
    }


    public boolean isLastExo(int exoPos){
        // True only for the final index: with 5 exercises, exoPos 4 returns true and 3 returns
        // false.
        return workout.getWorkoutExos().size() -1 == exoPos;
    }

    private int getStartStateResId(boolean isStart,int exoTabPosition) {
        int startStringResId;
        // While running, the button offers finish on the last exercise and stop elsewhere; when
        // not running, the label is start.
        if (isStart){
            startStringResId = isLastExo(exoTabPosition) ? R.string.finish : R.string.stop;
        }
        else startStringResId = R.string.start;
        return startStringResId;
    }

    public void handleExoChange(boolean isStart, int exoTabPosition){
        // The exercise is fetched by index, so exoTabPosition must lie within the workout's
        // exercise list. The view gets the exercise's own name, not its wod name.
        LinkedHashMap<String, ActivitySection> workoutMap = sectionHelper.getSectionWorkout(workout, exoTabPosition);
        WorkoutExo workoutExo = workout.getWorkoutExos().get(exoTabPosition);
        view.updateWorkoutMap(workoutExo.getExo().getName(), exoTabPosition, workoutMap, getStartStateResId(isStart,exoTabPosition));
    }

    @Override
    protected void notifyMediaAdapter() {
        view.notifyMediaAdapter();
    }

    public void launchQuestionsActivity(Workout workout, int doneTime){
        // The passed workout replaces the stored one and receives the done time before mapping.
        // The questions item therefore carries that time along with exo, points and level.
        this.workout = workout;
        workout.setDoneTime(doneTime);
        QuestionsItem item = questionsItemMapper.workoutToItem(exo, workout, workoutPoints, level);
        questionsRouter.navigateToQuestionsActivity(item);
    }

    public long getExoTimerBase(int exoPos, long duration, WorkoutExo currentExo) {
        return currentExo.getFormatedStrengthElapsedTime(duration,exoPos);
    }

    public void toggleBeep(){
        beepEnabled =!beepEnabled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onRestoreInstanceState(String objectJson) {
        // The restored JSON must be a map keyed by integers; it replaces the map built in the
        // constructor.
        videosToDownload = new Gson().fromJson(objectJson, new TypeToken<LinkedHashMap<Integer, String>>() {
        }.getType());
    }

    public WorkoutExo getFirstExo() {
        // Throws if the workout has no exercises, and initialize relies on this value for the
        // adapter title.
        return workout.getWorkoutExos().get(0);
    }
}
