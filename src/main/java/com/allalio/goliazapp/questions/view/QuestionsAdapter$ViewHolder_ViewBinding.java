/*
 * Connects a question row's title and answer text views to their ids and nulls them on unbind. A
 * second unbind throws IllegalStateException because the target reference was already cleared.
 */
package com.allalio.goliazapp.questions.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class QuestionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionsAdapter.ViewHolder target;

  @UiThread
  public QuestionsAdapter$ViewHolder_ViewBinding(QuestionsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.text_questions_title, "field 'mTitleTv'", FontTextView.class);
    target.mAnswerTv = Utils.findRequiredViewAsType(source, R.id.text_question_answer, "field 'mAnswerTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    QuestionsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAnswerTv = null;
  }
}
