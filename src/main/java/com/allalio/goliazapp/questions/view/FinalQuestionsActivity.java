/*
 * Shows a list of questions over a blurred background and lets the user answer each one through a
 * text, list or time dialog, with the answers handed to QuestionsPresenter. onCreate reads the
 * QuestionsItem extra, binds the views, and builds the presenter and adapter. It calls initialize
 * last, so any view callback the presenter makes during it finds bound views and an attached
 * adapter. A row tap reaches the presenter as a position, and the dialog callbacks forward each
 * chosen value to the presenter. The next button only asks the presenter to validate, and the
 * outcome comes back as showEmptyQuestionsDialog or navigateToSaveActivity.
 */
package com.allalio.goliazapp.questions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.ListDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.questions.model.Question;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.questions.presentation.QuestionsPresenter;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Acts as the presenter's view and as the listener for all three dialog types; the get*Listener
 * methods each return this activity, so whoever asks them for a listener reaches the setValue and
 * setTime callbacks below.
 */
public class FinalQuestionsActivity
        extends BaseActivity
        implements QuestionsView,
        ListDialogFragment.IGetListener,
        ListDialogFragment.ISetValueListener,
        TimeDialogFragment.IGetListener,
        TimeDialogFragment.ISetTimeListener,
        InputTextDialogFragment.IGetListener,
        InputTextDialogFragment.ISetValueListener,
        ItemClickListener,
        IBlackAndWhiteButton {

    /**
     * getStartIntent writes the QuestionsItem under this key and onCreate reads it back, so both
     * must keep using the same constant.
     */
    private static final String EXTRA_QUESTION_ITEM = "EXTRA_QUESTION_ITEM";
    private static final int LAYOUT = R.layout.activity_final_questions;

    /**
     * ButterKnife.bind in onCreate fills these views, so they are null until that call has run.
     */
    @BindView(R.id.nextBtn)
    BlackAndWhiteButton nextBtn;

    @BindView(R.id.rv_questions)
    RecyclerView mRv;
    @BindView(R.id.subtitle_tv)
    FontTextView mSubtitleTv;
    @BindView(R.id.description_tv)
    FontTextView mDescriptionTv;
    @BindView(R.id.background_imageview)
    ImageView bgImv;

    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Both are set in onCreate, and the view callbacks below use them, so those callbacks must not
     * run before onCreate.
     */
    QuestionsPresenter mPresenter;
    QuestionsAdapter mAdapter;

    /**
     * The item goes in as an extra that onCreate later reads with getParcelableExtra, so
     * QuestionsItem must travel as a Parcelable.
     */
    public static Intent getStartIntent(Context context, QuestionsItem item) {
        Intent intent = new Intent(context, FinalQuestionsActivity.class);
        intent.putExtra(EXTRA_QUESTION_ITEM, item);
        return intent;
    }

    /**
     * Asks for confirmation before leaving; only the Yes button finishes the activity, while No
     * has no listener set here.
     */
    @Override
    public void onBackPressed() {
        new AllalioDialogs.Builder(this)
                .title(R.string.challenge_questions_quit_dialog_title)
                .message(R.string.challenge_questions_quit_dialog_message)
                .positiveText(R.string.yes)
                .positiveClickListener((dialog, which) -> finish())
                .negativeText(R.string.no)
                .build()
                .show();
    }

    /**
     * The id is not checked because in this class only nextBtn registers this listener, in
     * setNextButton.
     */
    @Override
    public void onButtonClick(int buttonId) {
        mPresenter.validateAnswers();
    }

    @Override
    public void OnItemClick(int position) {
        mPresenter.requestAnswerDialog(position);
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
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    /**
     * The image is requested at 215 by 147 pixels and blurred with radius 30, the same settings
     * loadBlurWithResId uses for drawables.
     */
    @Override
    public void loadBackgroundImage(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .transform(new BlurTransformation(30))
                .override(215, 147)
                .into(bgImv);
    }

    @Override
    public void loadBackgroundImageFromAssets() {
        loadBlurWithResId(R.drawable.bg_strength_config_4_3);
    }

    @Override
    public void loadQuestions(ArrayList<Question> questions) {
        mAdapter.setQuestions(questions);
    }

    @Override
    public void loadSupersetsBgImageFromAssets() {
        loadBlurWithResId(R.drawable.bg_superset_assessment);
    }

    /**
     * The presenter does the routing through the SaveRouter it got in onCreate; finish then
     * removes this screen, so going back does not return to it.
     */
    @Override
    public void navigateToSaveActivity() {
        mPresenter.navigateToSaveActivity();
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void setDescription(String description) {
        mDescriptionTv.setText(description);
    }

    @Override
    public void setStrengthAssessmentDescription() {
        mDescriptionTv.setText(getString(R.string.assessment_question));
    }

    /**
     * The flag only picks a string resource; for example, true shows questions_subtitle_plural and
     * false shows questions_subtitle_singular.
     */
    @Override
    public void setSubtitle(boolean plural) {
        String subtitle = plural
                ? getResources().getString(R.string.questions_subtitle_plural)
                : getResources().getString(R.string.questions_subtitle_singular);
        mSubtitleTv.setText(subtitle);
    }

    @Override
    public void setSupersetAssessmentDescription() {
        mDescriptionTv.setText(getString(R.string.superset_assessment_question));
    }

    /**
     * The time dialog reports both the formatted text and its minutes and seconds, and all three
     * go to the presenter unchanged.
     */
    @Override
    public void setTime(String time, int minutes, int seconds) {
        mPresenter.setTime(time, minutes, seconds);
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * The two setValue overloads belong to the two dialog listener interfaces and differ only in
     * argument order; each passes its arguments unchanged to the matching presenter overload.
     */
    @Override
    public void setValue(int position, String value) {
        mPresenter.setValue(position, value);
    }

    @Override
    public void setValue(Object value, int position) {
        mPresenter.setValue(value, position);
    }

    /**
     * runOnUiThread lets this be called from any thread; when already on the main thread, the
     * message is shown at once.
     */
    @Override
    public void showEmptyQuestionsDialog() {
        runOnUiThread(() -> DialogsHelper.showSimpleMessage(getContext(),
                getString(R.string.attention),
                getString(R.string.challenge_questions_incomplete),
                getString(R.string.ok_uppercase)));
    }

    /**
     * requestCode, inputType, title, hint and maxLength reach the fragment unchanged; like the
     * other dialogs, it is shown with a null tag.
     */
    @Override
    public void showInputDialog(int requestCode, int inputType, String title, String hint, int maxLength) {
        InputTextDialogFragment fragment = InputTextDialogFragment.newInstance(
                requestCode,
                inputType,
                title,
                hint,
                maxLength);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showListDialog(String title, ArrayList<String> items) {
        ListDialogFragment fragment = ListDialogFragment.newInstance(title, items);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showTimeDialog(int requestCode, String time) {
        TimeDialogFragment fragment = TimeDialogFragment.newInstance(requestCode, time);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * position must index the list last given to loadQuestions, because the adapter edits that
     * Question in place.
     */
    @Override
    public void updateAnswerOnAdapter(int position, String answer) {
        mAdapter.setAnswer(position, answer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtener parametros extras
        QuestionsItem questionsItem = getIntent().getParcelableExtra(EXTRA_QUESTION_ITEM);

        // Configuraciones iniciales
        ButterKnife.bind(this);

        SaveRouter saveRouter = new SaveRouter(this);

        // The presenter receives the item, this activity in two parameters, and the router; it is
        // created only after ButterKnife.bind so that its later callbacks find the views.
        mPresenter = new QuestionsPresenter(questionsItem, this, this, saveRouter);
        mAdapter = new QuestionsAdapter(this, this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        // Boton
        setNextButton();

        // Inicializar pantalla
        mPresenter.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utilities.hideKeyboardWith(this, container);
    }

    /**
     * Same Glide chain as loadBackgroundImage, but it loads a drawable resource id instead of a
     * URL.
     */
    private void loadBlurWithResId(Integer resId) {
        Glide.with(this)
                .asBitmap()
                .load(resId)
                .transform(new BlurTransformation(30))
                .override(215, 147)
                .into(bgImv);
    }

    private void setNextButton() {
        nextBtn.setClickListener(this);
        // The title is the next string upper-cased with the default locale.
        nextBtn.setTitle(getString(R.string.next).toUpperCase());
    }

}
