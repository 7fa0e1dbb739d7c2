/*
 * Opens the final questions screen for a QuestionsItem, optionally tagging it with an assessment
 * type first.
 */
package com.allalio.goliazapp.questions.helper

import android.content.Context

import com.allalio.goliazapp.questions.model.QuestionType
import com.allalio.goliazapp.questions.model.QuestionsItem
import com.allalio.goliazapp.questions.view.FinalQuestionsActivity

class QuestionsRouter(var context:Context){

  fun navigateToQuestionsActivity(questionsItem: QuestionsItem) {
    context.startActivity(FinalQuestionsActivity.getStartIntent(context,questionsItem))
  }

  fun navigateToStrengthAssessmentQuestions(questionsItem: QuestionsItem) {
    // Sets the type on the caller's own object before building the intent, so the caller sees the
    // change too; navigateToQuestionsActivity keeps whatever type the item already has.
    questionsItem.questionType = QuestionType.STRENGTH_ASSESSMENT
    context.startActivity(FinalQuestionsActivity.getStartIntent(context,questionsItem))
  }

  fun navigateToSupersetAssessmentQuestions(questionsItem: QuestionsItem){
    questionsItem.questionType = QuestionType.SUPERSET_ASSESSMENT
    context.startActivity(FinalQuestionsActivity.getStartIntent(context,questionsItem))
  }

}
