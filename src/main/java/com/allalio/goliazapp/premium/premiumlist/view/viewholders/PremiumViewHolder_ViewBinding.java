/*
 * Sets PremiumViewHolder's single text field from the row view. The lookup throws
 * IllegalStateException when the id is missing or is not a FontTextView. unbind nulls the field
 * and throws if called twice.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class PremiumViewHolder_ViewBinding implements Unbinder {
    private PremiumViewHolder target;

    public PremiumViewHolder_ViewBinding(PremiumViewHolder target, View source) {
        this.target = target;

        target.goPremiumTv = Utils.findRequiredViewAsType(source, R.id.go_premium_tv, "field 'goPremiumTv'", FontTextView.class);
    }

    @Override
    public void unbind() {
        PremiumViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes any later unbind throw at the check above.
        this.target = null;

        target.goPremiumTv = null;
    }
}
