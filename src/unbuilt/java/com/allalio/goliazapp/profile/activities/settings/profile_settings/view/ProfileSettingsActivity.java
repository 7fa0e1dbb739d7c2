/*
 * Builds the profile settings screen as one list of titled sections in a sectioned RecyclerView
 * adapter, and routes taps on rows to other screens, web pages, a day/night toggle or logout.
 * setupUI registers each section with its row labels. Each section then turns a tapped row's
 * adapter position back into its index in that section and picks the action by that index, so the
 * label order in setupUI and the switch cases must match. The inner sections share the activity's
 * adapter, router and night mode helper, so onCreate must create those before setupUI builds
 * anything.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view;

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
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.helpers.NightModeHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections.BadgeSection;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections.SettingVideosSwitchSection;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.views.FontTextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

/**
 * Hosts the settings list; the layout comes from getLayoutResource and the toolbar title is set in
 * onCreate.
 */
public class ProfileSettingsActivity extends BaseActivity {

    private RecyclerView mSettingsRecycler;
    /**
     * The click handlers use this adapter to map a global adapter position to a row index inside a
     * section.
     */
    private SectionedRecyclerViewAdapter mSectionAdapter;

    /**
     * Keys under which each section is registered with the adapter; sections appear in the order
     * they are added in setupUI.
     */
    private static String SECTION_ACCOUNT = "SECTION_ACCOUNT_TAG";
    private static String SECTION_BADGES = "SECTION_BADGES_TAG";
    private static String SECTION_MEDIA = "SECTION_MEDIA_TAG";
    private static String SECTION_VIDEOS = "SECTION_VIDEOS";
    private static String SECTION_MODE = "SECTION_MODE";
    private static String SECTION_WEB = "SECTION_WEB";
    private static String SECTION_SUPPORT = "SECTION_SUPPORT_TAG";
    private static String SECTION_VERSION = "SECTION_VERSION_TAG";
    private static String SECTION_SESSION = "SECTION_SESSION";
    /**
     * Created in onCreate before setupUI, because the mode section reads its title and light-mode
     * state while the list is built.
     */
    NightModeHelper nightModeHelper;
    RouterHelper router;
    @Override
    protected int getLayoutResource() { return R.layout.fragment_profile_settings; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupUI, which calls nightModeHelper.getModeTitle when building the
        // mode section.
        nightModeHelper = new NightModeHelper(getContext());
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.settings));
        router = new RouterHelper(getContext());

        // Runs last, after the router and night mode helper exist, because the section objects
        // capture them.
        setupUI();
    }

    /**
     * Adds the sections in display order: account, badges, media, videos switch, mode, web,
     * support, version, session. Each list gives the row labels, and its index order is the order
     * the click switches expect.
     */
    private void setupUI() {
        mSettingsRecycler = findViewById(R.id.rv_settings);
        mSettingsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView's own size does not depend on how many settings rows the adapter holds.
        mSettingsRecycler.setHasFixedSize(true);

        mSectionAdapter = new SectionedRecyclerViewAdapter();
        // Index 0 opens profile editing and index 1 opens subscription, as handled in
        // SettingAccountSection.
        mSectionAdapter.addSection(SECTION_ACCOUNT,
                new SettingAccountSection(
                        new ArrayList<String>() {{
                            add(getString(R.string.activity_profile_settings_edit_profile_field));
                            add(getString(R.string.activity_profile_settings_subscription_field));
                        }}));

        // BadgeSection takes a Context as well as its label list.
        mSectionAdapter.addSection(SECTION_BADGES,
                new BadgeSection(getContext(), new ArrayList<String>() {{
                    add(getString(R.string.challenge_home_fragment_menu_badges));
                }}));

        mSectionAdapter.addSection(SECTION_MEDIA, new SettingMediaSection(
                new ArrayList<String>() {{
                    add(getString(R.string.manage_videos));
                    add(getString(R.string.manage_audios));
                }}));
        // The cache is handed to the video switch section, which gets its single label row here.
        VideosSettingsCache videosSettingsCache = new VideosSettingsCache(getContext());
        mSectionAdapter.addSection(SECTION_VIDEOS, new SettingVideosSwitchSection(videosSettingsCache, new ArrayList<String>() {{
            add(getString(R.string.animated_videos));
        }}));
        // The mode section takes two parallel lists, titles and subtitles; onBindItemViewHolder
        // indexes both by the same position, so they must stay the same length.
        mSectionAdapter.addSection(
                SECTION_MODE,
                new SettingModeSection(
                        new ArrayList<String>() {{
                            // The title comes from the helper's current mode rather than a fixed
                            // string, so it matches the mode when the screen opens.
                            add(nightModeHelper.getModeTitle());
                        }},
                        new ArrayList<String>() {{
                            add(getString(R.string.for_better_reading));
                        }})
        );
        // Labels are literal strings here; index 0 opens the blog web page and index 1 opens the
        // tutorials.
        mSectionAdapter.addSection(
                SECTION_WEB,
                new SettingWebSection(
                        new ArrayList<String>() {{
                            add("Blog");
                            add("Tutorial");
                        }})
        );
        mSectionAdapter.addSection(
                SECTION_SUPPORT,
                new SettingSupportSection(
                        new ArrayList<String>() {{
                            add(getString(R.string.activity_profile_settings_terms_field));
                            add(getString(R.string.privacy_policy));
                        }})
        );
        // A single row whose text is shown on the right, next to a localized version title.
        mSectionAdapter.addSection(
                SECTION_VERSION,
                new SettingVersionSection(
                        new ArrayList<String>() {{
                            add("2.0.89(188)");
                        }})
        );

        // The single row asks for confirmation before logout is called.
        mSectionAdapter.addSection(
                SECTION_SESSION,
                new SettingSessionSection(
                        new ArrayList<String>() {{
                            add(getString(R.string.drawer_item_logout));
                        }})
        );

        // Set only after every section is added, so the first layout shows the full list.
        mSettingsRecycler.setAdapter(mSectionAdapter);
    }

    /**
     * Runs only from the logout confirmation dialog. It first tells the session manager to log
     * out, then clears it, then calls DataManager.closeAll, and only after that routes to the
     * intro screen.
     */
    public void logout() {
        // Gets the shared session manager instance from DataManager by its class.
        SessionManager manager = DataManager.getManager(SessionManager.class);
        manager.logout(null, true);
        manager.clear();
        DataManager.closeAll();
        // Navigation comes last, so the intro screen opens after the session state has been
        // cleared.
        router.navigateToIntro();
    }

    /**
     * Two rows under the standard header layout; taps go to profile editing or subscription.
     */
    private class SettingAccountSection extends StatelessSection {

        private ArrayList<String> mAccountSettings;

        public SettingAccountSection(ArrayList<String> settings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mAccountSettings = settings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position when the tap happens, not the bound position, because
                    // rows can move after binding; NO_POSITION means the holder is no longer
                    // placed in the list and the tap is ignored.
                    int pos = itemHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Converts the adapter-wide index to one inside this section. For example,
                        // with this section first, its header is at 0, so rows at adapter
                        // positions 1 and 2 give 0 and 1.
                        int positionInSection = mSectionAdapter.getPositionInSection(pos);
                        // Any index beyond the two labels falls to default and does nothing.
                        switch (positionInSection) {
                            case 0:
                                router.navigateToEditProfile();
                                break;
                            case 1:
                                router.navigateToProfileSubscription();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }
    }


    /**
     * Same row layout as the account section; the two rows open the video and audio management
     * screens.
     */
    private class SettingMediaSection extends
            StatelessSection {

        private ArrayList<String> mMediaSettings;

        public SettingMediaSection(ArrayList<String> mMediaSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mMediaSettings = mMediaSettings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mMediaSettings.get(position));

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Same mapping as in the account section; the section's header and earlier
                        // sections are subtracted, so case 0 is always the first label passed in
                        // setupUI.
                        int positionInSection = mSectionAdapter.getPositionInSection(pos);
                        switch (positionInSection) {
                            case 0:
                                router.navigateToSettingsVideos();
                                break;
                            case 1:
                                router.navigateToSettingsAudios();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }
    }

    /**
     * Uses the item_profile_mode row layout, which has a switch. Each holder gets the current
     * light-mode state when it is created, not when it is bound.
     */
    private class SettingModeSection extends StatelessSection {

        private ArrayList<String> mModeSettings;
        private final ArrayList<String> subtitles;

        public SettingModeSection(ArrayList<String> settings, ArrayList<String> subtitles) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_mode);
            this.mModeSettings = settings;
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
            // The switch starts checked when the app is in light mode, so checked means light
            // mode.
            boolean isLightMode = nightModeHelper.isInLightMode();
            return new SettingsModeHolder(view, isLightMode);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsModeHolder itemHolder = (SettingsModeHolder) holder;
            // Subtitle and title share the same index; a subtitles list shorter than the titles
            // would throw here.
            itemHolder.bind(mModeSettings.get(position), subtitles.get(position));
        }
    }

    /**
     * Each row opens an in-app web page with a URL and a title taken from string resources: terms
     * at index 0, privacy policy at index 1.
     */
    private class SettingSupportSection extends StatelessSection {

        private ArrayList<String> mAccountSettings;

        public SettingSupportSection(ArrayList<String> settings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mAccountSettings = settings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        int positionInSection = mSectionAdapter.getPositionInSection(pos);
                        switch (positionInSection) {
                            case 0:
                                router.navigateToWebWith(getString(R.string.terms_and_cons_url), getString(R.string.terms_and_cons));
                                break;
                            case 1:
                                router.navigateToWebWith(getString(R.string.privacy_policy_url), getString(R.string.privacy_policy));
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SettingsHeaderHolder(view);
        }
    }

    /**
     * Blog and tutorial rows; the blog row opens a web view with a fixed URL and the literal title
     * used for its label.
     */
    private class SettingWebSection extends StatelessSection {

        private ArrayList<String> mWebSettings;

        /**
         * Takes only a header layout id, so no item layout is passed to the superclass.
         */
        public SettingWebSection(int headerResourceId, ArrayList<String> settings) {
            super(headerResourceId);
            this.mWebSettings = settings;
        }

        public SettingWebSection(ArrayList<String> settings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mWebSettings = settings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mWebSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        int positionInSection = mSectionAdapter.getPositionInSection(pos);
                        // Case 1 calls navigateToTutorialsWithClearTask instead of the plain
                        // navigation used by the other sections.
                        switch (positionInSection) {
                            case 0:
                                router.navigateToWebWith("http://company.example/blog/?webview=true", "Blog");
                                break;
                            case 1:
                                router.navigateToTutorialsWithClearTask();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Rows here have no click handler; they only display information.
     */
    private class SettingVersionSection extends StatelessSection {

        private ArrayList<String> mVersionSettings;

        public SettingVersionSection(ArrayList<String> settings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mVersionSettings = settings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            // Uses the two-argument bind, so the localized title sits on the left and the list
            // entry is shown in the right label.
            itemHolder.bind(getString(R.string.version), mVersionSettings.get(position));
        }
    }

    /**
     * The row's tap only opens a confirmation dialog; logout runs from the dialog's click
     * callback.
     */
    private class SettingSessionSection extends StatelessSection {

        private ArrayList<String> mSessionSettings;

        public SettingSessionSection(ArrayList<String> settings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mSessionSettings = settings;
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
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mSessionSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog listener calls logout whatever the which value is; DialogsHelper
                    // decides which buttons exist.
                    DialogsHelper.showAttentionDialog(getContext(), getString(R.string.logout_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            });
                }
            });
        }
    }

    /**
     * The header layout is shown as is; this holder binds nothing.
     */
    private class SettingsHeaderHolder extends RecyclerView.ViewHolder {

        public SettingsHeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder shared by all plain text sections. It holds a main label and an optional
     * right-aligned label, both looked up in the row layout.
     */
    private class SettingsItemHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private TextView rightLabel;

        public SettingsItemHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text_label);
            rightLabel = view.findViewById(R.id.text_label_right);
        }

        /**
         * Sets the right label to GONE on every bind, so a holder reused from a version row does
         * not keep showing stale right-side text.
         */
        public void bind(String title) {
            rightLabel.setVisibility(View.GONE);
            label.setText(title);
        }

        /**
         * Makes the right label visible again, since the one-argument bind may have hidden it.
         */
        public void bind(String title, String version) {
            rightLabel.setVisibility(View.VISIBLE);
            label.setText(title);
            rightLabel.setText(version);
        }
    }

    /**
     * A row with a title, an optional subtitle and a switch; the holder itself listens to the
     * switch and applies the day/night change.
     */
    private class SettingsModeHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        private boolean enabled;
        private TextView mLabel;
        private FontTextView subtitleTv;
        private SwitchCompat mSwitch;


        /**
         * enabled is the light-mode state read by SettingModeSection.getItemViewHolder.
         */
        public SettingsModeHolder(View view, boolean enabled) {
            super(view);
            this.enabled = enabled;
            mLabel = view.findViewById(R.id.text_label);
            subtitleTv = view.findViewById(R.id.subtitle_text_label);
            mSwitch = view.findViewById(R.id.switch_view);

            // Set before the listener is attached, so the initial state does not fire
            // onCheckedChanged and toggle the mode during creation.
            mSwitch.setChecked(this.enabled);
            // The listener is attached once here, not in bind, so later binds do not add more
            // listeners.
            mSwitch.setOnCheckedChangeListener(this);
        }

        public void bind(String title, String subtitle) {

            mLabel.setText(title);

            // A null or empty subtitle hides the view; for example "" gives GONE, while the
            // for_better_reading text gives VISIBLE.
            int visibility = subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE;
            subtitleTv.setVisibility(visibility);
            subtitleTv.setText(subtitle);
        }

        /**
         * b is the new checked state; under the initial setup in the constructor, checked means
         * light mode.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The helper switches the UI mode from the new switch state before anything else is
            // notified.
            nightModeHelper.toggleUiModeOnSwitch(b);
            // Sent after the mode change, so receivers see the updated state.
            sendLocalBroadCast();
            // Rebinds with the helper's new mode title so the row text follows the toggle; the
            // subtitle stays the same fixed string.
            bind(nightModeHelper.getModeTitle(), getString(R.string.for_better_reading));

        }

        /**
         * Sends a local broadcast with the action APPLY_DAY_NIGHT through LocalBroadcastManager,
         * so only receivers registered in this app process get it.
         */
        private void sendLocalBroadCast() {
            Intent intent = new Intent("APPLY_DAY_NIGHT");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
