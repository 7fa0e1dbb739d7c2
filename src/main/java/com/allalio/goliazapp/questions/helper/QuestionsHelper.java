/*
 * Static helpers that read a list of answered questions to pick the numeric result and to decide
 * whether it is a personal best. Two lookups return the first question flagged for post value and
 * the first technical question. isThreeMoons inspects the technical answer, and both
 * getChosenValueByQuestion and isPb branch on its result. Answers are strings parsed with
 * Integer.parseInt, so a non-numeric answer reached by a parse throws NumberFormatException.
 */
package com.allalio.goliazapp.questions.helper;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.questions.model.Answer;
import com.allalio.goliazapp.questions.model.Question;
import com.allalio.goliazapp.questions.model.QuestionsItem;

import java.util.ArrayList;

public class QuestionsHelper {

    /**
     * The benchmark PB case returns the technical answer. The three-moons case returns the
     * post-value answer when it is non-empty. Otherwise the post-value answer is returned when
     * there is no technical question, or when the Answer chosen for the technical question has the
     * same text. For example, an Answer text "5" with a post-value answer "5" gives 5, while "4"
     * gives 0. Every other path returns 0.
     */
    public static int getChosenValueByQuestion(ArrayList<Question> questions, boolean isBenchmarkPb) {
        int answer = 0;

        Question question = getQuestionWithPostValue(questions);

        if (isBenchmarkPb) {
            Question technicalQuestion = QuestionsHelper.getTechnicalQuestion(questions);
            if (technicalQuestion != null) {
                return Integer.parseInt(technicalQuestion.getAnswer());
            }
        } else if (QuestionsHelper.isThreeMoons(questions)) {
            if (question != null && !question.getAnswer().isEmpty()) {
                return Integer.parseInt(question.getAnswer());
            }
        } else {
            if (question != null) {
                String a = question.getAnswer();

                Question technicalQuestion = QuestionsHelper.getTechnicalQuestion(questions);

                if (technicalQuestion == null) {
                    return Integer.parseInt(a);
                }

                Answer technicalAnswer = technicalQuestion.getAnswerBy(technicalQuestion.getAnswer());
                if (technicalAnswer != null && technicalAnswer.getAnswer() != null && technicalAnswer.getAnswer().equals(a)) {
                    return Integer.parseInt(a);
                }
            }
        }

        return answer;
    }

    /**
     * Parses the first post-value answer and returns 0 when no question is flagged; an empty
     * answer makes parseInt throw.
     */
    public static int getDoneValue(ArrayList<Question> questions) {
        int done = 0;
        for (Question q: questions) {
            if (q.getUseForPostValue()) {
                done = Integer.parseInt(q.getAnswer());
                break;
            }
        }

        return done;
    }

    /**
     * Returns null for a null or empty list, and otherwise the first flagged question, so later
     * duplicates are ignored.
     */
    public static Question getQuestionWithPostValue(ArrayList<Question> questions) {
        if (questions != null && questions.size() > 0) {
            for (Question q : questions) {
                if (q.getUseForPostValue()) {
                    return q;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first technical question, or null when there is none.
     */
    public static Question getTechnicalQuestion(ArrayList<Question> questions) {
        if (questions.size() > 0) {
            for (Question q : questions) {
                if (q.isTechnical()) {
                    return q;
                }
            }
        }

        return null;
    }

    public static boolean isPb(ArrayList<Question> questions, int type, int postValue, int pbValue, int score, int shortType) {
        boolean isPb;

        // Nothing counts as a personal best unless isThreeMoons holds. shortType is checked before
        // type, so audio and strength categories win over TYPE_REPS.
        if (isThreeMoons(questions)) {

            if (shortType == Exercise.CATEGORY_AUDIO) {

                isPb =  score > postValue;
            } else if (shortType == Exercise.CATEGORY_STRENGTH) {

                Question technicalQuestion = getTechnicalQuestion(questions);

                if (technicalQuestion == null) return false;

                String answer = technicalQuestion.getAnswer();
                int trueValue = technicalQuestion.getValue();

                // A strength PB needs the technical answer to equal the question's value and the
                // score to beat postValue.
                isPb = !answer.isEmpty() && Integer.parseInt(answer) == trueValue && score > postValue;

            } else if (type == QuestionsItem.TYPE_REPS) {

                Question question = getQuestionWithPostValue(questions);

                if (question == null) {
                    return false;
                }

                if (question.getAnswer().isEmpty()) {
                    return false;
                }

                // For reps, the post-value answer itself is compared; for example, an answer of
                // "12" against postValue 10 is a PB.
                isPb = Integer.parseInt(question.getAnswer()) > postValue;

            } else {

                isPb = pbValue > postValue;
            }
        } else {
            isPb = false;
        }

        return isPb;
    }

    public static boolean isThreeMoons(ArrayList<Question> questions) {

        Question technicalQuestion = QuestionsHelper.getTechnicalQuestion(questions);
        // A missing technical question or an empty answer is never three moons.
        if (technicalQuestion == null || technicalQuestion.getAnswer().isEmpty()) {
            return false;
        }

        Answer answer = technicalQuestion.getAnswerBy(technicalQuestion.getAnswer());
        // When the answer matches a known Answer, that Answer's flag decides. Otherwise the parsed
        // answer must equal the question's value.
        if (answer != null) {
            return answer.isThreeMoons();
        } else {
            return !technicalQuestion.getAnswer().isEmpty() && Integer.parseInt(technicalQuestion.getAnswer()) == technicalQuestion.getValue();
        }
    }

}
