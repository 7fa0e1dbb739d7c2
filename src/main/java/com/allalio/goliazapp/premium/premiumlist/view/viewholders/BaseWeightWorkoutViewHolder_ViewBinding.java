/*
 * Looks up BaseWeightWorkoutViewHolder's image, text, badge and overlay views by id and stores
 * them in its fields; unbind nulls them. Each lookup throws IllegalStateException naming the field
 * when the id is absent or the view has a different class. Calling unbind a second time throws.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BaseWeightWorkoutViewHolder_ViewBinding implements Unbinder {
    private BaseWeightWorkoutViewHolder target;

    public BaseWeightWorkoutViewHolder_ViewBinding(BaseWeightWorkoutViewHolder target, View source) {
        this.target = target;

        target.iV = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'iV'", DynamicImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTv'", FontTextView.class);
        target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTv'", FontTextView.class);
        target.newContainer = Utils.findRequiredViewAsType(source, R.id.new_item_layout, "field 'newContainer'", FrameLayout.class);
        target.overlayV = Utils.findRequiredView(source, R.id.premium_overlay, "field 'overlayV'");
    }

    @Override
    public void unbind() {
        BaseWeightWorkoutViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind hit the guard above.
        this.target = null;

        target.iV = null;
        target.nameTv = null;
        target.rankTv = null;
        target.newContainer = null;
        target.overlayV = null;
    }
}
