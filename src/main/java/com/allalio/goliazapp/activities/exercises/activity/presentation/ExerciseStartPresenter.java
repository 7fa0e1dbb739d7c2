/*
 * Presents the exercise start screen. initialize pushes the title, pace, time format and media to
 * the view, then asks the interactor to load the loops; the interactor calls back
 * loopsFinishedLoading when done. finishExercise stores the result on the exercise, then either
 * hands it back to the view, opens the strength questionnaire, or opens the save screen. When a
 * strength exercise is given, it overrides the pace check and what getExo returns.
 */
package com.allalio.goliazapp.activities.exercises.activity.presentation;

import com.allalio.goliazapp.activities.exercises.activity.data.ExerciseInteractor;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseStartView;
import com.allalio.goliazapp.activities.exercises.mappers.ExerciseMapper;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.save.helpers.SaveRouter;

import java.util.ArrayList;

public class ExerciseStartPresenter implements ExerciseInteractor.IExerciseInteractor {
    /**
     * the view that this presenter is presenting
     */
    ExerciseStartView view;
    /**
     * the interactor that handles getting the data in this exercise
     */
    ExerciseInteractor interactor;
    /**
     * the router that handles saving the data after the ex
     */
    SaveRouter saveRouter;

    /**
     * the router that navigates to the questionnaire activity (for strength)
     */
    QuestionsRouter questionsRouter;

    /**
     * local value for the exercise
     */
    public Exercise exo;

    /**
     * does this exercise have Pace
     */
    public boolean hasPace;

    /**
     * should the audio beep during the exercise. can be switched on or off mid exercise
     */
    public boolean beepEnabled = true;

    /**
     * should you go back if you are told to
     */
    public boolean goBack;

    /**
     * is this exercise timed or rep based
     */
    public int timeFormat;

    /**
     * A non-null value marks a strength exercise, which is what isStrength checks.
     */
    public StrengthExo strengthExo;
    QuestionsItemMapper mapper;

    private Exercise getMappedExo(StrengthExo exo) {
        return ExerciseMapper.Companion.mapStrengthtoUserExercise(exo);
    }

    public ExerciseStartPresenter(ExerciseStartView view, Exercise exo, StrengthExo strengthExo, boolean hasPace, boolean goBack, SaveRouter saveRouter, QuestionsRouter questionsRouter, int timeFormat, QuestionsItemMapper mapper) {
        this.view = view;
        this.exo = exo;
        this.hasPace = hasPace;
        this.goBack = goBack;
        this.saveRouter = saveRouter;
        this.questionsRouter = questionsRouter;
        this.timeFormat = timeFormat;
        this.strengthExo = strengthExo;
        this.mapper = mapper;
        // The interactor receives this presenter as its callback, so loopsFinishedLoading lands
        // here.
        this.interactor = new ExerciseInteractor(this);
    }

    private ArrayList<ExoMedia> getMediaFromExo() {
        ArrayList<ExoMedia> exoMedias = new ArrayList<>();
        // A single-item list that pairs the exercise id with its media.
        exoMedias.add(new ExoMedia(exo.getId(), exo.getActivity_media()));
        return exoMedias;
    }


    private boolean isStrength() {
        return strengthExo != null;
    }

    private void navigateToQuestionsActivity(int repsOrTime) {
        QuestionsItem item = mapper.strengthExoToItem(strengthExo, repsOrTime);
        questionsRouter.navigateToStrengthAssessmentQuestions(item);
    }

    public void finishExercise(int repsOrTime) {
        // The time is stored on exo before branching, so the save screen receives the exercise
        // with its result.
        setTime(repsOrTime);
        if (goBack) {
            view.setExoResult(repsOrTime);
        } else {
            // Only strength exercises whose strength type equals 1 open the questionnaire; every
            // other case goes to the save screen.
            if (isStrength() && exo.getStrengthType() == 1) {
                navigateToQuestionsActivity(repsOrTime);
            } else {
                navigateToSaveActivity();
            }
        }
    }

    public void initialize() {
        this.view.setTitle(getExoTitle());
        // Pace is shown only for non-strength exercises that have pace.
        boolean pace = hasPace() && !isStrength();
        this.view.setPace(pace, "" + this.exo.getPace());
        this.view.initFormat(hasTimeFormat(), timeFormat);
        this.view.initLoopPager(getMediaFromExo());

        // The loop manager is set up before any loop is loaded.
        this.interactor.initLoopManager();
        this.interactor.loadLoop(exo);
    }

    public void navigateToSaveActivity() {
        this.saveRouter.navigateToSaveScreen(exo);
    }

    //---------------------Interactor methods------------------------------

    @Override
    public void loopsFinishedLoading() {
        view.notifyLoopAdapter();
    }

    public void onDestroy() {
        this.interactor.onDestroy();
    }
    //--------------------------Getters---------------------------------

    public Exercise getExo() {
        if (isStrength()) {
            // Mapped from strengthExo on each call instead of returning the stored exo.
            return getMappedExo(strengthExo);
        }
        return exo;
    }

    public int getExoValue() {
        return this.exo.getExoValue();
    }

    public String getExoTitle() {
        // Formats 1 and 2 show the base name in upper case; every other format shows the full
        // name.
        if (timeFormat == 1 || timeFormat == 2) {
            return this.exo.getBaseName().toUpperCase();
        } else {
            return this.exo.getName();
        }
    }

    public String getExoName() {
        return this.exo.getName();
    }

    public boolean isExoTimeLimited() {
        return exo.isTimeLimited();
    }

    public boolean hasPace() {
        if (isStrength()) {
            // Strength exercises use their own pace flag and ignore the hasPace field.
            return strengthExo.hasPace();
        } else {
            return this.hasPace && this.exo.hasPace();
        }
    }

    public boolean hasTimeFormat() {
        // Any positive format counts as timed.
        return timeFormat > 0;
    }
    //--------------------------------------------------------------

    public void toggleBeepEnabled() {
        // Only flips the local flag.
        this.beepEnabled = !this.beepEnabled;
    }

    public void setTime(int time) {
        this.exo.setTime(time);
    }

}
