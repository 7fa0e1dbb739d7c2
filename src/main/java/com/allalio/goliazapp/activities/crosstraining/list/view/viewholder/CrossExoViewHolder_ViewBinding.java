/*
 * Fills the view holder's ButterKnife fields from the item view, and clears them again on unbind.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class CrossExoViewHolder_ViewBinding implements Unbinder {
    private CrossExoViewHolder target;

    public CrossExoViewHolder_ViewBinding(CrossExoViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is not in the item layout or the view has a different type.
        target.imgV = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imgV'", ImageView.class);
        target.titleV = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleV'", FontTextView.class);
    }

    @Override
    public void unbind() {
        CrossExoViewHolder target = this.target;
        // Unbinding works only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgV = null;
        target.titleV = null;
    }
}
