/*
 * Lists questions as numbered rows, each showing the question text and its answer when one is
 * given, and reports row taps to the listener by adapter position. The list is held by reference
 * from the constructor and is not replaced in this adapter.
 */
package com.allalio.goliazapp.challenges.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.questions.model.Question;

import java.util.ArrayList;

public class ChallengeQuestionsAdapter extends RecyclerView.Adapter<ChallengeQuestionsAdapter.ChallengeQuestionViewHolder> {

    /**
     * Must not be null, since getItemCount reads its size.
     */
    private ArrayList<Question> mQuestions;
    private IChallengeQuestionsAdapter mListener;

    public interface IChallengeQuestionsAdapter{
        void onItemClick(int position);
    }

    public ChallengeQuestionsAdapter(ArrayList<Question> questions, IChallengeQuestionsAdapter listener) {
        mQuestions = questions;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    @Override
    public void onBindViewHolder( ChallengeQuestionViewHolder challengeQuestionViewHolder, int position) {
       challengeQuestionViewHolder.bind(mQuestions.get(position));
    }

    @Override
    public  ChallengeQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_layout,parent,false);
        return new ChallengeQuestionViewHolder(row);
    }

    public class ChallengeQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textQuestionTitle;
        private TextView textQuestionAnswer;

        /**
         * The holder itself is the row's click listener, set once when the view is created rather
         * than on each bind.
         */
        public ChallengeQuestionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textQuestionTitle = itemView.findViewById(R.id.text_questions_title);
            textQuestionAnswer = itemView.findViewById(R.id.text_question_answer);
        }
        void bind(Question question){
            // Numbering is the adapter position plus one, so the third row reads "3. " followed by
            // the question text.
            textQuestionTitle.setText((getAdapterPosition() + 1)+". " + question.getQuestion());
            // The answer text is cleared, then set only when it is non-null and non-empty.
            textQuestionAnswer.setText("");
            if(question.getAnswer() != null){
                if(!question.getAnswer().isEmpty()){
                    textQuestionAnswer.setText(question.getAnswer());
                }
            }
        }

        @Override
        public void onClick(View view) {
            if(mListener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
                // before the tap was handled, and that value is passed on unchecked.
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
