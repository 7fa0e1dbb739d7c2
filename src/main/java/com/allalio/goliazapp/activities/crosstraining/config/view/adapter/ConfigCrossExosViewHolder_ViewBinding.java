/*
 * Looks up exo_text_view in the row view as a FontTextView and assigns it to the holder's exoTv;
 * unbind drops the stored target first and then nulls that field.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigCrossExosViewHolder_ViewBinding implements Unbinder {
    private ConfigCrossExosViewHolder target;

    public ConfigCrossExosViewHolder_ViewBinding(ConfigCrossExosViewHolder target, View source) {
        this.target = target;

        target.exoTv= Utils.findRequiredViewAsType(source, R.id.exo_text_view, "field 'exoTv'", FontTextView.class);
    }

    @Override
    public void unbind() {
        ConfigCrossExosViewHolder target = this.target;
        // Calling unbind twice throws IllegalStateException, because the first call already set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exoTv = null;
    }
}
