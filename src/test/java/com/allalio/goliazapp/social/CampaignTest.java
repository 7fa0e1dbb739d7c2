/*
 * Checks the campaign pop-up in three ways: started through RouterHelper, launched straight from
 * its start intent with nearly every field null, and started by the first feed load. Each case
 * reads the class of the started intent's component, launches the screen, and checks view
 * visibility or the next started intent. The feed case calls getFeedAll a second time and expects
 * no new screen, so the pop-up shows only once.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.campaign.Campaign;
import com.allalio.goliazapp.campaign.CampaignActivity;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CampaignTest extends SocialTestSupport {

    /** The campaign route opens the pop-up; its bottom link opens the web page and closes the pop-up. */
    @Test
    public void campaignLinkOpensWebPage() {
        Campaign campaign = new Campaign("campaign_1.png", "Summer", "", "https://localhost/campaign/1/", "Join", "Open", "#FFFFFF", null);
        new RouterHelper(Robolectric.buildActivity(Activity.class).setup().get()).navigateToCampaign(campaign);
        Intent started = nextStarted();
        assertEquals(CampaignActivity.class.getName(), started.getComponent().getClassName());
        CampaignActivity screen = launch(CampaignActivity.class, started);
        // With an empty string as the third constructor argument, the subtitle view is expected to
        // be GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.text_subtitle).getVisibility());

        screen.findViewById(R.id.text_bottom).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL passed as the campaign's fourth argument must reach the web screen under the
        // extra key "extra_url".
        assertEquals("https://localhost/campaign/1/", web.getStringExtra("extra_url"));
        // One click on the bottom link both starts the web screen and calls finish on the pop-up;
        // isFinishing reports that finish has been called.
        assertTrue(screen.isFinishing());
    }

    /** A campaign without subtitle, text and text colour opens with only its title. */
    @Test
    public void campaignWithoutSubtitleTextOrColourOpens() {
        Campaign campaign = new Campaign("campaign_1.png", "Summer", null, null, null, null, null, null);
        // Launching straight from getStartIntent skips the router, so this test covers only how
        // the screen handles null fields.
        CampaignActivity screen = launch(CampaignActivity.class, CampaignActivity.getStartIntent(app, campaign));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_title).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text_subtitle).getVisibility());
    }

    /** The campaign in the feed's answer (501) opens the pop-up once; the next feed load brings none. */
    @Test
    public void feedCampaignOpensOnce() {
        logIn("a@a.com", "a");
        mainOn(0);
        FeedManager feed = DataManager.getManager(FeedManager.class);
        await(() -> feed.isLoaded() && feed.hasFeed());
        // The first feed answer is expected to start the campaign screen on its own, with no tap.
        assertEquals(CampaignActivity.class.getName(), nextStarted().getComponent().getClassName());
        feed.getFeedAll();
        await(() -> !feed.isLoading());
        // After a second full load has finished, no further screen may have been started; a second
        // pop-up would fail this check.
        assertNull(nextStarted());
    }
}
