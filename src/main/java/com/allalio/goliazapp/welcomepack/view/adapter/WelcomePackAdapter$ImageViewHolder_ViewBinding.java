/*
 * Holds the image view of an image view holder: the constructor finds the required view by id in
 * the source view and stores it in the holder, and unbind clears it again.
 */
package com.allalio.goliazapp.welcomepack.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class WelcomePackAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private WelcomePackAdapter.ImageViewHolder target;

  public WelcomePackAdapter$ImageViewHolder_ViewBinding(WelcomePackAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.iV = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'iV'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomePackAdapter.ImageViewHolder target = this.target;
    // A second unbind call throws here, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iV = null;
  }
}
