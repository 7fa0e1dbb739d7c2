/*
 * Declares the question sets a factory must supply: single reps and kgs questions, and two lists.
 */
package com.allalio.goliazapp.questions.helper

import com.allalio.goliazapp.questions.model.Question

import java.util.ArrayList

interface IQuestionsFactory {
  fun getRepsQuestion(): Question
  fun getKgsQuestion(): Question
  fun getSupersetAssessmentQuestions():ArrayList<Question>
  fun getUnbrokenQuestion():ArrayList<Question>

}
