/*
 * Labels a QuestionsItem's flow: default, strength assessment or superset assessment.
 */
package com.allalio.goliazapp.questions.model

enum class QuestionType {
    DEFAULT,STRENGTH_ASSESSMENT,SUPERSET_ASSESSMENT
}
