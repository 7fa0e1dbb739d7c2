/*
 * Shows one settings row whose text is set by bind. Tapping anywhere on the row opens the
 * challenge badges screen through a router built from the context passed to the constructor.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;

public class BadgeSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.text_label_left)
    public TextView label;

    private BadgesRouter badgesRouter;

    public BadgeSettingsViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);
        badgesRouter = new BadgesRouter(context);
    }

    public void bind(String labelString) {
        if (label != null)
            label.setText(labelString);
    }

    @Override
    public void onClick(View v) {
        // Each holder keeps its own router, so a tap needs nothing from the adapter.
        badgesRouter.navigateToChallengeBadges();
    }
}
