/*
 * Fills BaseAudioViewHolder's view fields by looking up each id in the row view, and nulls them
 * again on unbind. findRequiredView and findRequiredViewAsType throw IllegalStateException when an
 * id is missing, with a message that names the field. The typed variant also throws when the view
 * has a different class. unbind works once; a second call throws because target is already null.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BaseAudioViewHolder_ViewBinding implements Unbinder {
    private BaseAudioViewHolder target;

    public BaseAudioViewHolder_ViewBinding(BaseAudioViewHolder target, View source) {
        this.target = target;

        target.iV = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'iV'", DynamicImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTv'", FontTextView.class);
        target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTv'", FontTextView.class);
        target.newContainer = Utils.findRequiredViewAsType(source, R.id.new_item_layout, "field 'newContainer'", FrameLayout.class);
        // No cast is needed because overlayV is declared as a plain View.
        target.overlayV = Utils.findRequiredView(source, R.id.premium_overlay, "field 'overlayV'");
    }

    @Override
    public void unbind() {
        BaseAudioViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields so that a repeated call reaches the guard above.
        this.target = null;

        target.iV = null;
        target.nameTv = null;
        target.rankTv = null;
        target.newContainer = null;
        target.overlayV = null;
    }
}
