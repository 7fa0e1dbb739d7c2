/*
 * Builds the profile settings screen as one RecyclerView whose sectioned adapter stacks, in the
 * order setupUI adds them, groups for account, badges, media, animated videos, day/night mode, web
 * links, legal pages, app version and logout. Each inner section class wraps a fixed list of label
 * strings: the list size sets its row count, and a row's index in the list decides what its click
 * does. onCreate has to create nightModeHelper, router and settingsHelper before setupUI runs,
 * because the sections read these activity fields while they are being built and when rows are
 * clicked. Click handlers turn the clicked row's adapter position into a position inside its
 * section, then call RouterHelper or SettingsHelper. The logout row opens a confirmation dialog
 * that calls logout(), which ends the session, clears caches and sends the user to the intro
 * screen.
 */
package com.allalio.goliazapp.settings.profile_settings.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.allalio.goliazapp.profile.data.cache.ProfileCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.helpers.SettingsHelper;
import com.allalio.goliazapp.settings.profile_settings.view.sections.BadgeSection;
import com.allalio.goliazapp.settings.profile_settings.view.sections.SettingVideosSwitchSection;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.SettingsHeaderHolder;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.LogoutHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.views.FontTextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

public class ProfileSettingsActivity extends BaseActivity {
    /**
     * Shared by setupUI, which reads the first mode title, and by SettingsModeHolder, which reads
     * and changes the mode; it must exist before setupUI runs.
     */
    NightModeHelper nightModeHelper;

    /**
     * These tags only key the sections inside the adapter. Rows appear in the order of the
     * addSection calls in setupUI, not in the order of these fields.
     */
    private static String SECTION_ACCOUNT = "SECTION_ACCOUNT_TAG";
    private static String SECTION_BADGES = "SECTION_BADGES_TAG";
    private static String SECTION_MEDIA = "SECTION_MEDIA_TAG";
    private static String SECTION_VIDEOS = "SECTION_VIDEOS";
    private static String SECTION_SUPPORT = "SECTION_SUPPORT_TAG";
    private static String SECTION_VERSION = "SECTION_VERSION_TAG";
    private static String SECTION_MODE = "SECTION_MODE";
    private static String SECTION_WEB = "SECTION_WEB";
    private static String SECTION_SESSION = "SECTION_SESSION";


    private RecyclerView mSettingsRecycler;
    /**
     * Inner section classes use this adapter to turn an absolute adapter position into a position
     * inside their own section when a row is clicked.
     */
    private SectionedRecyclerViewAdapter mSectionAdapter;

    /**
     * Both helpers are created in onCreate before setupUI; click listeners use them later, after
     * the row has been clicked.
     */
    RouterHelper router;
    SettingsHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because setupUI reads the mode title from it while it builds the mode
        // section.
        nightModeHelper = new NightModeHelper(getContext());

        ButterKnife.bind(this);

        // ButterKnife.bind runs first so any annotated views are bound before the toolbar title is
        // set and before the list is built.
        setToolbarTitle(getString(R.string.settings));

        router = new RouterHelper(getContext());
        settingsHelper = new SettingsHelper(this);

