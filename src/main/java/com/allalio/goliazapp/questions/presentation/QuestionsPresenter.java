/*
 * Drives the questions screen for one QuestionsItem. initialize chooses a background image, sorts
 * and shows the questions, and sets the title and description. requestAnswerDialog remembers which
 * question was tapped and opens the dialog that fits its type. setTime and setValue then show the
 * answer in the view's adapter and write it into the item. The selected position is the state that
 * links a dialog request to its answer, and validateAnswers lets navigation continue only when
 * every question has an answer.
 */
package com.allalio.goliazapp.questions.presentation;

import android.content.Context;
import android.text.InputType;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.questions.model.Answer;
import com.allalio.goliazapp.questions.model.Question;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.questions.view.QuestionsView;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.models.ImageSet;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionsPresenter implements Presenter {

    /**
     * -1 means no question has been chosen yet; every answer setter returns early in that state.
     */
    private int mSelectedPosition = -1;
    private final Context mContext;
    private final QuestionsItem mItem;
    private final QuestionsView view;
    private final SaveRouter saveRouter;

    public QuestionsPresenter(QuestionsItem item, Context context, QuestionsView view, SaveRouter saveRouter) {
        this.mItem = item;
        this.mContext = context;
        this.view = view;
        this.saveRouter = saveRouter;
    }

    /**
     * Get selected question
     *
     * @return Question
     */
    private Question getCurrentQuestion() {
        // Returns null until requestAnswerDialog has set a position.
        if (this.mSelectedPosition < 0)
            return null;
        else
            return this.mItem.getQuestions().get(this.mSelectedPosition);
    }

    /**
     * True when the item has more than one question; it is passed to the view to choose the
     * subtitle.
     */
    private boolean getIsAnswers() {
        return mItem.getQuestions().size() > 1;
    }

    /**
     * Mutates the given question in place. The reps wording replaces its text, and value 250 makes
     * requestAnswerDialog build a bounded list instead of free numeric input.
     */
    private Question getStrengthAssessmentQuestion(Question question) {
        question.setQuestion(mContext.getString(R.string.how_many_reps_question));
        question.setValue(250);
        question.setTechnical(true);
        return question;
    }

    /**
     * Sort questions and adjust the number-of-reps question.
     */
    private ArrayList<Question> sortedQuestions(final ArrayList<Question> questions) {

        // Sorts the list in place by ascending order, and this is the item's own list, so later
        // positions index the sorted order.
        Collections.sort(questions, (q1, q2) -> q1.getOrder() - q2.getOrder());

        // After sorting, the lowest-order question is turned into the reps question and written
        // back at index 0.
        if (mItem.isStrengthAssessment()) {
            Question question = getStrengthAssessmentQuestion(questions.get(0));
            mItem.updateQuestion(question, 0);
        }

        return questions;
    }

    public QuestionsItem getItem() {
        return mItem;
    }

    public void initialize() {

        final List<Photo> photos = mItem.getPhotos();

        // A challenge uses only its image-set cover; if there is no image set, no background is
        // loaded and the photos list is ignored.
        if (mItem.isAudioChallenge()) {
            ImageSet challengeImageSet = mItem.getChallengeImages();
            if (challengeImageSet != null) {

                String path = challengeImageSet.getCover();
                view.loadBackgroundImage(path);
            }
        } else {
            // With no photos, a bundled asset is used; superset assessments get their own asset.
            if (photos.size() == 0) {
                if (mItem.isSupersetAssessment()) {
                    view.loadSupersetsBgImageFromAssets();
                } else {
                    view.loadBackgroundImageFromAssets();
                }
            } else {

                String path;
                // With two or more photos the second is used, otherwise the first, e.g. a single
                // cover photo from an audio item.
                if (photos.size() > 1) {
                    path = photos.get(1).getUrlWith("full_image", mContext);
                } else {
                    path = photos.get(0).getUrlWith("full_image", mContext);
                }

                view.loadBackgroundImage(path);
            }
        }

        // Sorting happens before the view gets the list, so the positions the view reports later
        // match indices in mItem.getQuestions().
        view.loadQuestions(sortedQuestions(mItem.getQuestions()));

        view.setTitle(mItem.getName());
        view.setSubtitle(getIsAnswers());
        if (mItem.isStrengthAssessment()) {
            view.setStrengthAssessmentDescription();
        } else if (mItem.isSupersetAssessment()) {
            view.setSupersetAssessmentDescription();
        } else {
            view.setDescription(mItem.getQuestionsDescription());
        }
    }

    /**
     * Navigate to the save screen with the current item
     */
    public void navigateToSaveActivity() {
        saveRouter.navigateToSaveScreen(this.mItem);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Stores the position first so the later setValue or setTime call knows which question it
     * answers.
     */
    public void requestAnswerDialog(final int position) {
        mSelectedPosition = position;
        final Question question = mItem.getQuestions().get(position);

        switch (question.getType()) {
            case Question.TYPE_INTEGER:
                // A value of 0 marks a question with no upper bound, which gets a numeric input
                // dialog; any other value is the inclusive maximum of a list.
                if (question.getValue() == 0) {
                    // No known max value. Numeric input.
                    view.showInputDialog(4,0,question.getQuestion(),"", InputType.TYPE_CLASS_NUMBER);
                }
                else { // List with entries (Min - Step - Max)
                    int value = question.getValue();
                    int step = question.getValueStep();
                    int i = question.getValueMin();

                    final ArrayList<String> mValues = new ArrayList<>();

                    // Adding step - 1 and then 1 advances i by step when step > 1, otherwise by 1.
                    // Example: min 0, step 5, max 20 gives 0, 5, 10, 15, 20.
                    while (i <= value) {
                        mValues.add(String.valueOf(i));
                        if (step > 1)
                            i += step - 1;
                        ++i;
                    }

                    view.showListDialog(question.getQuestion(), mValues);
                }
                break;
            case Question.TYPE_TIME:
                view.showTimeDialog(3, mContext.getString(R.string.choose_hours_minutes_and_seconds));
                break;
            case Question.TYPE_TEXT:
                view.showInputDialog(0, 0, question.getQuestion(), "", InputType.TYPE_CLASS_TEXT);
                break;
            case Question.TYPE_SELECTION:
            case Question.TYPE_SELECTION_3:
                final ArrayList<String> values = new ArrayList<>();
                for (final Answer answerItem : question.getAnswers()) {
                    values.add(answerItem.getAnswer());
                }
                view.showListDialog(question.getQuestion(), values);
                break;
            // This type opens no dialog; any type not listed throws.
            case Question.TYPE_SELECTION_2:
                break;
            default:
                throw new RuntimeException("Type not defined ");
        }
    }

    /**
     * Shows the formatted time on the selected row and stores the raw done time on the item.
     */
    public void setTime(String text, int doneTime, int index) {

        if (mSelectedPosition == -1) return;

        final String time = DateTimeUtils.getTimeFormatted(doneTime);
        view.updateAnswerOnAdapter(mSelectedPosition, time);
        mItem.setDoneTime(doneTime);
    }

    /**
     * Superset assessments store value + 1: position 0 goes to the done value and position 1 to
     * the secondary one, e.g. 4 stores 5. Strength items update only the view. Audio items store
     * an answer only for the first question. Any other category stores value for whatever position
     * is selected.
     */
    public void setValue(int value, String string) {
        if (mSelectedPosition == -1) return;

        view.updateAnswerOnAdapter(mSelectedPosition, string);

        if (mItem.isSupersetAssessment()) {
            if(mSelectedPosition == 0)
                mItem.setDoneValue(value + 1);
            else if(mSelectedPosition == 1)
                mItem.setSecondaryDoneValue(value + 1);
        } else if (!mItem.isStrength()) {
            if( mItem.isAudio() || mItem.isAudioChallenge() ) {
                if( mSelectedPosition == 0) {
                    Question question = getCurrentQuestion();
                    // The question is non-null here because the early return rules out an unset
                    // position.
                    if( (question != null ? question.getType() : 0 ) == Question.TYPE_INTEGER ) {
                        // For a bounded list the displayed entry is parsed, so choosing "15"
                        // stores 15 whatever value was passed.
                        if (question.getValue() == 0)
                            mItem.setDoneValue(value);
                        else
                            mItem.setDoneValue(Integer.parseInt(string));
                    } else {
                        mItem.setDoneValue(value);
                    }
                }
            } else {
                mItem.setDoneValue(value);
            }
        }
    }

    /**
     * Integer answers are shown and stored as the done value; String answers are only shown; any
     * other type is ignored.
     */
    public void setValue(Object value, int selectedIndex) {

        if (mSelectedPosition == -1) return;

        if( value instanceof Integer ) {
            final int intValue = (int) value;
            view.updateAnswerOnAdapter(mSelectedPosition, Integer.toString(intValue));
            mItem.setDoneValue(intValue);
        } else if(value instanceof String){
            view.updateAnswerOnAdapter(mSelectedPosition, (String)value);
        }
    }

    /**
     * Validate Answers
     */
    public void validateAnswers() {
        // Stops at the first question whose answer is empty; getAnswer() must not return null.
        for (final Question questionItem : mItem.getQuestions()) {
            if (questionItem.getAnswer().isEmpty()) {
                view.showEmptyQuestionsDialog();
                return;
            }
        }

        // Navigation goes through the view, which lets it decide how to reach the save screen.
        view.navigateToSaveActivity();
    }
}
