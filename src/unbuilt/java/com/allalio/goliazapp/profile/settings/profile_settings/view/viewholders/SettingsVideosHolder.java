/*
 * Row holder for the animated-videos switch. On creation it reads the saved setting from
 * VideosSettingsCache into the switch, and each toggle by the user writes the new value back. bind
 * only sets the row's label.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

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
    /**
     * Holds the value read at construction; later toggles do not update it.
     */
    private boolean enabled;
    private VideosSettingsCache videosSettingsCache;
    public SettingsVideosHolder(View itemView, VideosSettingsCache videosSettingsCache) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.videosSettingsCache = videosSettingsCache;
        enabled =  videosSettingsCache.getAnimatedVideoSetting();
        // setChecked runs before the listener is attached, so loading the saved value does not
        // fire onCheckedChanged and save the same value again.
        if(settingSwitch != null) {
            settingSwitch.setChecked(enabled);
            settingSwitch.setOnCheckedChangeListener(this);
        }
    }

    public void bind(String item) {
        if (label != null) {
            label.setText(item);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videosSettingsCache.saveAnimatedVideoSetting(isChecked);
    }
}
