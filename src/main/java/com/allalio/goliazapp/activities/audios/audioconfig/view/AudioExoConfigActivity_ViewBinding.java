/*
 * Looks up each of the activity's eight bound views by id in a root view and stores them in the
 * activity's fields; unbind() clears those fields again.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class AudioExoConfigActivity_ViewBinding implements Unbinder {
  private AudioExoConfigActivity target;

  public AudioExoConfigActivity_ViewBinding(AudioExoConfigActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public AudioExoConfigActivity_ViewBinding(AudioExoConfigActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mAudioImg'", ImageView.class);
    target.mPbValueTv = Utils.findRequiredViewAsType(source, R.id.pb_value_tv, "field 'mPbValueTv'", FontTextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'mDescriptionTv'", FontTextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRv'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainer'", LinearLayout.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    target.pbIv = Utils.findRequiredViewAsType(source, R.id.pb_iv, "field 'pbIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioExoConfigActivity target = this.target;
    // target is cleared before the fields, so a second unbind() call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioImg = null;
    target.mPbValueTv = null;
    target.mDescriptionTv = null;
    target.mRv = null;
    target.mContainer = null;
    target.nextBtn = null;
    target.backImg = null;
    target.pbIv = null;
  }
}
