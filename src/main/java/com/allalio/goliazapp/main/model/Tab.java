/*
 * Holds string tags that name fragments and key titles, plus the index of each of the five
 * bottom-navigation tabs. Positions 0 to 4 match the order of the root fragments in
 * NavigationPagerAdapter.initTabs and the five-slot count array in
 * MainNavigationFragmentPresenter. Tags are compared by value, for example as map keys in
 * NavigationTitleHelper. Every string value here is distinct, so no two constants collide as keys
 * or tags.
 */
package com.allalio.goliazapp.main.model;

public class Tab {

    // BOTTOM NAVIGATION TABS
    public static final String FEED = "Feed";
    /**
     * A position here must stay in step with the array order in initTabs; changing one without the
     * other sends index-based calls to another tab's root.
     */
    public static final int FEED_TAB_POSITION = 0;

    public static final String TRAINING = "Training";
    public static final int TRAINING_TAB_POSITION = 1;

    public static final String COACH = "Coach";
    public static final int COACH_TAB_POSITION = 2;

    /**
     * The Gtg tab has a position but no tab-name string. Its root fragment is tagged
     * GTG_PLACEHOLDER in initTabs.
     */
    public static final int GTG_TAB_POSITION = 3;

    /**
     * Profile is at 4 because slot 3 belongs to Gtg, so its position is not its rank among the
     * named tabs.
     */
    public static final String PROFILE = "Profile";
    public static final int PROFILE_TAB_POSITION = 4;


    // FEED FRAGMENTS
    public static final String FEED_POST = "Feed Post";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String WEB = "Web";
    public static final String BLOG = "Blog";
    public static final String CHALLENGE_BADGE_TAG = "CHALLENGE_BADGE_TAG";


    // TRAINING FRAGMENTS
    public static final String ROUTINE = "Routine";

    public static final String WORKOUTS = "Workouts";
    public static final String HISTORY = "History";

    public static final String STRENGTH = "Strength";
    public static final String RUNNING = "Running";
    public static final String CYCLING = "Cycling";
    public static final String ROWING = "Rowing";
    public static final String SWIMMING = "Swimming";

    public static final String SHOP = "Shop";

    // COACH FRAGMENTS
    public static final String CHALLENGES = "Challenges";
    /**
     * NavigationPagerAdapter.getFragmentTagFor reports this tag for the Coach tab whenever that
     * tab's top fragment is not a PtSubscriptionFragment.
     */
    public static final String PERSONAL_TRAINER = "Personal Trainer";
    public static final String PERSONAL_TRAINER_PLACEHOLDER = "Personal Trainer Placeholder";

    public static final String PERSONAL_TRAINER_SUBSCRIPTION = "Personal Trainer Subscription";


    // PROFILE FRAGMENTS
    public static final String EXERCISES = "Exercises";
    public static final String AUDIOS = "Audios";



    public static final String LEADERBOARD = "Leaderboard";
    public static final String SETTINGS = "Settings";


    // HELPERS FRAGMENTS
    public static final String TUTORIAL = "Tutorial";
    public static final String GTG_PLACEHOLDER = "Gtg placeholder";

    // GTG FRAGMENTS
    public static final String GTG_PAGER = "Gtg Pager";

    public static final String WELCOME_PACK = "Welcome Pack";

    // EXTRA FRAGMENTS
    public static final String WARMUP = "Warmup";
    public static final String COOLDOWN = "Cooldown";
    public static final String CROSSTRAINING = "Crosstraining";
    public static final String WORKLOAD = "Workload";

    // WEIGHT FRAGMENTS
    public static final String WEIGHT_WORKOUTS = "Weight Workouts";
    public static final String WEIGHT_AUDIOS = "Weight Audios";
    public static final String WEIGHT_SUPERSETS_EXOS = "Weight Supersets Exos";
    public static final String SUPERSET_WORKOUTS = "Weight Supersets";
    public static final String SUPERSET_EXOS = "Weight Exercises";


    // TAGS
    public static final String GTG_JOIN = "Join Gtg";
    /**
     * The upper-case values here follow a different naming pattern from the title-like tags above.
     * Only the value matters when tags are compared.
     */
    public static final String GTG_TAG = "GTG_TAG";
    public static final String GTG_EVENT_TAG = "GTG_EVENT_TAG";
    public static final String GTG_FEED_POST_TAG = "GTG_FEED_POST_TAG";
    public static final String GTG_WELCOME_POST_TAG = "GTG_WELCOME_POST_TAG";
    public static final String GTG_USER_PENDING_TAG = "GTG_USER_PENDING_TAG";
    public static final String FEED_POST_TAG = "FEED_POST_TAG";
    public static final String USER_PROFILE_TAG = "USER_PROFILE_TAG";
}
