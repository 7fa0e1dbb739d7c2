/*
 * Binds a generic premium row that shows only a title, a lock overlay and a "new" badge. A tap on
 * the whole row sends the adapter position to the listener.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener;
import com.allalio.goliazapp.shared.views.FontTextView;

public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.name_tv)
    FontTextView nameTv;
    @BindView(R.id.premium_overlay)
    View overlayV;
    @BindView(R.id.new_item_layout)
    FrameLayout newItemContainer;
    IBasePremiumViewHolderListener listener;

    public DefaultViewHolder(View itemView, IBasePremiumViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(BaseItem baseItem, boolean hasSubscription) {
        // A null item returns at once, so the row keeps whatever title, overlay and badge it
        // showed before.
        if (baseItem == null) return;
        if (nameTv != null)
            nameTv.setText(baseItem.getTitle());
        // The overlay is GONE when the user subscribes or the item is free, and VISIBLE only when
        // both flags are false.
        overlayV.setVisibility(hasSubscription || baseItem.isFree() ? View.GONE : View.VISIBLE);
        newItemContainer.setVisibility(baseItem.isNew() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The position can be RecyclerView.NO_POSITION (-1) if the row is tapped while it is being
        // removed.
        if (listener != null)
            listener.onBaseItemClick(getAdapterPosition());
    }
}
