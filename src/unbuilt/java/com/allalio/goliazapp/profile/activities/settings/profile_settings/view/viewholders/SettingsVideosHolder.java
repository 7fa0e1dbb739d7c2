/*
 * Row holder for a labelled switch tied to the stored animated-video setting. The constructor
 * reads the setting from VideosSettingsCache to set the switch, and each toggle by the user writes
 * the new state straight back through the cache.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;

public class SettingsVideosHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.text_label)
    public TextView label;

    @BindView(R.id.switch_view)
    public SwitchCompat settingSwitch;

    private boolean enabled;
    private VideosSettingsCache videosSettingsCache;

    public SettingsVideosHolder(View itemView, VideosSettingsCache videosSettingsCache) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.videosSettingsCache = videosSettingsCache;
        enabled = videosSettingsCache.getAnimatedVideoSetting();
        // The switch is checked before the listener is attached, so this first setChecked does not
        // reach onCheckedChanged and rewrite the stored value.
        settingSwitch.setChecked(enabled);
        settingSwitch.setOnCheckedChangeListener(this);
    }

    public void bind(String s) {
        label.setText(s);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videosSettingsCache.saveAnimatedVideoSetting(isChecked);
    }


}
