/*
 * Converts exercise and workout models into a QuestionsItem, which carries the identifiers,
 * category, request code, points and question list for a finished activity. Each method builds a
 * new item and copies fields from its source. Questions come either from the source model or, for
 * supersets, from a QuestionsFactory built with the stored Context. The mapper's only state is
 * that Context, which is also used for string resources. Its methods share nothing else and can be
 * called in any order.
 */
package com.allalio.goliazapp.questions.mapper;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetPointsCalculator;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.questions.helper.QuestionsFactory;
import com.allalio.goliazapp.questions.model.QuestionType;
import com.allalio.goliazapp.questions.model.QuestionsItem;

import java.util.ArrayList;

public class QuestionsItemMapper {
    /**
     * Needed to build a QuestionsFactory and to read string resources for descriptions and type
     * names.
     */
    Context context;

    public QuestionsItemMapper(Context context) {
        this.context = context;
    }

    /**
     * The primary id is the workout id and the secondary id is the exercise id, so one item names
     * both. The question list always comes from the factory, not from the superset model, and the
     * item is tagged as a superset assessment.
     */
    public QuestionsItem assessmentSupersetExoToItem(SupersetExo supersetExo, int doneTime){
        QuestionsItem questionsItem = new QuestionsItem();
        QuestionsFactory questionsFactory = new QuestionsFactory(this.context);

        questionsItem.setId((int)supersetExo.getWorkoutId());
        questionsItem.setSecondaryId(supersetExo.getExo().getExoId());
        questionsItem.setQuestionName(supersetExo.getAssessmentName());
        questionsItem.setRequestCode(RT.WEIGHT_ADD_RECORD);
        questionsItem.setCategory(Exercise.CATEGORY_WEIGHT);
        questionsItem.setPtActivityId(supersetExo.getPtActivityId());
        // An assessment starts with no personal best and no points.
        questionsItem.setPb(0);
        questionsItem.setPoints(0);
        questionsItem.setDoneTime(doneTime);
        questionsItem.setQuestions(questionsFactory.getSupersetAssessmentQuestions());
        // For supersets the per-rep points field holds the calculator's per-set value.
        questionsItem.setPoints_per_rep(SupersetPointsCalculator.Companion.getPointsPerSet());
        questionsItem.setQuestionType(QuestionType.SUPERSET_ASSESSMENT);

        return questionsItem;
    }

    public QuestionsItem audioExoToItem(AudioExo audioExo){
        QuestionsItem questionsItem = new QuestionsItem();

        questionsItem.setId((int)audioExo.getId());

        // Challenge audio takes the report name, the challenge category and request code, the
        // secondary id and the image set. Any other audio uses the plain audio name and audio
        // report code, and leaves those challenge fields unset.
        if(audioExo.getActivityType() == AudioExo.ActivityType.CHALLENGE_AUDIO){
            questionsItem.setQuestionName(audioExo.getReportName());
            questionsItem.setCategory(Exercise.CATEGORY_AUDIO_CHALLENGE);
            questionsItem.setRequestCode(RT.CHALLENGE_REPORT);
            questionsItem.setSecondaryId(audioExo.getSecondaryId());
            questionsItem.setChallengeImages(audioExo.getImages());
        } else {
            questionsItem.setQuestionName(audioExo.getAudioName());
            questionsItem.setCategory(Exercise.CATEGORY_AUDIO);
            questionsItem.setRequestCode(RT.EXO_AUDIOS_REPORT);
        }

        questionsItem.setPb(audioExo.getPb());
        questionsItem.setType(audioExo.getAudioType());
        questionsItem.setSingularTypeName(audioExo.getSingularTypeName());
        questionsItem.setTypeName(audioExo.getTypeName());
        questionsItem.setDoneTime(audioExo.doneTime);
        questionsItem.setPoints(audioExo.getPoints());
        questionsItem.setQuestions(audioExo.getQuestions());

        // The item always gets exactly one photo, the cover of the image set. getImages() is
        // dereferenced here for every audio type, including non-challenge ones.
        ArrayList<Photo> photos = new ArrayList<>();
        String path = audioExo.getImages().getCover();

        photos.add( new Photo(path, 0, 0, 0 ) );

        questionsItem.setPhotos( photos );
        questionsItem.setQuestionsDescription(audioExo.getQuestionsDescription());
        questionsItem.setPtActivityId(audioExo.getPtActivityId());

        return questionsItem;
    }

