package com.allalio.goliazapp.shared.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.PinchAndZoomActivity;
import com.allalio.goliazapp.campaign.Campaign;
import com.allalio.goliazapp.campaign.CampaignActivity;
import com.allalio.goliazapp.session.intro.IntroActivity;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.session.register.view.RegisterActivity;
import com.allalio.goliazapp.settings.manage_videos.view.SettingsVideosActivity;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.web.WebViewActivity;

/**
 * Holds the Context every route starts from. The routes that cast it to Activity (results,
 * campaign) throw ClassCastException unless an Activity was passed in.
 */
public class RouterHelper {
    Context context;

    public RouterHelper(Context context) {
        this.context = context;
    }

    public void navigateToPinchAndZoom(String image) {
        PinchAndZoomActivity.startActivity(context, image);
    }

    /**
     * NEW_TASK lets this start from a non-Activity context without the platform throwing.
     */
    public void navigateToWebWith(String urlString, String title) {
        Intent intent = WebViewActivity.getStartIntent(context, urlString, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A fixed store address, routed through openUrl so the same external-viewer handling applies.
     */
    public void navigateToShop() {
        openUrl("http://store.example/shop");
    }

    public void navigateToShopItem(String shopUrl) {
        openUrl(shopUrl);
    }

    /**
     * This is an implicit ACTION_VIEW intent with no NEW_TASK flag, so the context must be an
     * Activity. If no installed app can view the URI, the platform throws
     * ActivityNotFoundException. Uri.parse does not validate the string.
     */
    public void openUrl(String userProfileUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(userProfileUrl));
        context.startActivity(i);
    }

    public void navigateToUpdateActivity() {
        // This is resolved only by an activity whose intent filter declares this action string. If
        // none matches, ActivityNotFoundException is thrown. The task is cleared so the update
        // screen stands alone.
        Intent intent = new Intent(".UpdateAppActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // Session: splash, intro, login, register

    public void navigateToSplash() {
        Intent intent = SplashActivity.getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void navigateToIntro() {
        Intent intent = IntroActivity.Companion.getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void navigateToLogin() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void navigateToRegister() {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public void navigateToRegisterWith(FacebookGraphResult result) {
        context.startActivity(RegisterActivity.Companion.getStartIntent(context, result));
    }

    // Social: feed posts, likes, campaign, tutorials

    public void navigateToCampaign(Campaign campaign) {
        // CampaignActivity needs an Activity, so this throws ClassCastException for any other
        // context.
        CampaignActivity.startActivity((Activity) context, campaign);
    }

    public void navigateToVideoActivity(Exercise exercise) {
        context.startActivity(VideoActivity.getStartingIntent(context, exercise.getExoId(), exercise.getVideo()));
    }

    // Profile and settings

    public void navigateToSettingsVideos() {
        Intent intent = new Intent(context, SettingsVideosActivity.class);
        context.startActivity(intent);
    }
}
