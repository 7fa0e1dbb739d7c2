/*
 * Fills and clears the ButterKnife-bound fields of SettingsVideosHolder. The constructor looks up
 * each view by id in the row, and unbind sets those fields back to null.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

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

        // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
        // type, rather than leaving the field null.
        target.label = Utils.findRequiredViewAsType(source, R.id.text_label_left, "field 'label'", TextView.class);
        target.settingSwitch = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'settingSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        SettingsVideosHolder target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.settingSwitch = null;

    }
}
