/*
 * Row holder that shows one label and, when tapped anywhere, asks RouterHelper to navigate to the
 * challenge badges screen; the label text never changes where the tap leads.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.helpers.RouterHelper;

public class BadgeSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.text_label)
    public TextView label;

    private RouterHelper routerHelper;

    public BadgeSettingsViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The whole row view is the click target, not only the label.
        itemView.setOnClickListener(this);
        routerHelper = new RouterHelper(context);
    }

    @Override
    public void onClick(View v) {
        routerHelper.navigateToChallengeBadges();
    }

    public void bind(String s) {
        label.setText(s);
    }
}
