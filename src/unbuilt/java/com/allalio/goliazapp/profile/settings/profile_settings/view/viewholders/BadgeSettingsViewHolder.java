/*
 * Row holder for the badge settings item. ButterKnife fills label from text_label, and a tap
 * anywhere on the row opens challenge badges through a RouterHelper built from the given context.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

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
        itemView.setOnClickListener(this);
        this.routerHelper = new RouterHelper(context);
    }

    @Override
    public void onClick(View v) {
        routerHelper.navigateToChallengeBadges();
    }

    public void bind(String item) {
        // The null check leaves the row's text unset instead of failing if label was not bound.
        if (label != null) {
            label.setText(item);
        }
    }
}
