/*
 * Shows each Question as a row with its question text and either its answer or a tap-to-answer
 * prompt, and reports row taps by position to an ItemClickListener. setQuestions replaces the
 * whole list, while setAnswer changes one entry in place. Both then trigger a full redraw.
 */
package com.allalio.goliazapp.questions.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.questions.model.Question;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty so getItemCount is 0 before setQuestions; setQuestions stores the caller's list
     * reference itself, so setAnswer changes those same Question objects.
     */
    private ArrayList<Question> mQuestions = new ArrayList<>();
    private ItemClickListener mListener;

    public QuestionsAdapter(Context context, ItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Question question = mQuestions.get(position);
        holder.bind(mContext, question);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_final_question_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Changes the stored Question and redraws every row; a position outside 0 to size minus 1
     * makes get throw IndexOutOfBoundsException.
     */
    public void setAnswer(int position, String answer) {
        mQuestions.get(position).setAnswer(answer);
        notifyDataSetChanged();
    }

    public void setQuestions(ArrayList<Question> questions) {
        mQuestions = questions;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_questions_title)
        FontTextView mTitleTv;
        @BindView(R.id.text_question_answer)
        FontTextView mAnswerTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        void bind(Context context, Question question) {
            mTitleTv.setText(question.getQuestion());
            // A null answer and an empty answer both fall back to the prompt text, so only a
            // non-empty answer is shown.
            if (question.getAnswer() != null && !question.getAnswer().isEmpty())
                mAnswerTv.setText(question.getAnswer());
            else
                mAnswerTv.setText(context.getText(R.string.challenge_questions_item_click_answer));
        }

        @Override
        public void onClick(View v) {
            // The row's current adapter position is what the listener receives, and
            // FinalQuestionsActivity passes it on to the presenter.
            mListener.OnItemClick(getAdapterPosition());
        }
    }
}
