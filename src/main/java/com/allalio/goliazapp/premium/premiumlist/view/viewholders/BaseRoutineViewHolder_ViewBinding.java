/*
 * Assigns BaseRoutineViewHolder's four view fields from the row view by id, and nulls them on
 * unbind. A missing id or a wrong view class makes the lookup throw IllegalStateException naming
 * the field. unbind can run only once.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BaseRoutineViewHolder_ViewBinding implements Unbinder {
    private BaseRoutineViewHolder target;

    public BaseRoutineViewHolder_ViewBinding(BaseRoutineViewHolder target, View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", FontTextView.class);
        target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTv'", FontTextView.class);
        target.overlayV = Utils.findRequiredView(source, R.id.premium_overlay, "field 'overlayV'");
        target.newItemContainer = Utils.findRequiredViewAsType(source, R.id.new_routine_item_layout, "field 'newItemContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BaseRoutineViewHolder target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTv = null;
        target.rankTv = null;
        target.overlayV = null;
        target.newItemContainer = null;
    }
}
