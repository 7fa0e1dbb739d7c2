/*
 * Wraps a header row view; it binds no data and handles no clicks.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SettingsHeaderHolder extends RecyclerView.ViewHolder {

    public SettingsHeaderHolder(View itemView) {
        super(itemView);
    }
}
