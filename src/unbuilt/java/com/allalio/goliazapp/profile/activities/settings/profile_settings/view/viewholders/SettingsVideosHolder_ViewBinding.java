/*
 * Sets the label and switch fields of a SettingsVideosHolder to views found by id in the source
 * view; unbind nulls them again.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders;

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

        // findRequiredViewAsType throws if the id is absent or the view has another type, and puts
        // the quoted field name in that error.
        target.label = Utils.findRequiredViewAsType(source, R.id.text_label, "field 'label'", TextView.class);
        target.settingSwitch = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'settingSwitch'", SwitchCompat.class);
    }

    @Override public void unbind() {
        SettingsVideosHolder target = this.target;
        // A second unbind fails here, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.settingSwitch = null;
    }
}
