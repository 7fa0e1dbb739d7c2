/*
 * Holds the call-to-action row of the premium list. Only taps on the go_premium_tv text, not on
 * the whole row, reach the listener, and they carry no position.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class PremiumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Unlike the item rows' listener, this callback takes no argument.
     */
    public interface IPremiumViewHolderListener {
        void onPremiumItemClick();
    }

    @BindView(R.id.go_premium_tv)
    FontTextView goPremiumTv;
    IPremiumViewHolderListener listener;

    public PremiumViewHolder(View itemView, IPremiumViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (goPremiumTv != null)
            goPremiumTv.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onPremiumItemClick();
    }
}
