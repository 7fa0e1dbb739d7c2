/*
 * Shows a list of challenge questions as a vertical form and reports back to the host activity
 * when the save text is tapped. The question list travels in the fragment arguments and is read in
 * onCreate. For one question, the row helpers append a label, an input view and a thin separator
 * to one shared container. The input view is an EditText for open answers or a Spinner of
 * comma-separated options, and it is also kept in mValues. Spinner selection callbacks recheck
 * mValues to set the save control's selected state, and tapping it hands the question list to the
 * host through IListener.
 */
package com.allalio.goliazapp.challenges.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.utils.Utilities;

import java.util.ArrayList;

public class QuestionsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String ARGUMENT_QUESTIONS = "ARGUMENT_QUESTIONS";
    /**
     * Read from the arguments in onCreate; the same list is passed back to the listener on save.
     */
    private ArrayList<ChallengeDay.Question> mQuestions;
    /**
     * Holds only the input views, one per added question, in the order they were appended, so
     * checkValues can walk them.
     */
    private ArrayList<View> mValues;
    private LinearLayout mContainer;
    private IListener mListener;
    /**
     * The save control; its selected state starts false and is toggled by checkValues.
     */
    private TextView mTv;
    /**
     * Base margin in pixels, set in onCreate from Utilities.dpToPx of 16; rows use it whole or
     * halved.
     */
    private int dps;


    /**
     * Stores the questions as a parcelable list under ARGUMENT_QUESTIONS, which onCreate reads
     * back, so the fragment needs to be created here to have its arguments.
     */
    public static QuestionsFragment newInstance(final ArrayList<ChallengeDay.Question> questions) {
        Bundle b = new Bundle();
        b.putParcelableArrayList(ARGUMENT_QUESTIONS, questions);

        QuestionsFragment fragment = new QuestionsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /** PUBLIC METHODS */

    public QuestionsFragment() {
    }

    /** OVERRIDE */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IListener; any other context makes this cast throw
        // ClassCastException.
        mListener = (IListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the bundle built by newInstance.
        mQuestions = getArguments().getParcelableArrayList(ARGUMENT_QUESTIONS);

        dps = Utilities.dpToPx(getContext(), 16);

        // The size is only an initial capacity; the list starts empty and grows as rows are added.
        mValues = new ArrayList<View>(mQuestions.size());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_questions, container, false);
        mContainer = v.findViewById(R.id.container_questions);
        mTv = v.findViewById(R.id.text_save);
        mTv.setOnClickListener(this);
        // Starts unselected until a spinner selection callback runs checkValues.
        mTv.setSelected(false);

        for(ChallengeDay.Question question : mQuestions) {
        }

        return v;
    }

    /** PRIVATE METHODS */

    private void addOpen(final LayoutInflater inflater, final ChallengeDay.Question question){
        EditText editText = new EditText(getContext());

        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Input margins are dps at the sides and bottom and half of it on top, so the field sits
        // close under its label; if dps is 32, that gives 32, 16, 32, 32.
        margins.setMargins(dps, dps/2, dps, dps);

        editText.setLayoutParams(margins);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Order matters: label, then field, then separator, so each question reads top to bottom
        // inside the shared container; only the field goes into mValues.
        addQuestion(question);
        mContainer.addView(editText);
        addSeparator();
        mValues.add(editText);
    }

    private void addMulti(final LayoutInflater inflater, final ChallengeDay.Question question){
        // Options are comma-separated: "Yes,No" yields two entries, and String.split drops
        // trailing empty pieces, so "Yes,No," also yields two.
        String[] options = question.getField_options().split(",");

        Spinner spinner = new Spinner(getContext(), Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_base_center, R.id.text, options));
        // Every selection change rechecks all spinners through onItemSelected.
        spinner.setOnItemSelectedListener(this);

        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(dps, dps/2, dps, dps);

        spinner.setLayoutParams(margins);

        addQuestion(question);
        mContainer.addView(spinner);
        addSeparator();
        mValues.add(spinner);
    }

    private void addQuestion(final ChallengeDay.Question question){
        TextView questionView = new TextView(getContext());

        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No bottom margin, so the label sits right against the field added after it.
        margins.setMargins(dps, dps, dps, 0);

        questionView.setLayoutParams(margins);
        questionView.setText(question.getField_name());
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        mContainer.addView(questionView);
    }

    private void addSeparator(){
        View v = new View(getContext());

        // A bar one dp high, spanning the width between the side margins.
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dpToPx(getContext(), 1));
        margins.setMargins(dps, 0, dps, 0);

        v.setLayoutParams(margins);
        v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_icon));

        mContainer.addView(v);
    }

    private void checkValues(){
        // Only Spinners are checked, so EditTexts never hold back the save state; if mValues has
        // no spinners or is empty, nothing fails and the control becomes selected.
        for (int i=0; i<mValues.size(); i++)
            if(mValues.get(i) instanceof Spinner) {
                if (((Spinner) mValues.get(i)).getSelectedItem() == null) {
                    mTv.setSelected(false);
                    return;
                }
            }

        mTv.setSelected(true);
    }

    /** INTERFACE */

    @Override
    public void onClick(final View view) {
        // Passes the question list held since onCreate; mListener is set only between onAttach and
        // onDetach.
        if(view.getId() == R.id.text_save)
            mListener.completed(mQuestions);
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // Any spinner change re-evaluates every spinner, not just the one that changed.
        checkValues();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
        checkValues();
    }

    /** OBSERVER */

    public interface IListener{
        void completed(final ArrayList<ChallengeDay.Question> questions);
    }
}
