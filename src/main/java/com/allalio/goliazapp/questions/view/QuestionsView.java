/*
 * Lists the screen operations a presenter drives: setting the title and texts, loading the blurred
 * background, filling and updating the question list, opening one of three answer dialogs, warning
 * about incomplete answers, and moving on to saving.
 */
package com.allalio.goliazapp.questions.view;

import com.allalio.goliazapp.questions.model.Question;

import java.util.ArrayList;

public interface QuestionsView {
    void loadBackgroundImage(String url);
    void loadBackgroundImageFromAssets();
    void loadQuestions(ArrayList<Question> questions);
    void loadSupersetsBgImageFromAssets();
    void navigateToSaveActivity();
    void setDescription(String description);
    void setStrengthAssessmentDescription();
    void setSubtitle(boolean plural);
    void setSupersetAssessmentDescription();
    void setTitle(String title);
    void showEmptyQuestionsDialog();
    void showInputDialog(int requestCode, int inputType, String title, String hint, int maxLength);
    void showListDialog(String title, ArrayList<String> list);
    void showTimeDialog(int requestCode, String time);
    void updateAnswerOnAdapter(int position, String answer);
}
