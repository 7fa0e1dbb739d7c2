/*
 * Collects answers to a challenge day's questions before they are saved. The questions of the
 * Post's day fill a RecyclerView, a tap opens the dialog that fits the question's type, and the
 * dialog's result is written back into that Question and its row redrawn. mCurrentPosition links
 * the open dialog to its question, and while it is -1 every result callback does nothing. The
 * Post, which carries the answers, and the position are kept across recreation. The start button
 * moves on to the save screen only when every question has a non-empty answer.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.ListDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.challenges.adapters.ChallengeQuestionsAdapter;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.questions.model.Answer;
import com.allalio.goliazapp.questions.model.Question;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

import timber.log.Timber;

@Deprecated
public class ChallengeQuestionsActivity extends BaseActivity implements ChallengeQuestionsAdapter.IChallengeQuestionsAdapter,
        TimeDialogFragment.IGetListener,
        TimeDialogFragment.ISetTimeListener,
        InputTextDialogFragment.IGetListener,
        InputTextDialogFragment.ISetValueListener,
        ListDialogFragment.IGetListener,
        ListDialogFragment.ISetValueListener {

    public static final String EXTRA_DAY = "EXTRA_DAY";
    /**
     * The Post is both the source of the questions and the place their answers are stored. The
     * position key is used only in saved state.
     */
    private static final String EXTRA_POST = "EXTRA_POST";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    @BindView(R.id.rv_questions)
    RecyclerView rvQuestions;
    @BindView(R.id.text_report_title)
    FontTextView textReportTitle;
    @BindView(R.id.text_start)
    FontTextView textStart;
    @BindView(R.id.image_close)
    ImageView imageClose;

    private ChallengeQuestionsAdapter mAdapter;
    private Challenge.Post mPost;
    private TimeDialogFragment mTimeDialog;
    private ListDialogFragment mListDialog;
    private InputTextDialogFragment mValueDialog;
    /**
     * Index, in the day's question list, of the question being answered; -1 until a question is
     * tapped.
     */
    private int mCurrentPosition = -1;

    public static Intent getStartIntent(Context context, Challenge.Post post, ChallengeDay day) {
        Intent intent = new Intent(context, ChallengeQuestionsActivity.class);
        intent.putExtra(EXTRA_POST, post);
        intent.putExtra(EXTRA_DAY, day);
        return intent;
    }

    private void setupUI() {
        rvQuestions.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the Post's own question list, which holds the same objects the setters
        // change before calling notifyItemChanged.
        mAdapter = new ChallengeQuestionsAdapter(mPost.getDay().getQuestions(), this);
        rvQuestions.setAdapter(mAdapter);
    }

    private void showQuitDialog() {
        // A new dialog is built on each call. Yes closes the screen without starting the save
        // activity.
        new AllalioDialogs.Builder(this)
                .title(R.string.challenge_questions_quit_dialog_title)
                .message(R.string.challenge_questions_quit_dialog_message)
                .positiveText(R.string.yes)
                .positiveClickListener((dialog, which) -> finish())
                .build()
                .show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_questions;
    }

    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

    @Override
    public ListDialogFragment.ISetValueListener getValueListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // After recreation the saved Post replaces the one in the intent, so answers already given
        // are kept.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(EXTRA_POSITION);
            mPost = savedInstanceState.getParcelable(EXTRA_POST);
        } else
            mPost = getIntent().getParcelableExtra(EXTRA_POST);
        setupUI();
    }

    @Override
    public void onDismiss() {

    }

    @OnClick(R.id.image_close)
    public void onImageCloseClicked() {
        showQuitDialog();
    }

    @Override
    public void onItemClick(int position) {
        // The position is stored before any dialog opens, so the result callbacks know which
        // question to fill. It changes even for types that open no dialog.
        mCurrentPosition = position;
        Question question = mPost.getDay().getQuestions().get(mCurrentPosition);
        // Type 1 with value 0 opens free input. A nonzero value instead lists every whole number
        // from 0 to value, so value 3 offers 0, 1, 2 and 3. Type 2 asks for a duration, type 3
        // opens free input, and type 4 lists the texts of the question's answers.
        switch (question.getType()) {
            case 1:
                if (question.getValue() == 0) {
                    mValueDialog = InputTextDialogFragment.newInstance(4,
                            0, getString(R.string.challenge_questions_answer_the_question), "", 2);
                    mValueDialog.show(getSupportFragmentManager(), null);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i <= question.getValue(); i++) {
                        list.add(Integer.toString(i));
                    }
                    mListDialog = ListDialogFragment.newInstance(getString(R.string.challenge_questions_answer_the_question), list);
                    mListDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case 2:
                mTimeDialog = TimeDialogFragment.newInstance(3, getString(R.string.choose_hours_minutes_and_seconds));
                mTimeDialog.show(getSupportFragmentManager(), null);
                break;
            case 3:
                mValueDialog = InputTextDialogFragment.newInstance(0,
                        0, getString(R.string.challenge_questions_answer_the_question), "", 1);
                mValueDialog.show(getSupportFragmentManager(), null);
                break;
            case 4:
                ArrayList<String> list = new ArrayList<>();
                for (Answer answer : question.getAnswers()) list.add(answer.getAnswer());
                mListDialog = ListDialogFragment.newInstance(getString(R.string.challenge_questions_answer_the_question), list);
                mListDialog.show(getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the position lets a result that arrives after recreation still reach the same
        // question.
        outState.putInt(EXTRA_POSITION, mCurrentPosition);
        outState.putParcelable(EXTRA_POST, mPost);
    }

    @OnClick(R.id.text_start)
    public void onTextStartClicked() {
        // The first question with a null or empty answer stops here with a message. An empty
        // question list passes straight through.
        for (Question question : mPost.getDay().getQuestions()) {
            if (question.getAnswer() == null || question.getAnswer().isEmpty()) {
                DialogsHelper.showSimpleMessage(this, getString(R.string.attention), getString(R.string.challenge_questions_incomplete), getString(R.string.ok_uppercase));
                return;
            }
        }

        // The Post, now holding the answers, opens the save screen, and this screen closes.
        mPost.startSaveActivity(this);
        finish();
    }

    @Override
    public void setTime(String fragmentTag, int seconds, int requestCode) {
        if (mCurrentPosition == -1)
            return;

        Timber.d("setTime: ");
        Question question = mPost.getDay().getQuestions().get(mCurrentPosition);
        // Seconds from the time dialog are stored as text formatted by DateTimeUtils.
        question.setAnswer(DateTimeUtils.getTimeFormatted(seconds));
        mAdapter.notifyItemChanged(mCurrentPosition);
    }

    @Override
    public void setValue(int responseCode, String value) {
        if (mCurrentPosition == -1)
            return;

        Timber.d("List dialog setValue: ");
        Question question = mPost.getDay().getQuestions().get(mCurrentPosition);
        // The string from the dialog is stored unchanged.
        question.setAnswer(value);
        mAdapter.notifyItemChanged(mCurrentPosition);
    }

    @Override
    public void setValue(Object value, int requestCode) {
        if (mCurrentPosition == -1)
            return;

        Question question = mPost.getDay().getQuestions().get(mCurrentPosition);
        // Integer values become their decimal text, and strings are stored as they are. Any other
        // type leaves the old answer in place, though the row is still refreshed.
        if (value instanceof Integer)
            question.setAnswer(Integer.toString((Integer) value));
        else if (value instanceof String)
            question.setAnswer((String) value);

        Timber.d("setValue: %s" , question.getAnswer());
        mAdapter.notifyItemChanged(mCurrentPosition);
    }
}
