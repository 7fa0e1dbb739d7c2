/*
 * Fills the save button field of EditProfileActivity from its view tree and clears it again on
 * unbind.
 */
package com.allalio.goliazapp.profile.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    // Looks up the view by id and casts it, failing if the layout lacks it.
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.edit_profile_save_btn, "field 'saveBtn'", BlackAndWhiteButton.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveBtn = null;
  }
}
