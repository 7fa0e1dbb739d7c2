/*
 * Binds a settings row that has a left label and an optional right label, both looked up once by
 * id in the constructor.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

public class SettingsItemHolder extends RecyclerView.ViewHolder {

    private TextView label;
    private TextView rightLabel;

    public SettingsItemHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.text_label_left);
        rightLabel = itemView.findViewById(R.id.text_label_right);
    }

    public void bind(String string) {
        // Holders are recycled, so each bind must set the visibility again; otherwise a row that
        // once showed a right label would keep showing it.
        rightLabel.setVisibility(View.GONE);
        label.setText(string);
    }

    public void bind(String string, String rightString){
        rightLabel.setVisibility(View.VISIBLE);
        label.setText(string);
        rightLabel.setText(rightString);
    }
}