        // Runs last because the sections it creates depend on every helper created above.
        setupUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 16 has an effect. This activity then reports
        // RESULT_OK to its own caller and closes. Any other request code, or a cancelled result,
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds the whole list once. The list of strings given to each section fixes that section's
     * rows and their order, and the click switches below rely on that order.
     */
    private void setupUI() {
        mSettingsRecycler = findViewById(R.id.rv_settings);
        mSettingsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Changes to the list contents never change the RecyclerView's own size, so the view can
        // skip the measuring that a size change would need.
        mSettingsRecycler.setHasFixedSize(true);

        mSectionAdapter = new SectionedRecyclerViewAdapter();

        // Each list is built as an anonymous ArrayList subclass with an instance initializer.
        // Index 0 is Edit profile and index 1 is Subscription, which are the cases 0 and 1 in
        // SettingAccountSection's click switch.
        mSectionAdapter.addSection(SECTION_ACCOUNT, new SettingAccountSection(
                new ArrayList<String>(){{
                    add(getString(R.string.activity_profile_settings_edit_profile_field));
                    add(getString(R.string.activity_profile_settings_subscription_field));
                }}
        ));
        mSectionAdapter.addSection(SECTION_BADGES, new BadgeSection(getContext(),
                new ArrayList<String>(){{
                    add(getString(R.string.challenge_home_fragment_menu_badges));
                }}
        ));
        mSectionAdapter.addSection(SECTION_MEDIA, new SettingMediaSection(
                new ArrayList<String>(){{
                    add(getString(R.string.manage_videos));
                    add(getString(R.string.manage_audios));
                }}
        ));

        // The cache is handed to the switch section, which keeps the animated videos setting in
        // it.
        VideosSettingsCache audioVideoCache = new VideosSettingsCache(getContext());
        mSectionAdapter.addSection(SECTION_VIDEOS, new SettingVideosSwitchSection(
                audioVideoCache, new ArrayList<String>(){{
                    add(getString(R.string.animated_videos));
                }}
        ));

        // The title is read once here. Later changes come from SettingsModeHolder, which rebinds
        // with a fresh title after each toggle.
        String mode = nightModeHelper.getModeTitle();
        String forBetterRead = getString(R.string.for_better_reading);

        // The first list holds the row titles and the second holds the subtitles.
        // onBindItemViewHolder reads both at the same index, so the second list must be at least
        // as long as the first.
        mSectionAdapter.addSection(SECTION_MODE, new SettingModeSection(
                new ArrayList<String>(){{
                    add(mode);
                }}, new ArrayList<String>(){{
                    add(forBetterRead);
                }}
        ));
        // The order Blog, Tutorial, Contact support matches cases 0, 1 and 2 in
        // SettingWebSection's click switch. The first two labels are literals, not string
        // resources.
        mSectionAdapter.addSection(SECTION_WEB, new SettingWebSection(
                new ArrayList<String>(){{
                    add("Blog");
                    add("Tutorial");
                    add(getString(R.string.contact_support));
                }}
        ));
        mSectionAdapter.addSection(SECTION_SUPPORT, new SettingSupportSection(
                new ArrayList<String>(){{
                    add(getString(R.string.activity_profile_settings_terms_field));
                    add(getString(R.string.privacy_policy));
                }}
        ));
        // Read once at setup. SettingVersionSection shows it as the right-hand value next to a
        // localized label.
        String versionNr = SettingsHelper.Companion.getVersionString();
        mSectionAdapter.addSection(SECTION_VERSION, new SettingVersionSection(
                new ArrayList<String>(){{
                    add(versionNr);
                }}
        ));
        mSectionAdapter.addSection(SECTION_SESSION, new SettingSessionSection(
                new ArrayList<String>(){{
                    add(getString(R.string.drawer_item_logout));
                }}
        ));

        // The adapter is attached only after every section has been added, so the first layout
        // already has all rows.
        mSettingsRecycler.setAdapter(mSectionAdapter);
    }

    /**
     * Shows the account rows. Clicks open profile editing or the subscription screen, chosen by
     * the row's position inside the section.
     */
    class SettingAccountSection extends Section {
        private ArrayList<String> mAccountSettings;

        public SettingAccountSection(ArrayList<String> accountSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mAccountSettings = accountSettings;
        }

