/*
 * Turns navigation requests into Android intents and launches them through the one Context given
 * at construction. Most methods ask a target activity's static factory for its intent, optionally
 * add task flags, and call startActivity. A few call startActivityForResult with a fixed request
 * code, so the caller's onActivityResult must check for those same codes. Some methods set flags
 * on the model objects they receive before the intent is built, so the caller's object changes
 * too. No state is kept besides the context.
 */
package com.allalio.goliazapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigActivity;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.crosstraining.activity.exercise.view.CrosstrainingExoActivity;
import com.allalio.goliazapp.activities.crosstraining.activity.workout.view.CrosstrainingWodActivity;
import com.allalio.goliazapp.activities.crosstraining.config.view.CrosstrainingConfigActivity;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.exercises.config.ExerciseConfigActivity;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.UserExercise;
import com.allalio.goliazapp.activities.logs.view.ManualLogActivity;
import com.allalio.goliazapp.activities.routines.activity.view.RoutineActivity;
import com.allalio.goliazapp.activities.routines.config.view.RoutinesConfigActivity;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthactivity.view.StrengthActivity;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.PinchAndZoomActivity;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutConfigActivity;
import com.allalio.goliazapp.campaign.Campaign;
import com.allalio.goliazapp.campaign.CampaignActivity;
import com.allalio.goliazapp.challenges.activities.ChallengeBadgeActivity;
import com.allalio.goliazapp.challenges.activities.ChallengeDayActivity;
import com.allalio.goliazapp.challenges.activities.ChallengeWodXActivity;
import com.allalio.goliazapp.challenges.activities.ChallengesListActivity;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.crosstrain.CtExoConfigActivity;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.LikesActivity;
import com.allalio.goliazapp.gtg.createGtg.view.CreateGtgKotlinActivity;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.onboarding.gtg.view.KtOnboardingGtgActivity;
import com.allalio.goliazapp.onboarding.onboarding_four.view.OnboardingThreeActivity;
import com.allalio.goliazapp.onboarding.onboarding_one.view.OnboardingOneActivity;
import com.allalio.goliazapp.onboarding.onboarding_three.view.OnboardingFourActivity;
import com.allalio.goliazapp.onboarding.onboarding_two.view.OnboardingTwoActivity;
import com.allalio.goliazapp.profile.ProfileSubscriptionActivity;
import com.allalio.goliazapp.profile.activities.CurrentUserProfileActivity;
import com.allalio.goliazapp.profile.activities.EditProfileActivity;
import com.allalio.goliazapp.profile.activities.UserProfileActivity;
import com.allalio.goliazapp.profile.settings.manage_audios.view.SettingsAudiosActivity;
import com.allalio.goliazapp.profile.settings.manage_videos.view.SettingsVideosActivity;
import com.allalio.goliazapp.profile.settings.profile_settings.view.ProfileSettingsActivity;
import com.allalio.goliazapp.pt.personal_trainer.view.PersonalTrainerActivity;
import com.allalio.goliazapp.save.SaveActivityKt;
import com.allalio.goliazapp.search.SearchActivity;
import com.allalio.goliazapp.session.intro.view.IntroActivity;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.web.WebViewActivity;
import com.allalio.goliazapp.welcomepack.view.WelcomePackActivity;

public class RouterHelper {
    /**
     * Used both to build every intent and to launch it. Methods that cast it to Activity throw
     * ClassCastException when it is an application or service context: these are the
     * startActivityForResult ones and navigateToCampaign. Methods that add no NEW_TASK flag also
     * need an Activity context, since Android refuses to start an activity outside a task from
     * other contexts.
     */
    Context context;

    public RouterHelper(Context context) {
        this.context = context;
    }


    /**
     * Opens a post with request code 14 and needs an Activity context; the false argument goes to
     * FeedPostActivity's factory unchanged.
     */
    public void navigateToFeedPostWith(long postId) {
        ((Activity) context).startActivityForResult(FeedPostActivity.getStartIntent(context, postId, false), 14);
    }

    /**
     * Opens the same post screen through the four-argument factory with a trailing true. Request
     * code 19 lets a result handler tell this launch apart from navigateToFeedPostWith.
     */
    public void navigateToFeedPostfromGtg(long activId) {
        ((Activity) context).startActivityForResult(FeedPostActivity.getStartIntent(context, activId, false, true), 19);
    }

