/*
 * Sets DefaultViewHolder's title, overlay and badge fields from the row view by id, and nulls them
 * on unbind. A missing id or wrong class throws IllegalStateException naming the field. A second
 * unbind throws.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class DefaultViewHolder_ViewBinding implements Unbinder {
    private DefaultViewHolder target;

    public DefaultViewHolder_ViewBinding(DefaultViewHolder target, View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", FontTextView.class);
        target.overlayV = Utils.findRequiredView(source, R.id.premium_overlay, "field 'overlayV'");
        target.newItemContainer = Utils.findRequiredViewAsType(source, R.id.new_item_layout, "field 'newItemContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DefaultViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields so that a repeat call fails at the check.
        this.target = null;

        target.nameTv = null;
        target.overlayV = null;
        target.newItemContainer = null;
    }
}
