/*
 * Binds a routine row that has no image: the title, an optional rank label, a lock overlay and a
 * "new" badge. A tap on the whole row sends the adapter position to the listener.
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

public class BaseRoutineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.name_tv)
    FontTextView nameTv;
    @BindView(R.id.rank_text_view)
    FontTextView rankTv;
    @BindView(R.id.new_routine_item_layout)
    FrameLayout newItemContainer;
    @BindView(R.id.premium_overlay)
    View overlayV;

    private IBasePremiumViewHolderListener listener;

    public BaseRoutineViewHolder(View itemView, IBasePremiumViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public void bind(BaseItem baseItem, boolean hasSubscription) {
        nameTv.setText(baseItem.getTitle());

        // When the item has no rank, the label is set to an empty string rather than left alone.
        // This way a recycled row never keeps the previous item's rank.
        String label = baseItem.hasRank() ? baseItem.getRankLabel() : "";
        rankTv.setText(label);

        // The overlay shows only when there is no subscription and the item is not free. For
        // example, false and false gives VISIBLE, and any true gives GONE.
        overlayV.setVisibility(hasSubscription || baseItem.isFree() ? View.GONE : View.VISIBLE);
        newItemContainer.setVisibility(baseItem.isNew() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing. The position can be NO_POSITION during removal.
        if (listener != null)
            listener.onBaseItemClick(getAdapterPosition());
    }
}
