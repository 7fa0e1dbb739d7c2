/*
 * Connects ExerciseActivity's annotated fields and click handler to the views under a given root.
 * The constructor looks up each required view by id, stores it in the matching field, and installs
 * debouncing click listeners on the sound icon and the close icon that both forward to
 * onViewClicked. unbind reverses this by nulling every field and detaching both listeners, and it
 * may run only once.
 */
package com.allalio.goliazapp.activities.exercises.activity.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.navigation.view.NonSwipableViewPager;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class ExerciseActivity_ViewBinding implements Unbinder {
  private ExerciseActivity target;

  /**
   * Kept so that unbind can detach the sound icon's listener.
   */
  private View view2131297307;

  /**
   * Kept so that unbind can detach the close icon's listener.
   */
  private View view2131296500;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public ExerciseActivity_ViewBinding(ExerciseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExerciseActivity_ViewBinding(final ExerciseActivity target, View source) {
    this.target = target;

    View view;
    target.videoPager = Utils.findRequiredViewAsType(source, R.id.exercise_start_fragment_container, "field 'videoPager'", NonSwipableViewPager.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer_total, "field 'chronometer'", FontChronometer.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.exo_title_text_view, "field 'titleTv'", FontTextView.class);
    target.modeValueTv = Utils.findRequiredViewAsType(source, R.id.text_mode_value, "field 'modeValueTv'", FontTextView.class);
    target.paceContainer = Utils.findRequiredViewAsType(source, R.id.container_pace, "field 'paceContainer'", LinearLayout.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.exercise_start_button, "field 'startBtn'", BlackAndWhiteButton.class);
    target.formatContainer = Utils.findRequiredViewAsType(source, R.id.container_time_format, "field 'formatContainer'", LinearLayout.class);
    target.formatTitle = Utils.findRequiredViewAsType(source, R.id.time_format_title, "field 'formatTitle'", FontTextView.class);
    // The sound icon is both a field and a click target, so it is found once, cast to ImageView
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.sound_image_view, "field 'soundIv' and method 'onViewClicked'");
    target.soundIv = Utils.castView(view, R.id.sound_image_view, "field 'soundIv'", ImageView.class);
    view2131297307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close icon has only a click listener and no field.
    view = Utils.findRequiredView(source, R.id.close_image, "method 'onViewClicked'");
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExerciseActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPager = null;
    target.chronometer = null;
    target.titleTv = null;
    target.modeValueTv = null;
    target.paceContainer = null;
    target.startBtn = null;
    target.formatContainer = null;
    target.formatTitle = null;
    target.soundIv = null;

    view2131297307.setOnClickListener(null);
    view2131297307 = null;
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
  }
}
