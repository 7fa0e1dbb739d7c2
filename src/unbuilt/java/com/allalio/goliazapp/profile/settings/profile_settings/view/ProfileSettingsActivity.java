/*
 * Builds the profile settings screen as one vertical list of sections: account, badges, media,
 * animated videos, display mode, web links, support, version and logout. setupUI adds them in that
 * display order. Each inner Section subclass pairs a list of labels with a header layout and an
 * item layout. Clickable rows map the tapped adapter position back to an index inside their own
 * section, and that index picks a RouterHelper destination. The inner classes share the activity's
 * nightModeHelper, router and mSectionAdapter, so onCreate must create the helpers before setupUI
 * runs, and the logout row confirms through a dialog before calling logout.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.cache.AttentionDialogIgnoreCache;
import com.allalio.goliazapp.gtg.data.cache.GtgCache;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.helpers.LogoutHelper;
import com.allalio.goliazapp.helpers.NightModeHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.profile.data.cache.ProfileCache;
import com.allalio.goliazapp.profile.settings.profile_settings.view.sections.BadgeSection;
import com.allalio.goliazapp.profile.settings.profile_settings.view.sections.SettingVideosSwitchSection;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.SettingsHeaderHolder;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.views.FontTextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * The inner section and holder classes are non-static so they can call getString, getContext,
 * logout, router and nightModeHelper on this activity.
 */
public class ProfileSettingsActivity extends BaseActivity {

    private RecyclerView mSettingsRecycler;
    /**
     * Shared by every section's click handler to turn a position in the whole list into a position
     * inside that handler's section.
     */
    private SectionedRecyclerViewAdapter mSectionAdapter;
    /**
     * Must exist before setupUI, because the mode section takes its title from it and each mode
     * holder reads the current light or dark state from it.
     */
    NightModeHelper nightModeHelper;

    /**
     * Tags that identify each section in the adapter; the order of the addSection calls in
     * setupUI, not these names, decides the display order.
     */
    private static String SECTION_ACCOUNT = "SECTION_ACCOUNT_TAG";
    private static String SECTION_SUPPORT = "SECTION_SUPPORT_TAG";
    private static String SECTION_VERSION = "SECTION_VERSION_TAG";
    private static String SECTION_SESSION = "SECTION_SESSION";
    private static String SECTION_WEB = "SECTION_WEB";
    private static String SECTION_BADGES = "SECTION_BADGES_TAG";
    private static String SECTION_MEDIA = "SECTION_MEDIA_TAG";
    private static String SECTION_VIDEOS = "SECTION_VIDEOS";
    private static String SECTION_MODE = "SECTION_MODE";