    public void navigateToChallengeDay(Challenge challenge, int dayIndex) {
        Intent intent = ChallengeDayActivity.getStartIntent(context, challenge, dayIndex);
        context.startActivity(intent);
    }

    public void navigateToWodXActivity(Workout workout, boolean isSaveAtEnd, boolean isCancelAtEnd, Challenge challenge, ChallengeDay challengeDay) {
        Intent intent = ChallengeWodXActivity.getStartIntent(context, workout, isSaveAtEnd, isCancelAtEnd, challenge, challengeDay);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task before IntroActivity starts, so
     * it becomes the root and Back leaves the app instead of returning to the previous screen.
     * CLEAR_TASK has no effect without NEW_TASK.
     */
    public void navigateToIntro() {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the task like navigateToIntro, but the intent comes from IntroActivity's factory
     * called with true rather than from a bare class intent.
     */
    public void navigateToOnboardingWithIntro() {
        Intent intent = IntroActivity.getStartIntent(context, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Request code 13 marks results coming back from another user's profile.
     * handleProfileNavigation routes here for every clicked id other than the current user's.
     */
    public void navigateToUserProfileWithResult(long userId) {
        ((Activity) context).startActivityForResult(UserProfileActivity.getStartIntent(context, userId), 13);
    }

    public void navigateToPinchAndZoom(String image) {
        PinchAndZoomActivity.startActivity(context, image);
    }


    /**
     * Request code 15 here and 16 in navigateToProfileSubscription let one onActivityResult tell
     * the two screens apart; both need an Activity context.
     */
    public void navigateToEditProfile() {
        ((Activity) context).startActivityForResult(new Intent(context, EditProfileActivity.class), 15);
    }

    public void navigateToProfileSubscription() {
        ((Activity) context).startActivityForResult(new Intent(context, ProfileSubscriptionActivity.class), 16);
    }

    /**
     * NEW_TASK without CLEAR_TASK lets the web screen start even when the context is not an
     * Activity, and it leaves the existing back stack in place.
     */
    public void navigateToWebWith(String urlString, String title) {
        Intent intent = WebViewActivity.getStartIntent(context, urlString, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToSettingsVideos() {
        Intent intent = new Intent(context, SettingsVideosActivity.class);
        context.startActivity(intent);
    }

    public void navigateToSettingsAudios() {
        Intent intent = new Intent(context, SettingsAudiosActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike navigateToUserProfileWithResult, this expects no result, and it adds NEW_TASK so it
     * also works from a non-Activity context.
     */
    public void navigateToProfile(long profileId) {
        Intent intent = UserProfileActivity.getStartIntent(context, profileId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToProfileFromNotifications(long profileId) {
        UserProfileActivity.startActivityFromNotifications(context, profileId);
    }

    public void navigateToChallengeBadges() {
        ChallengeBadgeActivity.startActivity(context);
    }

    /**
     * Deprecated; navigateToConfigWorkout takes the same Wod but opens ConfigWorkoutActivity
     * instead of WorkoutConfigActivity.
     */
    @Deprecated
    public void navigateToWorkoutConfig(Wod workout) {
        context.startActivity(WorkoutConfigActivity.getStartIntent(context, workout));
    }

    public void navigateToConfigWorkout(Wod workout) {
        context.startActivity(ConfigWorkoutActivity.getStartIntent(context, workout));
    }

    public void navigateToRoutineConfig(Wod workout, int moveSlot) {
        context.startActivity(RoutinesConfigActivity.getStartIntent(context, workout, moveSlot));
    }

    public void navigateToExerciseConfig(UserExercise userExo) {
        context.startActivity(ExerciseConfigActivity.getStartIntent(context, userExo));
    }

    public void navigateToAudioConfig(AudioExo audioExo) {
        context.startActivity(AudioExoConfigActivity.getStartIntent(context, audioExo));
    }


    /**
     * Adds NEW_TASK only, so earlier screens stay beneath OnboardingOneActivity; navigateToIntro,
     * by contrast, clears them.
     */
    public void navigateToOnboarding() {
        Intent intent = new Intent(context, OnboardingOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The combined flags restart MainActivity as the only activity in a fresh task, so every
     * screen below it is finished. initialView and intentExtraItem go to MainActivity's factory
     * unchanged.
     */
    public void navigateToMainActivity(int initialView, String intentExtraItem) {
        Intent intent = MainActivity.getStartIntent(context, initialView, intentExtraItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the task like navigateToMainActivity and also forwards selectedView to the
     * selection-view factory.
     */
    public void navigateToMainActivitySelectingView(int initialView, int selectedView, String intentExtraItem) {
        Intent intent = MainActivity.getStartIntentWithSelectionView(context, initialView, selectedView, intentExtraItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the task like navigateToMainActivity, so SplashActivity starts from an empty back
     * stack.
     */
    public void navigateToSplash() {
        Intent intent = SplashActivity.getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads exercise.id and exercise.video directly, so a null exercise throws
     * NullPointerException before any intent is built.
     */
    public void navigateToVideoActivity(Exercise exercise) {
        context.startActivity(VideoActivity.getStartingIntent(context, exercise.id, exercise.video));
    }

    /**
     * The four navigateToSaveActivity overloads differ only in parameter type. Java picks one at
     * compile time from the argument's declared type, so an argument declared as IActiv reaches
     * the IActiv overload whatever its runtime class.
     */
    public void navigateToSaveActivity(Workout completedWorkout) {
        context.startActivity(SaveActivityKt.Companion.getStartingIntent(context, completedWorkout));
    }

    public void navigateToSaveActivity(UserExercise completedExercise) {
        context.startActivity(SaveActivityKt.Companion.getStartingIntent(context, completedExercise));
    }

    public void navigateToSaveActivity(IActiv completedActivity) {
        context.startActivity(SaveActivityKt.Companion.getStartingIntent(context, completedActivity));
    }

    public void navigateToSaveActivityWithMessage(IActiv completedActivity, boolean completedIntegralDay) {
        // When completedIntegralDay is true the message is an empty string. When it is false, the
        // localized activity_save_message_completed_day text is passed along with false.
        context.startActivity(SaveActivityKt.Companion.getStartingIntent(context, completedActivity, completedIntegralDay, completedIntegralDay ? "" : context.getResources().getString(R.string.activity_save_message_completed_day)));
    }

    public void navigateToCrosstrainingConfig(Wod workout, int moveSlot) {
        context.startActivity(CrosstrainingConfigActivity.getStartIntent(context, workout, moveSlot));
    }

    public void navigateToSaveActivity(ICrosstrain completedActivity2) {
        context.startActivity(SaveActivityKt.Companion.getStartingIntent(context, completedActivity2));
    }

    public void navigateToManualLog(Workout actualWorkout, boolean isRoutine, boolean isCrosstraining) {
        // Writes the crosstraining flag onto the caller's Workout before the intent is built, so
        // ManualLogActivity's factory receives it and the caller's object keeps the change
        // afterwards. The last factory argument is always true here.
        actualWorkout.setCrosstraining(isCrosstraining);
        context.startActivity(ManualLogActivity.getStartIntent(context, actualWorkout, isRoutine, true));
    }

    public void navigateToManualLog(UserExercise exercise, boolean isFirst, boolean isLast, boolean isCrosstraining) {
        exercise.getTranslatedName(context);
        // Marks the exercise as manual and sets its crosstraining flag before the intent is built;
        // as in the Workout overload, the caller's object is changed.
        exercise.setManual(true);
        exercise.setCrosstraining(isCrosstraining);
        context.startActivity(ManualLogActivity.getStartIntent(context, exercise, isFirst, isLast));
    }


    public void navigateToCrosstrainingWod(Workout workout) {
        context.startActivity(CrosstrainingWodActivity.getStartIntent(context, workout));
    }


    public void navigateToCrosstrainingExo(UserExercise userExo, int score) {
        // Forces the crosstraining flag to true on the caller's exercise before launching,
        // whatever its previous value; navigateToCrossExoConfig does the same.
        userExo.setCrosstraining(true);
        context.startActivity(CrosstrainingExoActivity.getStartIntent(context, userExo, score));
    }


    public void navigateToCrossExoConfig(UserExercise userExo) {
        userExo.setCrosstraining(true);
        context.startActivity(CtExoConfigActivity.getCtExoStartIntent(context, userExo));
    }

    public void navigateToPersonalTrainer() {
        context.startActivity(PersonalTrainerActivity.getStartIntent(context, null));
    }

    public void navigateToStrengthActivity(StrengthExo actualExo, Workout actualWorkout, int reps, int setIndex, boolean isLast) {
        context.startActivity(StrengthActivity.getStartIntent(context, actualExo, actualWorkout, reps, setIndex, isLast));
    }

    public void navigateToRoutineActivity(Workout workout, boolean b) {
        context.startActivity(RoutineActivity.getStartingIntent(context, workout, b));
    }

    public void navigateToWorkout(Workout workout, boolean b, boolean b2) {
        context.startActivity(WorkoutActivity.getStartIntent(context, workout, b, b2));
    }

    public void navigateToChallengeHome(int challengeId) {
        context.startActivity(ChallengesListActivity.getStartIntent(context, challengeId));
    }

    public void navigateToFragmentContainerAs(String className) {
        context.startActivity(FragmentContainerActivity.getStartIntent(context, className));
    }

    public void navigateToTutorialsWithClearTask() {
        // Resolves the localized R.string.tutorials text through the context at call time and
        // passes it to WelcomePackActivity's clear-task intent factory.
        context.startActivity(WelcomePackActivity.getStartingIntentWithClearTask(context, context.getString(R.string.tutorials)));
    }

    public void navigateToShop() {
        // Delegates to openUrl with a fixed store address, so it follows the same implicit-intent
        // rules as navigateToShopItem.
        openUrl("http://store.example/shop");
    }

    public void navigateToShopItem(String shopUrl) {
        openUrl(shopUrl);
    }

    public void openUrl(String userProfileUrl) {
        // An implicit ACTION_VIEW intent lets the system pick whichever installed app handles the
        // URI. If none does, startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(userProfileUrl));
        context.startActivity(i);
    }

    public void navigateToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * OnboardingTwoActivity and the two steps below use NEW_TASK only, like navigateToOnboarding,
     * so earlier screens stay on the back stack.
     */
    public void navigateToOnboardingFitness() {
        Intent intent = new Intent(context, OnboardingTwoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToOnboardingGoal() {
        // The goal step opens OnboardingThreeActivity, imported from the onboarding_four package,
        // while the theme step below opens OnboardingFourActivity from onboarding_three. Follow
        // the imports rather than the numbers when editing.
        Intent intent = new Intent(context, OnboardingThreeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToOnboardingTheme() {
        Intent intent = new Intent(context, OnboardingFourActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateToWeightConfigWorkout(Wod wodToConfig) {
        Intent intent = ConfigWorkoutActivity.getStartWeightIntent(context, wodToConfig);
        context.startActivity(intent);
    }

    public void navigateToSettings() {
        Intent intent = new Intent(context, ProfileSettingsActivity.class);
        // SINGLE_TOP reuses a ProfileSettingsActivity that is already at the top of the stack and
        // delivers the intent to its onNewIntent, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void navigateToCreateGtg() {
        Intent intent = new Intent(context, CreateGtgKotlinActivity.class);
        context.startActivity(intent);
    }

    public void navigateToSearch(boolean isToGtg) {
        // search mode: 1 for the feed, 2 for GTG
        int mode = 1;
        if (isToGtg) mode = 2;
        Intent intent = SearchActivity.getStartIntent(context, mode);
        context.startActivity(intent);
    }

    public void navigateToGtgOnboarding() {
        Intent intent = new Intent(context, KtOnboardingGtgActivity.class);
        context.startActivity(intent);
    }

    public void navigateToLikes(int likeType, int typeId, boolean isOurChallenge, boolean isGtg) {
        // The factory takes its arguments in a different order from this method: typeId comes
        // first and likeType fourth, so reorder carefully when changing either signature.
        Intent intent = LikesActivity.getStartIntent(context, typeId, isOurChallenge, likeType, isGtg);
        context.startActivity(intent);
    }

    public void navigateToCampaign(Campaign campaign) {
        // Casts context to Activity, so this only works from an Activity context.
        CampaignActivity.startActivity((Activity) context, campaign);
    }

    public void navigateToUpdateActivity() {
        // The intent names only an action string and no component, so Android resolves it through
        // intent filters. With NEW_TASK and CLEAR_TASK, the matched screen replaces the whole
        // task.
        Intent intent = new Intent(".UpdateAppActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void navigateToCurrentUserProfile() {
        Intent intent = new Intent(context, CurrentUserProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Compares the current id with the clicked user's id. With id 42 and a clicked id of 42, the
     * user's own profile opens without a result. With a clicked id of 7, UserProfileActivity opens
     * for user 7 with request code 13.
     */
    public void handleProfileNavigation(long id, long userCompleteClickedId) {
        if (id == userCompleteClickedId) navigateToCurrentUserProfile();
        else navigateToUserProfileWithResult(userCompleteClickedId);
    }
}
