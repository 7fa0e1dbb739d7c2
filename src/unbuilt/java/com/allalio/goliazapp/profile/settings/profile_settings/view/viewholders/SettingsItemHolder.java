/*
 * Settings row holder with a main label and an optional right-hand label, both found by id in the
 * constructor.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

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

    public void bind(String text) {
        // Hiding rightLabel matters because holders are reused: a row last bound with two texts
        // would otherwise keep showing its old right-hand text.
        rightLabel.setVisibility(View.GONE);
        label.setText(text);
    }

    public void bind(String text, String rightText) {
        rightLabel.setVisibility(View.VISIBLE);
        label.setText(text);
        rightLabel.setText(rightText);
    }
}
