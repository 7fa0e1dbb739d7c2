/*
 * Binds the view holder's label to the TextView with id text_label_left and releases it on unbind.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class BadgeSettingsViewHolder_ViewBinding implements Unbinder {
    private BadgeSettingsViewHolder target;

    public BadgeSettingsViewHolder_ViewBinding(BadgeSettingsViewHolder target, View source) {
        this.target = target;

        // Throws if the id is missing or not a TextView; the quoted text names the field in that
        // error.
        target.label = Utils.findRequiredViewAsType(source, R.id.text_label_left, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        BadgeSettingsViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
    }
}