        @Override
        public int getContentItemsTotal() {
            // The row count is the size of the list passed in; the header row is not counted.
            return mAccountSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;

            String itemModel = mAccountSettings.get(position);
            itemHolder.bind(itemModel);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not when it is bound, because
                    // rows can move after binding. NO_POSITION means the holder is no longer bound
                    // to an item, and then the click is ignored.
                    int adapterPos = itemHolder.getBindingAdapterPosition();
                    if (adapterPos != RecyclerView.NO_POSITION){
                        // The account section comes first and has a header, so the header is at
                        // adapter position 0, Edit profile at 1 and Subscription at 2. Position 2
                        // maps to 1 inside the section, which opens the subscription screen. Any
                        // value other than 0 or 1 does nothing.
                        int pos = mSectionAdapter.getPositionInSection(adapterPos);
                        switch (pos){
                            case 0:
                                router.navigateToEditProfile();
                                break;
                            case 1:
                                router.navigateToProfileSubscription();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the media rows. Position 0 opens the video settings and position 1 opens the audio
     * settings, matching the order of the list in setupUI.
     */
    class SettingMediaSection extends Section {
        private ArrayList<String> mMediaSettings;

        public SettingMediaSection(ArrayList<String> accountSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mMediaSettings = accountSettings;
        }

        @Override
        public int getContentItemsTotal() {
            return mMediaSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;

            String itemModel = mMediaSettings.get(position);
            itemHolder.bind(itemModel);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = itemHolder.getBindingAdapterPosition();
                    if (adapterPos != RecyclerView.NO_POSITION){
                        // Same position conversion as the account section. Here the media
                        // section's own header is subtracted, so its first row is always 0.
                        int pos = mSectionAdapter.getPositionInSection(adapterPos);
                        switch (pos){
                            case 0:
                                router.navigateToSettingsVideos();
                                break;
                            case 1:
                                router.navigateToSettingsAudios();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the single day/night row, using its own layout with a switch and a subtitle instead of
     * the plain item layout.
     */
    private class SettingModeSection extends Section {
        private ArrayList<String> mModeSettings;
        private final ArrayList<String> subtitles;

        public SettingModeSection(ArrayList<String> modeSettings, ArrayList<String> subtitles) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_mode)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mModeSettings = modeSettings;
            this.subtitles = subtitles;
        }

        @Override
        public int getContentItemsTotal() {
            return mModeSettings.size();
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // The light-mode state is read when the holder is created, not when it is bound. The
            // switch's first checked state therefore reflects the mode at that moment.
            boolean inLightMode = nightModeHelper.isInLightMode();
            return new SettingsModeHolder(view, inLightMode);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsModeHolder itemHolder = (SettingsModeHolder) holder;

            String modeTitle = mModeSettings.get(position);
            // Takes the title and the subtitle from the same index of the two parallel lists.
            itemHolder.bind(modeTitle, subtitles.get(position));
        }
    }

    /**
     * Shows the legal rows. Position 0 opens the terms page and position 1 opens the privacy page,
     * each in an in-app web screen titled with a localized string.
     */
    class SettingSupportSection extends Section{
        private ArrayList<String> mAccountSettings;

        public SettingSupportSection(ArrayList<String> accountSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mAccountSettings = accountSettings;
        }

        @Override
        public int getContentItemsTotal() {
            return mAccountSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;

            String itemModel = mAccountSettings.get(position);
            itemHolder.bind(itemModel);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = itemHolder.getBindingAdapterPosition();
                    if (adapterPos != RecyclerView.NO_POSITION){
                        int pos = mSectionAdapter.getPositionInSection(adapterPos);
                        switch (pos){
                            case 0:
                                router.navigateToWebWith("https://www.fitness-app.example/terms", getString(R.string.terms_and_cons));
                                break;
                            case 1:
                                router.navigateToWebWith("https://www.fitness-app.example/privacy", getString(R.string.privacy_policy));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the app version as one row with no click listener. The localized "version" label goes
     * on the left and the value on the right.
     */
    private class SettingVersionSection extends Section {
        private ArrayList<String> mVersionSettings;

        public SettingVersionSection(ArrayList<String> versionSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mVersionSettings = versionSettings;
        }

        @Override
        public int getContentItemsTotal() {
            return mVersionSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            // The two-argument bind makes the right-hand label visible, unlike the one-argument
            // bind used by the other sections.
            itemHolder.bind(getString(R.string.version), mVersionSettings.get(position));
        }
    }

    /**
     * Shows the logout row. The click does not check the row's position, so every row in this
     * section asks for confirmation and then logs out.
     */
    class SettingSessionSection extends Section {
        private ArrayList<String> mSessionSettings;

        public SettingSessionSection(ArrayList<String> sessionSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mSessionSettings = sessionSettings;
        }

        @Override
        public int getContentItemsTotal() {
            return mSessionSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;

            String itemModel = mSessionSettings.get(position);
            itemHolder.bind(itemModel);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's click listener calls logout() only when the user confirms;
                    // dismissing the dialog leaves the session as it is.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogsHelper.showAttentionDialog(
                                    getContext(),
                                    getString(R.string.logout_message),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            logout();
                                        }
                                    }
                            );
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the web and help rows. Position 0 opens the blog in the web screen, position 1 opens
     * the tutorials and position 2 shows contact support.
     */
    class SettingWebSection extends Section {
        private ArrayList<String> mWebSettings;

        public SettingWebSection(ArrayList<String> webSettings) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_profile_settings)
                    .headerResourceId(R.layout.item_profile_settings_header)
                    .build());

            mWebSettings = webSettings;
        }

        @Override
        public int getContentItemsTotal() {
            return mWebSettings.size();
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;

            String itemModel = mWebSettings.get(position);
            itemHolder.bind(itemModel);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = itemHolder.getBindingAdapterPosition();
                    if (adapterPos != RecyclerView.NO_POSITION){
                        int pos = mSectionAdapter.getPositionInSection(adapterPos);
                        switch (pos){
                            case 0:
                                router.navigateToWebWith("http://fitness-app.example/blog/?webview=true", "Blog");
                                break;

                            case 1:
                                // Goes through the router's clear-task navigation, unlike the
                                // other rows, which call plain navigation methods.
                                router.navigateToTutorialsWithClearTask();
                                break;

                            case 2:
                                settingsHelper.showContactSupport();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for the plain text rows. Both text views are looked up once in the constructor; the
     * fields are declared below the constructor but assigned inside it.
     */
    class SettingsItemHolder extends RecyclerView.ViewHolder{
        public SettingsItemHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.text_label);
            rightLabel = itemView.findViewById(R.id.text_label_right);
        }

        private TextView label;
        private TextView rightLabel;

        /**
         * Hides the right-hand label on purpose. A recycled holder could otherwise still show a
         * value from its last two-argument bind.
         */
        public void bind(String label){
            rightLabel.setVisibility(View.GONE);
            this.label.setText(label);
        }

        /**
         * Makes the right-hand label visible again, for a holder that was last bound through the
         * one-argument form.
         */
        public void bind(String label, String value){
            rightLabel.setVisibility(View.VISIBLE);
            this.label.setText(label);
            rightLabel.setText(value);
        }
    }

    /**
     * Holder for the mode row. It listens to its own switch and changes the app mode directly when
     * the switch is flipped.
     */
    private class SettingsModeHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        /**
         * Holds the checked state given at creation; it is used only to set up the switch.
         */
        private boolean enabled;
        private TextView mLabel;
        private FontTextView subtitleTv;
        private SwitchCompat mSwitch;

        public SettingsModeHolder(View itemView, boolean enabled) {
            super(itemView);
            this.enabled = enabled;

            mLabel = itemView.findViewById(R.id.text_label);
            subtitleTv = itemView.findViewById(R.id.subtitle_text_label);
            mSwitch = itemView.findViewById(R.id.switch_view);

            // The checked state is set before the listener is registered, so setting it does not
            // fire onCheckedChanged and toggle the mode while the row is being built.
            mSwitch.setChecked(this.enabled);
            mSwitch.setOnCheckedChangeListener(this);
        }

        private void sendLocalBroadCast(){
            // Sends an intent with the action "APPLY_DAY_NIGHT" through LocalBroadcastManager, so
            // only receivers in this app registered for that action get it.
            Intent applyDayNightIntent = new Intent("APPLY_DAY_NIGHT");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(applyDayNightIntent);
        }

        public void bind(String label, String subtitle){
            mLabel.setText(label);

            // A null or empty subtitle collapses the subtitle view with GONE, so the row takes no
            // space for it. Any other text makes it visible.
            int visibility = subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE;
            subtitleTv.setVisibility(visibility);
            subtitleTv.setText(subtitle);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The mode is changed first, then the broadcast goes out, then the row is rebound. The
            // new title is read from the helper after the change, so the label matches the new
            // mode.
            nightModeHelper.toggleUiModeOnSwitch(isChecked);
            sendLocalBroadCast();
            bind(nightModeHelper.getModeTitle(), getString(R.string.for_better_reading));
        }
    }

    @Override
    protected int getLayoutResource() {
        // setupUI looks up rv_settings in this layout, so the layout must contain a view with that
        // id.
        return R.layout.fragment_profile_settings;
    }

    /**
     * Logout runs its steps in order: the session is ended, three local caches are cleared, then
     * DataManager.closeAll() runs. Navigation to the intro screen comes last, after the state has
     * been torn down.
     */
    public void logout() {
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.logout(null, true);
        LogoutHelper logoutHelper = new LogoutHelper(this);

        // Clears the profile cache, the GtgCache and the cache of ignored attention dialogs, each
        // created against this activity.
        logoutHelper.clearCache(
                new ProfileCache(this),
                new GtgCache(this),
                new AttentionDialogIgnoreCache(this)
        );
        DataManager.closeAll();

        // Uses the router created in onCreate, so logout() relies on onCreate having run first.
        router.navigateToIntro();
    }
}
