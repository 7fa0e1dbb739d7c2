/*
 * Wires and releases ConfigCrossExosHeaderViewHolder's titleTv. The constructor looks up
 * title_text_view in the source view as a FontTextView, and unbind clears the stored target first
 * and then the field.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigCrossExosHeaderViewHolder_ViewBinding implements Unbinder {
    private ConfigCrossExosHeaderViewHolder target;

    public ConfigCrossExosHeaderViewHolder_ViewBinding(ConfigCrossExosHeaderViewHolder target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTv'", FontTextView.class);
    }

    @Override
    public void unbind() {
        ConfigCrossExosHeaderViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
    }
}
