/*
 * Turns each navigation request into an Intent and starts it on the single Context the helper
 * holds, so one instance can serve many calls. Most methods either build an explicit intent for a
 * screen class or take one from that screen's own factory. They then add task flags where the new
 * screen must replace the back stack or may be launched from a non-Activity context. Methods that
 * expect a result, and navigateToCampaign, cast the context to Activity. A few change the model
 * objects passed in before handing them on.
 */
package com.allalio.goliazapp.shared.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.activity.workout.view.CrosstrainingWodActivity;
import com.allalio.goliazapp.activities.logs.view.ManualLogActivity;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthactivity.view.StrengthActivity;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.LikesActivity;
import com.allalio.goliazapp.gtg.createGtg.view.CreateGtgKotlinActivity;
import com.allalio.goliazapp.main.MainConfig;
import com.allalio.goliazapp.onboarding.gtg.view.KtOnboardingGtgActivity;
import com.allalio.goliazapp.onboarding.onboarding_four.view.OnboardingThreeActivity;
import com.allalio.goliazapp.onboarding.onboarding_one.view.OnboardingOneActivity;
import com.allalio.goliazapp.onboarding.onboarding_three.view.OnboardingFourActivity;
import com.allalio.goliazapp.onboarding.onboarding_two.view.OnboardingTwoActivity;
import com.allalio.goliazapp.profile.ProfileSubscriptionActivity;
import com.allalio.goliazapp.profile.activities.CurrentUserProfileActivity;
import com.allalio.goliazapp.profile.activities.EditProfileActivity;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.search.SearchActivity;
import com.allalio.goliazapp.settings.manage_audios.view.SettingsAudiosActivity;
import com.allalio.goliazapp.settings.profile_settings.view.ProfileSettingsActivity;
import com.allalio.goliazapp.welcomepack.view.WelcomePackActivity;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.PinchAndZoomActivity;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.campaign.Campaign;
import com.allalio.goliazapp.campaign.CampaignActivity;
import com.allalio.goliazapp.constants.RequestCodes;
import com.allalio.goliazapp.session.intro.IntroActivity;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.session.register.view.RegisterActivity;
import com.allalio.goliazapp.settings.manage_videos.view.SettingsVideosActivity;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.web.WebViewActivity;

public class RouterHelper {
    /**
     * The methods that cast this to Activity throw ClassCastException when it holds an application
     * or service context.
     */
    Context context;

    public RouterHelper(Context context) {
        this.context = context;
    }

    /**
     * PinchAndZoomActivity builds and starts the intent itself, and image is passed through
     * unchanged.
     */
    public void navigateToPinchAndZoom(String image) {
        PinchAndZoomActivity.startActivity(context, image);
    }

