/*
 * Binds the fragment's image and texture views by id when created, and sets those fields to null
 * on unbind, so they are null after the fragment's onDestroyView.
 */
package com.allalio.goliazapp.activities.loops.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class WorkoutVideoFragment_ViewBinding implements Unbinder {
  private WorkoutVideoFragment target;

  @UiThread
  public WorkoutVideoFragment_ViewBinding(WorkoutVideoFragment target, View source) {
    this.target = target;

    // Fails if the layout lacks the view or the view is of another type.
    target.exerciseMediaImage = Utils.findRequiredViewAsType(source, R.id.exercise_media_image, "field 'exerciseMediaImage'", ImageView.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'textureView'", TextureView.class);
  }

  @Override
  public void unbind() {
    WorkoutVideoFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exerciseMediaImage = null;
    target.textureView = null;
  }
}
