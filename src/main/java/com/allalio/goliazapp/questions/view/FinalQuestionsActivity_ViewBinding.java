/*
 * Connects FinalQuestionsActivity's six view fields to their layout ids and clears them again. The
 * one-argument constructor searches the window's decor view, and Utils.findRequiredViewAsType
 * fails if an id is absent or the view is of another type.
 */
package com.allalio.goliazapp.questions.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class FinalQuestionsActivity_ViewBinding implements Unbinder {
  private FinalQuestionsActivity target;

  @UiThread
  public FinalQuestionsActivity_ViewBinding(FinalQuestionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinalQuestionsActivity_ViewBinding(FinalQuestionsActivity target, View source) {
    this.target = target;

    target.mSubtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'mSubtitleTv'", FontTextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'mDescriptionTv'", FontTextView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'mRv'", RecyclerView.class);
    target.bgImv = Utils.findRequiredViewAsType(source, R.id.background_imageview, "field 'bgImv'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  /**
   * unbind works only once: the first call drops the target, and a second call finds it null and
   * throws IllegalStateException before touching any field.
   */
  @Override
  public void unbind() {
    FinalQuestionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubtitleTv = null;
    target.mDescriptionTv = null;
    target.nextBtn = null;
    target.mRv = null;
    target.bgImv = null;
    target.container = null;
  }
}