    /**
     * The type names are fixed literals rather than values from the exercise. The metadata points
     * fill both the points and the per-rep points, and the item is tagged as a strength
     * assessment.
     */
    public QuestionsItem strengthExoToItem(StrengthExo strengthExo, int doneTime){
        QuestionsItem questionsItem = new QuestionsItem();

        questionsItem.setId((int)strengthExo.getId());
        questionsItem.setRequestCode(RT.EXO_STRENGTH_REPORT);
        questionsItem.setQuestionName(strengthExo.getName());
        questionsItem.setType(strengthExo.getType());
        questionsItem.setTypeName("REPS");
        questionsItem.setSingularTypeName("REP");
        questionsItem.setPtActivityId(strengthExo.getPtActivityId());
        questionsItem.setCategory(Exercise.CATEGORY_STRENGTH);
        // The personal best falls back to level 0 when the exercise has no pb record. Metadata has
        // no such guard and must be present.
        questionsItem.setPb((strengthExo.getPb()!=null)?strengthExo.getPb().getLevel():0);
        questionsItem.setPoints(strengthExo.getMetadata().getPoints());
        questionsItem.setDoneTime(doneTime);
        questionsItem.setQuestions(strengthExo.getQuestions());
        questionsItem.setPoints_per_rep(strengthExo.getMetadata().getPoints());
        questionsItem.setQuestionType(QuestionType.STRENGTH_ASSESSMENT);

        return questionsItem;
    }

    /**
     * Maps a superset for the unbroken-set question. Unlike the assessment variant, it carries the
     * exercise's pb and value, sets no done time and no question type, and takes its description
     * from a string resource.
     */
    public QuestionsItem supersetToItem(SupersetExo supersetExo) {
        QuestionsItem questionsItem = new QuestionsItem();
        QuestionsFactory questionsFactory = new QuestionsFactory(this.context);

        questionsItem.setId((int)supersetExo.getWorkoutId());
        questionsItem.setSecondaryId(supersetExo.getExo().getExoId());
        questionsItem.setSecondaryDoneValue(supersetExo.getValue());
        questionsItem.setQuestionName(supersetExo.getName());
        questionsItem.setRequestCode(RT.WEIGHT_ADD_RECORD);
        questionsItem.setCategory(Exercise.CATEGORY_WEIGHT);
        questionsItem.setPtActivityId(supersetExo.getPtActivityId());
        questionsItem.setPb(supersetExo.getPb());
        questionsItem.setQuestions(questionsFactory.getUnbrokenQuestion());
        questionsItem.setPoints_per_rep(SupersetPointsCalculator.Companion.getPointsPerSet());
        questionsItem.setQuestionsDescription(this.context.getString(R.string.unbroken_set_selection_message));

        return questionsItem;
    }

    /**
     * The title comes from the workout, not from the exercise.
     */
    public QuestionsItem workoutToItem(StrengthExo strengthExo, Workout workout, int workoutPoints, int result) {
        // The done value is the workout result and the workout points are stored separately. The
        // done time comes from the workout, and the type name is the profile level string. No
        // question type is set, so the item is not treated as a strength assessment.
        QuestionsItem questionsItem = new QuestionsItem();

        questionsItem.setId((int)strengthExo.getId());
        questionsItem.setPtActivityId(strengthExo.getPtActivityId());
        questionsItem.setRequestCode(RT.EXO_STRENGTH_REPORT);
        questionsItem.setDoneValue(result);
        questionsItem.setWorkoutPoints(workoutPoints);
        questionsItem.setQuestionName(workout.getName());
        questionsItem.setType(strengthExo.getType());
        questionsItem.setCategory(Exercise.CATEGORY_STRENGTH);
        questionsItem.setPb((strengthExo.getPb()!=null)?strengthExo.getPb().getLevel():0);
        questionsItem.setTypeName(this.context.getString(R.string.fragment_profile_level));
        questionsItem.setPoints(strengthExo.getMetadata().getPoints());
        questionsItem.setDoneTime(workout.getDoneTime());
        questionsItem.setQuestions(strengthExo.getQuestions());

        return questionsItem;
    }
}
