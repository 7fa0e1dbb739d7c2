/*
 * Builds the fixed integer questions used by the assessment screens, reading each prompt from
 * string resources through the held context. Every call returns fresh Question objects with a
 * preset id, default value, minimum, step and display order. The superset list combines the reps
 * and kgs builders, while the unbroken list holds one separately built question.
 */
package com.allalio.goliazapp.questions.helper

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.questions.model.Question

import java.util.ArrayList

class QuestionsFactory(var context:Context):IQuestionsFactory{

  override fun getKgsQuestion():Question{
    val kgsQuestion = Question()
    kgsQuestion.id = 2
    kgsQuestion.question = context.getString(R.string.how_many_kgs_question)
    kgsQuestion.valueMin = 1
    kgsQuestion.valueStep = 1
    kgsQuestion.value = 140
    kgsQuestion.order = 1
    kgsQuestion.type = Question.TYPE_INTEGER
    return kgsQuestion
  }

  override fun getRepsQuestion(): Question {
    val repsQuestion = Question()
    repsQuestion.question = context.getString(R.string.how_many_reps_question)
    repsQuestion.id = 1
    repsQuestion.valueMin = 1
    repsQuestion.valueStep = 1
    // The default shown is 24 (12 * 2), adjustable from 1 in steps of 1.
    repsQuestion.value = 12 * 2
    repsQuestion.order = 0
    repsQuestion.type = Question.TYPE_INTEGER
    return repsQuestion
  }

  override fun getSupersetAssessmentQuestions(): ArrayList<Question> {
    val questions = ArrayList<Question>()
    // Each call builds new instances. Reps (order 0) is added before kgs (order 1).
    questions.add(getRepsQuestion())
    questions.add(getKgsQuestion())
    return questions
  }

  override fun getUnbrokenQuestion():ArrayList<Question>{
    val questions = ArrayList<Question>()

    val unbrokenSetsQuestion =  Question()
    unbrokenSetsQuestion.id = 3
    unbrokenSetsQuestion.question = context.getString(R.string.unbroken_sets_question)
    // The minimum is 0, unlike the others' 1, so zero is a valid answer; order 2 places it after
    // reps (0) and kgs (1).
    unbrokenSetsQuestion.valueMin = 0
    unbrokenSetsQuestion.valueStep = 1
    unbrokenSetsQuestion.value = 5
    unbrokenSetsQuestion.order = 2
    unbrokenSetsQuestion.type = Question.TYPE_INTEGER
    questions.add(unbrokenSetsQuestion)
    return questions
  }
}
