/*
 * Wires the challenge-questions screen's views and click handlers into a
 * ChallengeQuestionsActivity, and detaches them on unbind. The constructor looks up each required
 * view under the source view, casts it and stores it in the activity's fields. For the close and
 * start views it also keeps its own reference, so unbind can remove the debounced click listener
 * it attached. unbind may run only once per binding; a second call throws.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeQuestionsActivity_ViewBinding implements Unbinder {
  private ChallengeQuestionsActivity target;

  /**
   * Held here only so unbind can remove the listener set below; the activity's imageClose field is
   * cleared separately.
   */
  private View imageCloseView;

  private View textStartView;

  public ChallengeQuestionsActivity_ViewBinding(ChallengeQuestionsActivity target) {
    // Looks views up under the window's decor view, so the activity's content view has to be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeQuestionsActivity_ViewBinding(final ChallengeQuestionsActivity target, View source) {
    this.target = target;

    View view;
    target.rvQuestions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rvQuestions'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.image_close, "field 'imageClose' and method 'onImageCloseClicked'");
    target.imageClose = Utils.castView(view, R.id.image_close, "field 'imageClose'", ImageView.class);
    imageCloseView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap cannot trigger
    // onImageCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCloseClicked();
      }
    });
    target.textReportTitle = Utils.findRequiredViewAsType(source, R.id.text_report_title, "field 'textReportTitle'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.text_start, "field 'textStart' and method 'onTextStartClicked'");
    target.textStart = Utils.castView(view, R.id.text_start, "field 'textStart'", FontTextView.class);
    textStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextStartClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChallengeQuestionsActivity target = this.target;
    // target is cleared first, so a second unbind fails at once instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuestions = null;
    target.imageClose = null;
    target.textReportTitle = null;
    target.textStart = null;

    imageCloseView.setOnClickListener(null);
    imageCloseView = null;
    textStartView.setOnClickListener(null);
    textStartView = null;
  }
}