    /**
     * NEW_TASK lets the web screen open even when the helper holds a non-Activity context.
     */
    public void navigateToWebWith(String urlString, String title) {
        Intent intent = WebViewActivity.getStartIntent(context, urlString, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Goes through openUrl, so the shop opens in whatever app handles a VIEW of that address
     * rather than inside this app.
     */
    public void navigateToShop() {
        openUrl("http://store.example/shop");
    }

    public void navigateToShopItem(String shopUrl) {
        openUrl(shopUrl);
    }

    /**
     * Takes any address, not only profile URLs; if no installed app handles ACTION_VIEW for it,
     * startActivity throws ActivityNotFoundException.
     */
    public void openUrl(String userProfileUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(userProfileUrl));
        context.startActivity(i);
    }

    /**
     * The intent names an action, not a class, so the system resolves it through intent filters;
     * NEW_TASK with CLEAR_TASK drops every screen of the task so back cannot return past it.
     */
    public void navigateToUpdateActivity() {
        Intent intent = new Intent(".UpdateAppActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // Session: splash, intro, login, register

    public void navigateToSplash() {
        // The combined flags make the splash the only screen in a fresh task, so back cannot
        // reopen a screen that was open before.
        Intent intent = SplashActivity.getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void navigateToIntro() {
        // Same task reset as navigateToSplash, written as two addFlags calls; the factory is
        // reached through Companion.
        Intent intent = IntroActivity.Companion.getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Plain start with no flags, so the screen is pushed on top of the caller.
     */
    public void navigateToLogin() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void navigateToRegister() {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    /**
     * Unlike navigateToRegister, which passes no data, this hands the Facebook graph result to
     * registration through the Companion factory.
     */
    public void navigateToRegisterWith(FacebookGraphResult result) {
        context.startActivity(RegisterActivity.Companion.getStartIntent(context, result));
    }

    // Social: feed posts, likes, campaign, tutorials

    public void navigateToCampaign(Campaign campaign) {
        // CampaignActivity.startActivity takes an Activity, so this call needs an Activity
        // context.
        CampaignActivity.startActivity((Activity) context, campaign);
    }

    public void navigateToVideoActivity(Exercise exercise) {
        // Only the exercise's id and video are handed on, not the whole object; a null exercise
        // throws NullPointerException here.
        context.startActivity(VideoActivity.getStartingIntent(context, exercise.getExoId(), exercise.getVideo()));
    }

    // Profile and settings

    public void navigateToSettingsVideos() {
        Intent intent = new Intent(context, SettingsVideosActivity.class);
        context.startActivity(intent);
    }

    // Onboarding and the main screen

    public void navigateToOnboarding() {
        // Each of the four onboarding steps adds only NEW_TASK, so they can be started from a
        // non-Activity context and no existing screens are cleared.
        Intent intent = new Intent(context, OnboardingOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToOnboardingFitness() {
        Intent intent = new Intent(context, OnboardingTwoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToOnboardingGoal() {
        // The goal step opens the class named OnboardingThreeActivity, which sits in the
        // onboarding_four package; the theme step below is the reverse.
        Intent intent = new Intent(context, OnboardingThreeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToOnboardingTheme() {
        Intent intent = new Intent(context, OnboardingFourActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No flags, unlike the other onboarding steps, so this one needs an Activity context.
     */
    public void navigateToGtgOnboarding() {
        context.startActivity(new Intent(context, KtOnboardingGtgActivity.class));
    }

    /**
     * MainConfig's intent already clears the task, so MainActivity is the only screen left.
     */
    public void navigateToMainActivitySelectingView(int initialView, int selectedView, String intentExtraItem) {
        // initialView, selectedView and intentExtraItem pass straight to MainConfig's factory in
        // the same order.
        context.startActivity(MainConfig.Companion.getStartIntentWithSelectionView(context, initialView, selectedView, intentExtraItem));
    }

    public void navigateToTutorialsWithClearTask() {
        // The title argument is read from resources at call time, so it follows the current
        // locale.
        context.startActivity(WelcomePackActivity.getStartingIntentWithClearTask(context, context.getString(R.string.tutorials)));
    }

    public void navigateToSearch(boolean isToGtg) {
        // search mode: 1 for the feed, 2 for GTG
        context.startActivity(SearchActivity.getStartIntent(context, isToGtg ? 2 : 1));
    }

    // Feed posts, likes and profiles. Request codes 13, 14, 15, 16 and 19 tell the results apart
    // in the calling Activity's onActivityResult, so the context must be an Activity.

    public void navigateToFeedPostWith(long postId) {
        ((Activity) context).startActivityForResult(FeedPostActivity.getStartIntent(context, postId, false), RequestCodes.RC_FEED_POST);
    }

    /**
     * Same post screen as navigateToFeedPostWith but with an extra true argument and its own
     * request code, so onActivityResult can tell a post opened from GTG apart.
     */
    public void navigateToFeedPostfromGtg(long activId) {
        ((Activity) context).startActivityForResult(FeedPostActivity.getStartIntent(context, activId, false, true), RequestCodes.RC_GTG_FEED_POST);
    }

    /**
     * The arguments reach getStartIntent in another order (typeId, isOurChallenge, likeType, isGtg).
     */
    public void navigateToLikes(int likeType, int typeId, boolean isOurChallenge, boolean isGtg) {
        // Plain start with no result, unlike the post and profile screens.
        context.startActivity(LikesActivity.getStartIntent(context, typeId, isOurChallenge, likeType, isGtg));
    }

    /**
     * The returning profile screen's result arrives under RC_PROFILE.
     */
    public void navigateToUserProfileWithResult(long userId) {
        ((Activity) context).startActivityForResult(UserProfileActivity.getStartIntent(context, userId), RequestCodes.RC_PROFILE);
    }

    /**
     * NEW_TASK lets this start from a non-Activity context; no result comes back.
     */
    public void navigateToProfile(long profileId) {
        Intent intent = UserProfileActivity.getStartIntent(context, profileId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToProfileFromNotifications(long profileId) {
        // The intent and its flags are left entirely to UserProfileActivity's notification entry.
        UserProfileActivity.startActivityFromNotifications(context, profileId);
    }

    public void navigateToCurrentUserProfile() {
        // Needs no id and asks for no result, unlike the other-user profile.
        context.startActivity(new Intent(context, CurrentUserProfileActivity.class));
    }

    /**
     * The current user (equal ids) gets their own profile; any other id opens that user's profile.
     */
    public void handleProfileNavigation(long id, long userCompleteClickedId) {
        // For example, (42, 42) opens the current user's own profile, while (42, 7) opens user 7
        // and waits for a result.
        if (id == userCompleteClickedId) navigateToCurrentUserProfile();
        else navigateToUserProfileWithResult(userCompleteClickedId);
    }

    /**
     * The result comes back under RC_EDIT_PROFILE.
     */
    public void navigateToEditProfile() {
        ((Activity) context).startActivityForResult(new Intent(context, EditProfileActivity.class), RequestCodes.RC_EDIT_PROFILE);
    }

    /**
     * Uses the literal 16, the same code navigateToSettings sends, so the caller cannot tell these
     * two screens apart by request code alone.
     */
    public void navigateToProfileSubscription() {
        ((Activity) context).startActivityForResult(new Intent(context, ProfileSubscriptionActivity.class), 16);
    }

    public void navigateToSettings() {
        Intent intent = new Intent(context, ProfileSettingsActivity.class);
        // SINGLE_TOP reuses a settings screen already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Code 16 carries the subscription screen's "Subscribe now" back to the main screen.
        ((Activity) context).startActivityForResult(intent, 16);
    }

    public void navigateToSettingsAudios() {
        // Plain start with no result.
        context.startActivity(new Intent(context, SettingsAudiosActivity.class));
    }

    // Groups

    public void navigateToCreateGtg() {
        context.startActivity(new Intent(context, CreateGtgKotlinActivity.class));
    }

    // Training

    public void navigateToFragmentContainerAs(String className) {
        // className is passed through as text; nothing here checks that it names a class.
        context.startActivity(FragmentContainerActivity.getStartIntent(context, className));
    }

    /**
     * This changes the caller's workout before the intent is built, so the caller sees the
     * crosstraining flag afterwards too.
     */
    public void navigateToManualLog(Workout actualWorkout, boolean isRoutine, boolean isCrosstraining) {
        actualWorkout.setCrosstraining(isCrosstraining);
        // The trailing true is fixed for every workout log, while the exercise overload passes its
        // own two flags.
        context.startActivity(ManualLogActivity.getStartIntent(context, actualWorkout, isRoutine, true));
    }

    /**
     * The exercise passed in is marked manual and given the crosstraining flag before it is handed on.
     */
    public void navigateToManualLog(Exercise exercise, boolean withDistance, boolean isMessageVisible, boolean isCrosstraining) {
        exercise.setManual(true);
        exercise.setCrosstraining(isCrosstraining);
        // withDistance and isMessageVisible go straight to the factory, while the manual and
        // crosstraining flags travel inside the exercise itself.
        context.startActivity(ManualLogActivity.getStartIntent(context, exercise, withDistance, isMessageVisible));
    }

    public void navigateToCrosstrainingWod(Workout workout) {
        // The workout is handed to the factory as given, with no flags.
        context.startActivity(CrosstrainingWodActivity.getStartIntent(context, workout));
    }

    public void navigateToStrengthActivity(StrengthExo actualExo, Workout actualWorkout, int level, int points, boolean mode) {
        // All five values reach StrengthActivity's factory in the order they arrive, so level,
        // points and mode keep their positions there.
        context.startActivity(StrengthActivity.getStartIntent(context, actualExo, actualWorkout, level, points, mode));
    }
}
