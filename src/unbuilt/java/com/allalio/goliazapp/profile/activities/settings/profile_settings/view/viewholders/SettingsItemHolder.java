/*
 * Row holder with a main label and an optional right-hand label, both looked up by id without
 * ButterKnife.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

public class SettingsItemHolder extends RecyclerView.ViewHolder {

    private TextView label, rightLabel;

    public SettingsItemHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.text_label);
        rightLabel = itemView.findViewById(R.id.text_label_right);
    }

    public void bind(String string) {
        // Visibility is set on every bind because a recycled holder may still show the right label
        // from an earlier two-string bind.
        rightLabel.setVisibility(View.GONE);
        label.setText(string);
    }

    public void bind(String item, String itemRight){
        rightLabel.setVisibility(View.VISIBLE);
        label.setText(item);
        rightLabel.setText(itemRight);
    }
}
