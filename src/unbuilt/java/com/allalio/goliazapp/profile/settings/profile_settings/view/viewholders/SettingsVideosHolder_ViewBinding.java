/*
 * Looks up text_label and switch_view in the source view, casts them to TextView and SwitchCompat,
 * and assigns them to the holder's label and settingSwitch fields. unbind sets both fields back to
 * null.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class SettingsVideosHolder_ViewBinding implements Unbinder {
  private SettingsVideosHolder target;

  public SettingsVideosHolder_ViewBinding(SettingsVideosHolder target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.text_label, "field 'label'", TextView.class);
    target.settingSwitch = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'settingSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingsVideosHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.settingSwitch = null;
  }
}
