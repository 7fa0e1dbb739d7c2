/*
 * Binds PointsViewHolder to its layout by finding the two labels and the range bar under the
 * source view and assigning them to the holder's fields. unbind clears those fields and may be
 * called only once.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.jaygoo.widget.RangeSeekBar;

public class PointsViewHolder_ViewBinding implements Unbinder {
    private PointsViewHolder target;

    public PointsViewHolder_ViewBinding(PointsViewHolder target, View source) {
        this.target = target;

        // Required lookups fail immediately if a view is missing or has the wrong type, so the
        // holder never gets a null or mis-typed field.
        target.leftRangeTv = Utils.findRequiredViewAsType(source, R.id.left_range_tv, "field 'leftRangeTv'", FontTextView.class);
        target.rangeBar = Utils.findRequiredViewAsType(source, R.id.range_bar, "field 'rangeBar'", RangeSeekBar.class);
        target.rightRangeTv = Utils.findRequiredViewAsType(source, R.id.right_range_tv, "field 'rightRangeTv'", FontTextView.class);
    }

    @Override
    public void unbind() {
        PointsViewHolder target = this.target;
        // Calling unbind a second time throws, because target was already cleared on the first
        // call.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields releases the views, after which any range callback on the holder
        // would fail.
        target.leftRangeTv = null;
        target.rangeBar = null;
        target.rightRangeTv = null;
    }
}