    /**
     * Assigned in onCreate and used only inside click handlers and logout, so it is set before any
     * row can be tapped.
     */
    RouterHelper router;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupUI because setupUI reads the current mode title from it while
        // building the mode section.
        nightModeHelper = new NightModeHelper(getContext());
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.settings));
        router = new RouterHelper(getContext());
        setupUI();
    }

    /**
     * Builds all sections at once with fixed label lists; nothing here reloads them later, so
     * labels change only through the mode holder's own rebind.
     */
    private void setupUI() {
        mSettingsRecycler = findViewById(R.id.rv_settings);
        mSettingsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list fills the screen regardless of how many rows the adapter holds, so RecyclerView
        // can skip re-measuring itself when items change.
        mSettingsRecycler.setHasFixedSize(true);

        mSectionAdapter = new SectionedRecyclerViewAdapter();

        // Each label list is filled in an instance-initializer block, so getString resolves
        // against this activity; the order of the add calls defines the in-section index that the
        // click switch later uses (0 edit profile, 1 subscription).
        mSectionAdapter.addSection(SECTION_ACCOUNT, new SettingAccountSection(new ArrayList<String>() {{
            add(getString(R.string.activity_profile_settings_edit_profile_field));
            add(getString(R.string.activity_profile_settings_subscription_field));
        }}));

        mSectionAdapter.addSection(SECTION_BADGES, new BadgeSection(getContext(), new ArrayList<String>() {{
            add(getString(R.string.challenge_home_fragment_menu_badges));
        }}));

        mSectionAdapter.addSection(SECTION_MEDIA, new SettingMediaSection(new ArrayList<String>() {{
            add(getString(R.string.manage_videos));
            add(getString(R.string.manage_audios));
        }}));

        // Handed to the switch section, which keeps the animated-videos preference in this cache.
        VideosSettingsCache videosSettingsCache = new VideosSettingsCache(getContext());

        mSectionAdapter.addSection(SECTION_VIDEOS, new SettingVideosSwitchSection(videosSettingsCache, new ArrayList<String>() {{
            add(getString(R.string.animated_videos));
        }}));

        // Both values are read once here and captured by the initializer blocks below; the title
        // list and subtitle list each get exactly one entry so their indices line up.
        String modeTitle = nightModeHelper.getModeTitle();
        String subtitleText = getString(R.string.for_better_reading);
        mSectionAdapter.addSection(SECTION_MODE, new SettingModeSection(new ArrayList<String>() {{
            add(modeTitle);
        }},
            new ArrayList<String>() {{
            add(subtitleText);
        }}));


        // Literal labels; their order must match the click switch in SettingWebSection, where
        // index 0 opens the blog page and index 1 opens the tutorials.
        mSectionAdapter.addSection(SECTION_WEB, new SettingWebSection(new ArrayList<String>() {{
            add("Blog");
            add("Tutorial");
        }}));

        // Support
        mSectionAdapter.addSection(SECTION_SUPPORT, new SettingSupportSection(new ArrayList<String>() {{
            add(getString(R.string.activity_profile_settings_terms_field));
            add(getString(R.string.privacy_policy));
        }}));

        // Version
        mSectionAdapter.addSection(SECTION_VERSION, new SettingVersionSection(new ArrayList<String>() {{
            // Shown on the right of the row, with the version label from resources on the left.
            add("2.1.108(255)");
        }}));

        // Logout
        mSectionAdapter.addSection(SECTION_SESSION, new SettingSessionSection(new ArrayList<String>() {{
            add(getString(R.string.drawer_item_logout));
        }}));

        // The adapter is attached only after every section is registered, so the first layout pass
        // already sees the full list.
        mSettingsRecycler.setAdapter(mSectionAdapter);
    }

    /**
     * Runs from the logout confirmation dialog. It ends the session, clears the profile, gtg and
     * attention-dialog caches, and closes all data managers. It navigates to the intro screen
     * last, so the next screen opens only after local state has been cleared.
     */
    public void logout() {
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.logout(null, true);
        new LogoutHelper(this).clearCache(
                new ProfileCache(this),
                new GtgCache(this),
                new AttentionDialogIgnoreCache(this)
        );
        // Runs after the caches are cleared, so the cache clearing happens before the managers are
        // shut down.
        DataManager.closeAll();
        router.navigateToIntro();
    }

    /**
     * Shows the day/night switch row; mModeSettings holds the titles and subtitles holds the
     * matching subtitle at the same index.
     */
    private class SettingModeSection extends Section{
        private ArrayList<String> mModeSettings;
        private final ArrayList<String> subtitles;

        public SettingModeSection(ArrayList<String> mModeSettings, ArrayList<String> subtitles) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_mode)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            this.mModeSettings = mModeSettings;
            this.subtitles = subtitles;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mModeSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // The switch's starting state is taken from the helper when the holder is created, not
            // on each bind.
            boolean enabled = nightModeHelper.isInLightMode();
            return new SettingsModeHolder(view, enabled);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SettingsModeHolder itemHolder = (SettingsModeHolder) holder;
            // subtitles must be at least as long as mModeSettings, or get(position) throws;
            // setupUI gives each list one entry, so the only position is 0.
            itemHolder.bind(mModeSettings.get(position), subtitles.get(position));
        }
    }

    /**
     * Logout section; whatever the row's position, tapping it asks for confirmation before logging
     * out.
     */
    private class SettingSessionSection extends Section {
        private ArrayList<String> mSessionSettings;

        public SettingSessionSection(ArrayList<String> mSessionSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            this.mSessionSettings = mSessionSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mSessionSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mSessionSettings.get(position));
            // No position lookup is needed because every row in this section does the same thing;
            // logout runs only from the dialog's listener.
            itemHolder.itemView.setOnClickListener(v -> {
                DialogsHelper.showAttentionDialog(getContext(), getString(R.string.logout_message), (dialog, which) -> {
                    logout();
                });
            });
        }
    }

    /**
     * Read-only section; its rows get no click listener.
     */
    private class SettingVersionSection extends Section {

        private ArrayList<String> mVersionSettings;

        public SettingVersionSection(ArrayList<String> mVersionSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());
            this.mVersionSettings = mVersionSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mVersionSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            // Uses the two-argument bind, so the row shows the version label on the left and the
            // value on the right.
            itemHolder.bind(getString(R.string.version), mVersionSettings.get(position));
        }
     }

    /**
     * Support section whose rows open web pages for the terms and the privacy policy.
     */
    private class SettingSupportSection extends Section {

        private ArrayList<String> mAccountSettings;

        public SettingSupportSection(ArrayList<String> mAccountSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            this.mAccountSettings = mAccountSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mAccountSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time instead of using the captured position
                    // parameter, which can be stale once rows move; NO_POSITION means the holder
                    // is no longer bound, so the tap is ignored.
                    int itemPosition = itemHolder.getBindingAdapterPosition();
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int positionInSection = mSectionAdapter.getPositionInSection(itemPosition);
                    // Only indices 0 and 1 have actions; any other index falls through and does
                    // nothing.
                    switch (positionInSection) {
                        case 0:
                            router.navigateToWebWith(
                                    getString(R.string.terms_and_cons_url),
                                    getString(R.string.terms_and_cons)
                            );
                            break;
                        case 1:
                            router.navigateToWebWith(
                                    "https://www.fitnessapp.example/privacy",
                                    getString(R.string.privacy_policy)
                            );
                            break;
                    }

                }
            });
        }
    }

    /**
     * Account section whose two rows open profile editing and subscription screens.
     */
    private class SettingAccountSection extends Section {

        private ArrayList<String> mAccountSettings;

        public SettingAccountSection(ArrayList<String> mAccountSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            this.mAccountSettings = mAccountSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mAccountSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));
            itemHolder.itemView.setOnClickListener(v -> {
                int itemPosition = itemHolder.getBindingAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // Example: this section is added first, so its header sits at adapter position 0,
                // edit profile at 1 and subscription at 2; tapping position 2 gives
                // positionInSection 1 and opens the subscription screen.
                int positionInSection = mSectionAdapter.getPositionInSection(itemPosition);
                switch (positionInSection) {
                    case 0:
                        router.navigateToEditProfile();
                        break;
                    case 1:
                        router.navigateToProfileSubscription();
                        break;
                }
           });
        }
    }

    /**
     * Media section whose rows open the video and audio management screens.
     */
    private class SettingMediaSection extends Section {

        private ArrayList<String> mMediaSettings;

        public SettingMediaSection(ArrayList<String> mMediaSettings) {
            super(SectionParameters.builder().itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());
            this.mMediaSettings = mMediaSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mMediaSettings.size();
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mMediaSettings.get(position));
            itemHolder.itemView.setOnClickListener(v -> {
                int itemPosition = itemHolder.getBindingAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                int positionInSection = mSectionAdapter.getPositionInSection(itemPosition);
                // The indices follow the add order in setupUI (videos first, audios second);
                // reordering that list without changing these cases would open the wrong screen.
                switch (positionInSection) {
                    case 0:
                        router.navigateToSettingsVideos();
                        break;
                    case 1:
                        router.navigateToSettingsAudios();
                        break;
                }
            });
        }
    }

    /**
     * Web section; only the first row opens a web page, while the second opens the tutorials
     * screen.
     */
    private class SettingWebSection extends Section {
        private ArrayList<String> mWebSettings;

        public SettingWebSection(ArrayList<String> mWebSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());
            this.mWebSettings = mWebSettings;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            return mWebSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SettingsItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mWebSettings.get(position));
            itemHolder.itemView.setOnClickListener(v -> {
                int itemPosition = itemHolder.getBindingAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                int positionInSection = mSectionAdapter.getPositionInSection(itemPosition);
                switch (positionInSection) {
                    case 0:
                        router.navigateToWebWith("http://fitnessapp.example/blog/?webview=true", "Blog");
                        break;
                    case 1:
                        // Unlike the other rows, this goes through a navigation method named for
                        // clearing the task, so it may not return to this screen the way the other
                        // destinations do.
                        router.navigateToTutorialsWithClearTask();
                        break;
                }
            });
        }
    }

    /**
     * Row holder for the display-mode switch; changing the switch applies the new mode, tells the
     * rest of the app and relabels the row.
     */
    private class SettingsModeHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView mLabel;
        private SwitchCompat mSwitch;
        private FontTextView subtitleTv;
        /**
         * Starting switch state handed in by getItemViewHolder; it is applied once in the
         * constructor.
         */
        private boolean enabled;

        public SettingsModeHolder(View itemView, boolean enabled) {
            super(itemView);
            this.enabled = enabled;
            mLabel = itemView.findViewById(R.id.text_label);
            subtitleTv = itemView.findViewById(R.id.subtitle_text_label);
            mSwitch = itemView.findViewById(R.id.switch_view);
            // The state is set before the listener is attached, so setting the initial value does
            // not call onCheckedChanged and toggle the mode.
            mSwitch.setChecked(this.enabled);
            mSwitch.setOnCheckedChangeListener(this);
        }

        public void bind(String label, String subtitle) {
            mLabel.setText(label);
            // The subtitle view is hidden with GONE when the text is null or empty, so it takes no
            // space; otherwise it is shown.
            int visible = subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE;
            subtitleTv.setVisibility(visible);
            subtitleTv.setText(subtitle);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            nightModeHelper.toggleUiModeOnSwitch(isChecked);
            sendLocalBroadCast();
            bind(nightModeHelper.getModeTitle(), getString(R.string.for_better_reading));
        }
        private void sendLocalBroadCast() {
            // Only receivers registered with LocalBroadcastManager for this exact action string
            // receive the day/night change.
            Intent intent = new Intent("APPLY_DAY_NIGHT");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Generic row holder with a main label and an optional right-hand label.
     */
    private class SettingsItemHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private TextView rightLabel;

        public SettingsItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_label);
            rightLabel = itemView.findViewById(R.id.text_label_right);
        }

        /**
         * Makes the right label visible, because a reused holder may have had it hidden by the
         * one-argument bind.
         */
        public void bind(String label, String rightLabelText) {
            rightLabel.setVisibility(View.VISIBLE);
            this.label.setText(label);
            rightLabel.setText(rightLabelText);
        }

        /**
         * Hides the right label with GONE so a label-only row leaves no empty space or leftover
         * text on the right.
         */
        public void bind(String label) {
            rightLabel.setVisibility(View.GONE);
            this.label.setText(label);
        }
    }
}
