/*
 * Holder for section header rows; it only wraps the inflated header view and binds no data to it.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SettingsHeaderHolder extends RecyclerView.ViewHolder {

    public SettingsHeaderHolder(View itemView) {
        super(itemView);
    }
}
