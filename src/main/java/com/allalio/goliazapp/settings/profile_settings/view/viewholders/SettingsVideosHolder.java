/*
 * Shows the animated-videos switch row. The switch starts from the value stored in the cache, and
 * each toggle writes the new value straight back to that cache.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;

public class SettingsVideosHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.text_label_left)
    public TextView label;

    @BindView(R.id.switch_view)
    public SwitchCompat settingSwitch;

    private boolean enabled;
    private VideosSettingsCache videosSettingsCache;

    public SettingsVideosHolder(View itemView, VideosSettingsCache cache) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        videosSettingsCache = cache;

        // enabled holds only this first read; later toggles go to the cache and do not update it.
        enabled = cache.getAnimatedVideoSetting();

        if (settingSwitch!=null) {
            // The checked state is set before the listener is attached, so this first setChecked
            // does not trigger a save.
            settingSwitch.setChecked(enabled);
            settingSwitch.setOnCheckedChangeListener(this);
        }
    }

    public void bind(String labelString) {
        if (label != null)
            label.setText(labelString);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves each change at once, so the row needs no separate save step.
        videosSettingsCache.saveAnimatedVideoSetting(isChecked);
    }
}
