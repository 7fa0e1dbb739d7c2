/*
 * Builds a scrollable settings screen from one RecyclerView whose sectioned adapter holds nine
 * sections, added in a fixed order: account, badges, media, animated-video switch, light/dark
 * mode, web links, support, version and logout. Each inner section class keeps the label list it
 * was given and binds it into shared holder classes. Most sections attach click listeners that map
 * the tapped row's index within its section to a RouterHelper call or a fragment push. The router
 * and night-mode helper are created in onCreate and shared by every section, and click handlers
 * read the adapter field back to translate positions.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.helpers.NightModeHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections.BadgeSection;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections.SettingVideosSwitchSection;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.views.FontTextView;
import com.allalio.goliazapp.web.WebFragment;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class ProfileSettingsFragment extends BaseFragment {

    /**
     * Each tag keys one section inside the adapter; the screen shows sections in the order
     * addSection is called in setupUI, not in the order of these fields.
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
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so setupUI,
     * holder constructors and click handlers can rely on both being set.
     */
    RouterHelper router;
    NightModeHelper nightModeHelper;

    private RecyclerView mSettingsRecycler;
    /**
     * Assigned in setupUI and also read from the section click listeners, which use it to turn a
     * list-wide adapter position into a position inside one section.
     */
    private SectionedRecyclerViewAdapter mSectionAdapter;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public ProfileSettingsFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        router = new RouterHelper(getContext());
        nightModeHelper = new NightModeHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without attaching (false) because the fragment framework adds the returned view
        // to the container itself.
        View inflatedView = layoutInflater.inflate(R.layout.fragment_profile_settings, viewGroup, false);
        setupUI(inflatedView);
        return inflatedView;
    }

    /**
     * Each label list uses double-brace initialisation: an anonymous ArrayList subclass whose
     * initializer calls getString on this fragment, so this must run while the fragment is
     * attached to a context.
     */
    private void setupUI(View inflatedView) {
        mSettingsRecycler = inflatedView.findViewById(R.id.rv_settings);
        mSettingsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter content changes do not alter the recycler's own size, so
        // it can skip a full layout pass for them.
        mSettingsRecycler.setHasFixedSize(true);

        mSectionAdapter = new SectionedRecyclerViewAdapter();
        // Label order matters: SettingAccountSection's click switch treats index 0 as edit profile
        // and index 1 as subscription, so reordering these entries without changing the switch
        // sends taps to the wrong screen.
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
        // The cache is built here and handed only to the video switch section.
        VideosSettingsCache videosSettingsCache = new VideosSettingsCache(getContext());
        mSectionAdapter.addSection(SECTION_VIDEOS, new SettingVideosSwitchSection(videosSettingsCache, new ArrayList<String>() {{
            add(getString(R.string.animated_videos));
        }}));

        // The mode title is read once when the list is built; after that SettingsModeHolder
        // rewrites it itself each time the switch flips. Both values sit in effectively final
        // locals so the anonymous list initializers can capture them.
        String modeTitle = nightModeHelper.getModeTitle();
        String subtitle = getString(R.string.for_better_reading);
        mSectionAdapter.addSection(SECTION_MODE, new SettingModeSection(new ArrayList<String>() {{
            add(modeTitle);
        }}, new ArrayList<String>() {{
            add(subtitle);
        }}));

        // Same index rule as the account section: "Blog" must stay at 0 and "Tutorial" at 1 to
        // match the switch in SettingWebSection.
        mSectionAdapter.addSection(SECTION_WEB, new SettingWebSection(new ArrayList<String>() {{
            add("Blog");
            add("Tutorial");
        }}));

        mSectionAdapter.addSection(SECTION_SUPPORT, new SettingSupportSection(new ArrayList<String>() {{
            add(getString(R.string.activity_profile_settings_terms_field));
            add(getString(R.string.privacy_policy));
        }}));

        // The version section shows this value as the right-hand text of its single row, with the
        // localized version label on the left.
        String app_Version = "2.0.89(188)";
        mSectionAdapter.addSection(SECTION_VERSION, new SettingVersionSection(new ArrayList<String>() {{
            add(app_Version);
        }}));


        mSectionAdapter.addSection(SECTION_SESSION, new SettingSessionSection(new ArrayList<String>() {{
            add(getString(R.string.drawer_item_logout));
        }}));



        // Setting the adapter last means the recycler sees all nine sections at its first layout.
        mSettingsRecycler.setAdapter(mSectionAdapter);
    }

    /**
     * Single-row logout section; tapping the row opens a confirmation dialog instead of logging
     * out at once.
     */
    private class SettingSessionSection extends StatelessSection {

        private ArrayList<String> mSessionSettings;

        public SettingSessionSection(ArrayList<String> sessionSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mSessionSettings = sessionSettings;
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
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mSessionSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logout() runs only when the dialog invokes this listener, so dismissing the
                    // dialog leaves the session untouched.
                    DialogsHelper.showAttentionDialog(getContext(), getString(R.string.logout_message), new DialogInterface.OnClickListener() {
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
     * Uses the item_profile_mode layout, which holds a switch. Labels and subtitles are parallel
     * lists read at the same index, so subtitles needs at least as many entries as mModeSettings
     * or binding throws IndexOutOfBoundsException.
     */
    private class SettingModeSection extends StatelessSection {

        private ArrayList<String> mModeSettings;
        private final ArrayList<String> subtitles;

        public SettingModeSection(ArrayList<String> mModeSettings, ArrayList<String> subtitles) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_mode);
            this.mModeSettings = mModeSettings;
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

            // The light-mode flag is sampled when the holder is created, not on each bind, so the
            // switch's starting state reflects the helper at that moment.
            boolean inLightMode = nightModeHelper.isInLightMode();
            return new SettingsModeHolder(view, inLightMode);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingsModeHolder itemHolder = (SettingsModeHolder) holder;
            // Binding only sets texts; the switch state stays as set in the holder's constructor
            // or by the user.
            itemHolder.bind(mModeSettings.get(position), subtitles.get(position));
        }
    }

    private class SettingVersionSection extends StatelessSection {

        private ArrayList<String> mVersionSettings;

        public SettingVersionSection(ArrayList<String> versionSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mVersionSettings = versionSettings;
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
            // The two-argument bind makes the right label visible, putting the constant version
            // label on the left and this section's value on the right.
            itemHolder.bind(getString(R.string.version), mVersionSettings.get(position));
        }
    }

    private class SettingWebSection extends StatelessSection {

        private ArrayList<String> mWebSettings;

        public SettingWebSection(int headerResourceId, ArrayList<String> webSettings) {
            super(headerResourceId);
            this.mWebSettings = webSettings;
        }

        public SettingWebSection(ArrayList<String> webSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mWebSettings = webSettings;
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
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mWebSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time rather than taken from the bind-time position,
                    // which can go stale as rows move. NO_POSITION means the holder is no longer
                    // tied to a row, for example during removal, and the tap is ignored.
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Converts the list-wide index into the row's index within this section.
                        // For example, with this section's header at adapter position 14, its rows
                        // sit at 15 and 16, and a tap at 16 maps to 1 (Tutorial).
                        int adapterPositionInSection = mSectionAdapter.getPositionInSection(adapterPosition);
                        switch (adapterPositionInSection) {
                            case 0://Blog
                                // The blog opens inside the app as a pushed WebFragment, passing
                                // the same index 4 to both the push and the fragment factory,
                                // while the tutorial leaves through the router with a cleared
                                // task.
                                pushNewFragmentInto(4, WebFragment.newInstance("http://company.example/blog/?webview=true", 4), "Blog");
                                break;
                            case 1: //Tutorial
                                router.navigateToTutorialsWithClearTask();
                                break;
                        }
                    }
                }
            });
        }
    }

    private class SettingMediaSection extends StatelessSection {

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
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mMediaSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Same translation as in the web section: index 0 opens video settings, 1
                        // opens audio settings, and any other index does nothing.
                        int adapterPositionInSection = mSectionAdapter.getPositionInSection(adapterPosition);
                        switch (adapterPositionInSection) {
                            case 0: //Videos
                                router.navigateToSettingsVideos();
                                break;
                            case 1: //Audios
                                router.navigateToSettingsAudios();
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

    private class SettingSupportSection extends StatelessSection {

        private ArrayList<String> mAccountSettings;

        public SettingSupportSection(ArrayList<String> accountSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mAccountSettings = accountSettings;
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
            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Both entries open the router's web screen, each taking its URL and title
                        // from string resources, so either link can change without touching this
                        // code.
                        int adapterPositionInSection = mSectionAdapter.getPositionInSection(adapterPosition);
                        switch (adapterPositionInSection) {
                            case 0: //Terms and cond
                                router.navigateToWebWith(getString(R.string.terms_and_cons_url), getString(R.string.terms_and_cons));
                                break;
                            case 1: //Privacy policy
                                router.navigateToWebWith(getString(R.string.privacy_policy_url), getString(R.string.privacy_policy));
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

    private class SettingAccountSection extends StatelessSection {

        private ArrayList<String> mAccountSettings;

        public SettingAccountSection(ArrayList<String> accountSettings) {
            super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
            this.mAccountSettings = accountSettings;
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

            final SettingsItemHolder itemHolder = (SettingsItemHolder) holder;
            itemHolder.bind(mAccountSettings.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Index 0 opens profile editing and 1 opens subscription, matching the
                        // label order given in setupUI.
                        int adapterPositionInSection = mSectionAdapter.getPositionInSection(adapterPosition);
                        switch (adapterPositionInSection) {
                            case 0: //Edit Profile
                                router.navigateToEditProfile();
                                break;
                            case 1: //Subscription
                                router.navigateToProfileSubscription();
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
     * Holder shared by the account, media, web, support, version and logout sections, all of which
     * inflate item_profile_settings.
     */
    protected class SettingsItemHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private TextView rightLabel;

        public SettingsItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_label);
            rightLabel = itemView.findViewById(R.id.text_label_right);
        }


        /**
         * Hiding the right label matters because holders of one layout are recycled across
         * sections: without it, a holder that last showed the version row would keep its
         * right-hand text under a plain label.
         */
        public void bind(String labelString){
            rightLabel.setVisibility(View.GONE);
            label.setText(labelString);
        }

        public void bind(String labelString, String rightLabelString) {
            rightLabel.setVisibility(View.VISIBLE);
            label.setText(labelString);
            rightLabel.setText(rightLabelString);
        }
    }

    /**
     * Holder for the mode row; it reacts to the switch itself rather than through a section click
     * listener.
     */
    private class SettingsModeHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private boolean enabled;
        private FontTextView subtitleTv;
        private TextView mLabel;
        private SwitchCompat mSwitch;

        public SettingsModeHolder(View itemView, boolean enabled) {
            super(itemView);
            this.enabled = enabled;
            mLabel = itemView.findViewById(R.id.text_label);
            subtitleTv = itemView.findViewById(R.id.subtitle_text_label);
            mSwitch = itemView.findViewById(R.id.switch_view);
            // setChecked runs before the listener is attached, so applying the initial state does
            // not call onCheckedChanged and toggle the UI mode while the row is being created.
            mSwitch.setChecked(enabled);
            mSwitch.setOnCheckedChangeListener(this);
        }


        public void bind(String labelString, String subtitle) {
            mLabel.setText(labelString);
            // The subtitle is shown only when it is non-null and non-empty; otherwise it is hidden
            // and takes no space.
            subtitleTv.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);
            subtitleTv.setText(subtitle);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies the new mode through the helper, then rebinds with the helper's fresh title
            // so the row label matches the mode just chosen; the subtitle is fetched again from
            // resources.
            nightModeHelper.toggleUiModeOnSwitch(isChecked);
            bind(nightModeHelper.getModeTitle(), getString(R.string.for_better_reading));
        }
    }

    /**
     * Headers bind no data, so this holder only wraps the inflated header view.
     */
    private class SettingsHeaderHolder extends RecyclerView.ViewHolder {

        public SettingsHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs in order: end the session through SessionManager, clear its state, close every manager
     * held by DataManager, then go to the intro screen. The manager is fetched before closeAll,
     * while it is still open, and navigation comes only after both teardown steps have run.
     */
    public void logout() {
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.logout(null, true);
        sessionManager.clear();
        DataManager.closeAll();
        router.navigateToIntro();
    }
}
