/*
 * Builds and configures HTTP requests for the app's backend on top of RequestTask, turning integer
 * request codes into path parts held in the static paths table. The Context constructor picks the
 * server from stored preferences, falling back to the static url and port, and adds client
 * identification headers. Just before the background work, onPreBackground attaches the login
 * token as an Authorization header. After a response, onPostExecute copies any subscription_info
 * block into the current user. onResponse reacts to a 403 by cancelling tasks and either
 * exchanging the refresh token and re-running a clone of the failed request, or logging out.
 */
package com.allalio.goliazapp.base.handlers;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RT extends RequestTask implements Cloneable
{
    /**
     * Fallback port for each instance built from a Context when no port is stored in preferences;
     * it is read at construction, so it must be set before such instances are created, and setPort
     * ignores 0.
     */
    public static int port;
    /**
     * Fallback server URL used by the Context constructor when the stored preference is null or
     * blank; shared by all instances and replaced through setUrl.
     */
    public static String url;
    /**
     * Per-instance guard set once this request's 403 has started a token refresh; while it is set,
     * onResponse ignores further responses on this instance.
     */
    private boolean flag;
    static
    {
        debug = true;
        // Each request code maps to an array of path parts. Some arrays start with an HTTP verb
        // ("post", "get", "put", "delete") and others start straight with a segment; null entries
        // mark segments with no fixed text. Several codes share one array, e.g. PROFILE_GET_USER,
        // PROFILE_GET_PROFILE and PROFILE_GET_PROFILE_ID all map to profile/getProfile, so only
        // the request code tells those requests apart. GTG_UPDATE_COMMENT_COUNTER and the negative
        // RC_ codes have no entry here.
        paths = new HashMap<Integer, String[]>()
        {{
            put(AUTH_LOGIN, new String[]{"post", "auth", "login"});
            put(AUTH_LOGIN_FACEBOOK, new String[]{"post", "auth", "loginFacebook"});
            put(AUTH_LOGOUT, new String[]{"post", "auth", "logout"});
            put(AUTH_RESET_PASSWORD, new String[]{"post", "auth", "resetPassword"});
            put(AUTH_REFRESH, new String[]{"post", "auth", "refresh"});

            put(REGISTER_USER, new String[]{"post", "register", "user"});

            put(EXO_GET, new String[]{"exo", "get"});
            put(EXO_ADD_RECORD, new String[]{"post", "exo", "addRecord"});

            put(PROFILE_GET_USER, new String[]{"profile", "getProfile"});
            put(PROFILE_GET_PROFILE, new String[]{"profile", "getProfile"});
            put(PROFILE_GET_PROFILE_ID, new String[]{"profile", "getProfile"});
            put(PROFILE_CHANGE_PROFILE, new String[]{"post", "profile", "changeProfile"});
            put(PROFILE_GET_NOTIFICATIONS, new String[]{"profile", "getNotifications"});

            put(PROFILE_UPLOAD_USER_PHOTO, new String[]{"post", "profile", "uploadUserPhoto"});
            put(PROFILE_GET_REFERRALS, new String[]{"profile", "referrals"});
            put(PROFILE_GET_USER_FEED, new String[]{"profile", "feed", null});
            put(PROFILE_GET_USER_FEED_V2, new String[]{"v2","profile", "feed", null});
            put(PROFILE_POST_ONBOARDING, new String[]{"post", "profile", "onboarding"});
            put(PROFILE_GET_OTHER_PROFILE_ID, new String[]{"profile", "getProfile"});
            put(PROFILE_GET_SUBSCRIPTION, new String[]{"profile", "getProfile"});

            put(WOD_GET, new String[]{"activity", "workout"});
            put(WOD_ADD_RECORD, new String[]{"post", "activity", "userworkout"});
            put(WOD_ROUTINE_GET, new String[]{"wod", "get"});

            put(FEED_GET_ALL, new String[]{"feed", "getAll"});
            put(FEED_GET_ALL_V2, new String[]{"v2","feed"});
            put(FEED_GET, new String[]{"feed", null, "get"});
            put(FEED_GET_PAGE_V2, new String[]{"v2","feed", null});
            put(FEED_GET_POST, new String[]{"feed", "Post", null});
            put(FEED_POST_LIKE, new String[]{"post", "feed", "postLike"});
            put(FEED_GET_POST_LIKES, new String[]{"feed", "post", null, "likes"});
            put(FEED_GET_POST_LIKES_BY_PAGE, new String[]{"feed", "post", null, "likes"});
            put(FEED_GET_POST_COMMENTS, new String[]{"feed", "getPostComments"});
            put(FEED_CREATE_POST_COMMENT, new String[]{"post", "feed", "createPostComment"});
            put(FEED_POST_REMOVE, new String[]{"post", "feed", "postRemove"});
            put(FEED_POST_FLAG, new String[]{"post", "feed", "post", "flag"});

            put(FRIEND_GET_FOLLOWING, new String[]{"friend", "getFollowing"});
            put(FRIEND_GET_FOLLOWERS, new String[]{"friend", "getFollowers"});
            put(FRIEND_GET_FOLLOWING_PAGE, new String[]{"friend", "getFollowing"});
            put(FRIEND_GET_FOLLOWERS_PAGE, new String[]{"friend", "getFollowers"});
            put(FRIEND_SET_FOLLOWING, new String[]{"post", "friend", "setFollowing"});
            put(FRIEND_SET_UNFOLLOWING, new String[]{"post", "friend", "setUnfollowing"});
            put(FRIEND_UNBLOCK, new String[]{"post", "friend", "unblockFollower"});
            put(FRIEND_BLOCK, new String[]{"post", "friend", "blockFollower"});
            put(FRIEND_SEARCH, new String[]{"friend", "search"});

            put(PT_GET_OR_CREATE_WORKLOAD, new String[]{"pt", null, "getOrCreateWorkload"});
            put(PT_GET_CURRENT_ACTIVE, new String[]{"pt", "getCurrentActive"});
            put(PT_SET_DONE, new String[]{"post", "pt", "setDone"});
            put(PT_PLAN_GET_SCOPES, new String[]{"get", "v1", "training-plans", "scopes"});
            put(PT_GET_CURRENT, new String[]{"get", "v2", "pt", "current"});
            put(PT_ABORT, new String[]{"post", "v2", "pt", null, "abort"});
            put(PT_START_WEEK, new String[]{"get", "v2", "pt", null, "workload"});
            put(PT_FINISH, new String[]{"post", "v2", "pt", null, "finish"});
            put(PT_FINISH_WEEK, new String[]{"post", "v2", "pt", null, "workload", "close"});
            put(PT_CREATE, new String[]{"post", "v2", "pt", "create"});
            put(PT_UPDATE, new String[]{"put", "v2", "pt", null, "update"});

            put(CHALLENGE_GET, new String[]{"get", "challenge"});
            put(CHALLENGE_SUBSCRIBE, new String[]{"post", "challenge", "subscribe"});
            put(CHALLENGE_REPORT, new String[]{"post", "challenge", "report"});
            put(CHALLENGE_STATUS, new String[]{"get", "challenge", "status"});
            put(CHALLENGE_GET_WITH_ID, new String[]{"get", "challenge", null});

            put(GTG_GET_GROUPS_V2, new String[]{"v2", "mygtg", "group"});
            put(GTG_CREATE_V2, new String[]{"post", "v2", "mygtg", "group"});
            put(GTG_SEARCH_V2, new String[]{"get", "v2", "mygtg", "group"});
            put(GTG_SUBSCRIBE_V2, new String[]{"post", "v2", "mygtg", "subscribe"});
            put(GTG_GET_MEMBERS_V2, new String[]{"get", "v2", "mygtg", null, "users"});
            put(GTG_GET_MORE_MEMBERS_V2, new String[]{"get", "v2", "mygtg", null, "users"});
            put(GTG_GET_GROUP_V2, new String[]{"get", "v2", "mygtg", "group", null});
            put(GTG_GET_GROUP_INFO_V2, new String[]{"get", "v2", "mygtg", "group", null});
            put(GTG_UPDATE_PENDING_STATUS, new String[]{"get", "v2", "mygtg", "group", null});
            put(GTG_UPDATE_V2, new String[]{"put", "v2", "mygtg", "group", null});
            put(GTG_UNSUBSCRIBE_V2, new String[]{"post", "v2", "mygtg", "unsubscribe"});
            put(GTG_GET_FEED_V2, new String[]{"get", "v2", "mygtg", null, "feed"});
            put(GTG_GET_FEED_PAGE_V2, new String[]{"get", "v2", "mygtg", null, "feed"});
            put(GTG_GET_EVENTS_V2, new String[]{"get", "v2", "mygtg", null, "events"});
            put(GTG_GET_EVENT_BY_ID_V2, new String[]{"get", "v2", "mygtg", null, "events", null});
            put(GTG_GET_EVENTS_PAGE_V2, new String[]{"get", "v2", "mygtg", null, "events"});
            put(GTG_SUBSCRIBE_EVENTS_V2, new String[]{"post", "v2", "mygtg", null, "events", null, "subscribe"});
            put(GTG_GET_COMMENTS_V2, new String[]{"get", "v2", "mygtg", null, "events", null, "message"});
            put(GTG_POST_COMMENT_V2, new String[]{"post", "v2", "mygtg", null, "events", null, "message"});
            put(GTG_GET_MORE_COMMENTS_V2, new String[]{"get", "v2", "mygtg", null, "events", null, "message"});
            put(GTG_CREATE_EVENT_V2, new String[]{"post", "v2", "mygtg", null, "events"});
            put(GTG_GET_MESSAGES_V2, new String[]{"get", "v2", "mygtg", null, "messages"});
            put(GTG_GET_NEW_MESSAGES_V2, new String[]{"get", "v2", "mygtg", null, "messages"});
            put(GTG_GET_MORE_NEW_MESSAGES_V2, new String[]{"get", "v2", "mygtg", null, "messages"});
            put(GTG_SEND_MESSAGE_V2, new String[]{"post", "v2", "mygtg", null, "messages"});
            put(GTG_GET_MORE_MESSAGES_V2, new String[]{"get", "v2", "mygtg", null, "messages"});
            put(GTG_GET_PENDING_MEMBERS_V2, new String[]{"get", "v2", "mygtg", null, "users"});
            put(GTG_PENDING_MEMBERS_ACTION_V2, new String[]{"post", "v2", "mygtg", null, "actions"});
            put(GTG_REPORT_GROUP, new String[]{"post", "v2", "mygtg", null, "flag"});
            put(GTG_DELETE_EVENT_V2, new String[]{"delete", "v2", "mygtg", null, "events", null});
            put(GTG_GET_EVENT_SUBSCRIBERS, new String[]{"get", "v2", "mygtg", null, "events", null, "subscribe"});
            put(GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE, new String[]{"get", "v2", "mygtg", null, "events", null, "subscribe"});
            put(GTG_GET_ALL_GROUPS_V2, new String[]{"get", "v2", "mygtg", "group"});

            put(HISTORY_GET_ALL, new String[]{"history", "getAll"});
            put(HISTORY_GET, new String[]{"history", null, "get"});
            put(HISTORY_GET_ALL_USER, new String[]{"history", "getAll", null});
            put(HISTORY_GET_USER, new String[]{"history", null, "get", null});
            put(HISTORY_GET_PAGE_ACTIVITY, new String[]{"activity", "history"});
            put(HISTORY_GET_USER_ACTIVITY, new String[]{"activity", "history"});

            put(WEIGHT_WORKOUT_GET, new String[]{"weight", "workout", "get"});
            put(WEIGHT_EXO_GET, new String[]{"weight", "exo", "get"});
            put(WEIGHT_ADD_RECORD, new String[]{"post", "weight", "addRecord"});
            put(WEIGHT_AUDIO_EXO_GET, new String[]{"activity", "audio"});
            put(WEIGHT_WORKOUT_EXO_GET, new String[]{"activity", "workout"});

            put(LEADERBOARD_GET_ALL, new String[]{"leaderboard", "getAll"});
            put(LEADERBOARD_GET_PAGE, new String[]{"leaderboard", "get", null});

            put(CROSSTRAINING_GET, new String[]{"cross_training", "wod", "get"});

            put(MOBILE_REGISTER, new String[]{"post", "mobile", "register"});

            put(SUBSCRIPTION, new String[]{"subscription"});
            put(SUBSCRIPTION_ACTIVATE, new String[]{"post", "subscription", "activate"});
            put(SUBSCRIPTION_CHECK, new String[]{"subscription", "check"});

            put(GET_BADGES, new String[]{"activity", "badges"});
            put(REQUEST_BADGE, new String[]{"post", "activity", "badges"});

            put(EXO_AUDIOS_GET, new String[]{"activity", "audio"});
            put(EXO_AUDIOS_REPORT, new String[]{"post", "activity", "useraudio"});

            put(EXO_STRENGTH_GET, new String[]{"activity", "strength"});
            put(EXO_STRENGTH_REPORT, new String[]{"post", "activity", "userstrength"});

            put(MEDIA_VIDEOS_GET_ALL, new String[]{"activity", "exo", "media"});
            put(MEDIA_AUDIOS_GET_ALL, new String[]{"activity", "audio", "media"});

            put(WELCOME_PACK_GET, new String[]{"activity", "welcomepack"});
        }};
    }

    /**
     * Maps numeric server error codes to string resource IDs. HashMap.get returns null for any
     * code not listed, so a lookup must handle unknown codes. The double-brace form builds an
     * anonymous HashMap subclass filled when the class loads.
     */
    public static HashMap<Integer, Integer> SERVER_ERRORS = new HashMap<Integer, Integer>()
    {
        {
            put(600, R.string.error_600);
            put(1001, R.string.error_1001);
            put(1002, R.string.error_1002);
            put(1003, R.string.error_1003);
            put(1004, R.string.error_1004);
            put(1005, R.string.error_1005);
            put(1006, R.string.error_1006);
            put(1007, R.string.error_1007);
            put(1008, R.string.error_1008);
            put(1009, R.string.error_1009);
            put(1059, R.string.error_1059);
            put(1099, R.string.error_1099);
            put(1101, R.string.error_1101);
            put(1110, R.string.error_1110);
            put(1120, R.string.error_1120);
            put(1205, R.string.error_1205);
            put(1300, R.string.error_1300);
            put(700, R.string.error_700);
        }
    };

    /**
     * Ends the session through SessionManager; onResponse calls it when no refresh token is
     * stored, and reFreshToken's response listener calls it when the refresh request gets a 4xx
     * status.
     */
    public void logout(SessionManager sessionManager)
    {
        sessionManager.logout(null, false);
    }

    /**
     * Group identifiers passed to isGroup; setJWT uses GROUP_AUTH to decide which requests go
     * without the Authorization header.
     */
    public static final int GROUP_AUTH = 0;
    public static final int GROUP_FEED = 5;
    public static final int GROUP_FRIEND = 6;

    /**
     * NO_CONTENT matches the HTTP 204 status; TIMEOUT_ERROR is negative, so it cannot be confused
     * with a real HTTP status.
     */
    public static final int NO_CONTENT = 204;
    public static final int TIMEOUT_ERROR = -2;

    /**
     * Request codes are the keys of paths and are passed back in listener callbacks, so each must
     * be unique: a second put with the same key would silently replace the earlier path. Codes are
     * loosely grouped by tens per feature, with some three- and four-digit values inside a
     * feature, e.g. 300 to 303 for profile and 790 to 791 for training plans.
     */
    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_LOGIN_FACEBOOK = 1;
    public static final int AUTH_LOGOUT = 2;
    public static final int AUTH_RESET_PASSWORD = 3;
    public static final int AUTH_REFRESH = 4;

    public static final int REGISTER_USER = 10;

    public static final int EXO_GET = 20;
    public static final int EXO_ADD_RECORD = 21;

    public static final int PROFILE_GET_USER = 30;
    public static final int PROFILE_GET_PROFILE = 31;
    public static final int PROFILE_GET_PROFILE_ID = 33;
    public static final int PROFILE_GET_OTHER_PROFILE_ID = 302;
    public static final int PROFILE_GET_SUBSCRIPTION = 303;
    public static final int PROFILE_CHANGE_PROFILE = 34;
    public static final int PROFILE_GET_NOTIFICATIONS = 35;
    public static final int PROFILE_UPLOAD_USER_PHOTO = 36;
    public static final int PROFILE_GET_REFERRALS = 37;
    public static final int PROFILE_GET_USER_FEED = 38;
    public static final int PROFILE_POST_ONBOARDING = 301;
    public static final int PROFILE_GET_USER_FEED_V2 = 300;

    public static final int WOD_GET = 40;
    public static final int WOD_ADD_RECORD = 41;
    public static final int WOD_ROUTINE_GET = 42;

    public static final int FEED_GET_ALL = 50;
    public static final int FEED_GET_ALL_V2 = 501;
    public static final int FEED_GET = 51;
    public static final int FEED_GET_PAGE_V2 = 511;
    public static final int FEED_GET_POST = 52;
    public static final int FEED_POST_LIKE = 53;
    public static final int FEED_GET_POST_LIKES = 58;
    public static final int FEED_GET_POST_LIKES_BY_PAGE = 59;
    public static final int FEED_GET_POST_COMMENTS = 54;
    public static final int FEED_CREATE_POST_COMMENT = 55;
    public static final int FEED_POST_REMOVE = 56;
    public static final int FEED_POST_FLAG = 57;

    public static final int FRIEND_GET_FOLLOWING = 60;
    public static final int FRIEND_GET_FOLLOWERS = 61;
    public static final int FRIEND_GET_FOLLOWING_PAGE = 62;
    public static final int FRIEND_GET_FOLLOWERS_PAGE = 63;
    public static final int FRIEND_SET_FOLLOWING = 64;
    public static final int FRIEND_SET_UNFOLLOWING = 65;
    public static final int FRIEND_BLOCK = 66;
    public static final int FRIEND_UNBLOCK = 67;
    public static final int FRIEND_SEARCH = 68;
    public static final int PT_GET_OR_CREATE_WORKLOAD = 71;
    public static final int PT_GET_CURRENT_ACTIVE = 72;
    public static final int PT_SET_DONE = 73;
    public static final int PT_PLAN_GET_SCOPES = 74;
    public static final int PT_GET_CURRENT = 75;
    public static final int PT_ABORT = 76;
    public static final int PT_START_WEEK = 77;
    public static final int PT_CREATE = 78;
    public static final int PT_FINISH_WEEK = 79;
    public static final int PT_UPDATE = 790;
    public static final int PT_FINISH = 791;

    public static final int CHALLENGE_GET = 80;
    public static final int CHALLENGE_SUBSCRIBE = 81;
    public static final int CHALLENGE_REPORT = 82;
    public static final int CHALLENGE_STATUS = 84;
    public static final int CHALLENGE_GET_WITH_ID = 85;

    /**
     * Every code in this group has 9 as its first decimal digit (94 to 99, 901 to 926, 9090,
     * 9240), which isGtgRequest relies on to skip the token refresh on a 403. No code outside this
     * group starts with 9; a new one that did would be handled the same way.
     */
    public static final int GTG_GET_GROUPS_V2 = 94;
    public static final int GTG_CREATE_V2 = 95;
    public static final int GTG_SEARCH_V2 = 96;
    public static final int GTG_SUBSCRIBE_V2 = 97;
    public static final int GTG_GET_MEMBERS_V2 = 98;
    public static final int GTG_GET_GROUP_V2 = 99;
    public static final int GTG_GET_GROUP_INFO_V2 = 925;
    public static final int GTG_UPDATE_PENDING_STATUS = 921;
    public static final int GTG_UPDATE_V2 = 901;
    public static final int GTG_UNSUBSCRIBE_V2 = 902;
    public static final int GTG_GET_FEED_V2 = 903;
    public static final int GTG_GET_FEED_PAGE_V2 = 904;
    public static final int GTG_GET_EVENTS_V2 = 905;
    public static final int GTG_GET_EVENT_BY_ID_V2 = 923;
    public static final int GTG_GET_EVENTS_PAGE_V2 = 906;
    public static final int GTG_SUBSCRIBE_EVENTS_V2 = 907;
    public static final int GTG_GET_COMMENTS_V2 = 908;
    public static final int GTG_POST_COMMENT_V2 = 909;
    public static final int GTG_GET_MORE_COMMENTS_V2 = 910;
    public static final int GTG_UPDATE_COMMENT_COUNTER = 9090;
    public static final int GTG_CREATE_EVENT_V2 = 911;
    public static final int GTG_GET_MESSAGES_V2 = 912;
    public static final int GTG_GET_NEW_MESSAGES_V2 = 917;
    public static final int GTG_GET_MORE_NEW_MESSAGES_V2 = 918;
    public static final int GTG_SEND_MESSAGE_V2 = 913;
    public static final int GTG_GET_MORE_MESSAGES_V2 = 914;
    public static final int GTG_GET_PENDING_MEMBERS_V2 = 915;
    public static final int GTG_PENDING_MEMBERS_ACTION_V2 = 916;
    public static final int GTG_GET_MORE_MEMBERS_V2 = 922;
    public static final int GTG_REPORT_GROUP = 919;
    public static final int GTG_DELETE_EVENT_V2 = 920;
    public static final int GTG_GET_EVENT_SUBSCRIBERS = 924;
    public static final int GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE = 9240;
    public static final int GTG_GET_ALL_GROUPS_V2 = 926;

    public static final int HISTORY_GET_ALL = 110;
    public static final int HISTORY_GET = 111;
    public static final int HISTORY_GET_ALL_USER = 112;
    public static final int HISTORY_GET_USER = 113;
    public static final int HISTORY_GET_PAGE_ACTIVITY = 114;
    public static final int HISTORY_GET_USER_ACTIVITY = 115;

    public static final int WEIGHT_WORKOUT_GET = 100;
    public static final int WEIGHT_EXO_GET = 101;
    public static final int WEIGHT_ADD_RECORD = 102;
    public static final int WEIGHT_AUDIO_EXO_GET = 103;
    public static final int WEIGHT_WORKOUT_EXO_GET = 104;

    public static final int LEADERBOARD_GET_ALL = 120;
    public static final int LEADERBOARD_GET_PAGE = 121;

    public static final int CROSSTRAINING_GET = 130;
    public static final int MOBILE_REGISTER = 140;

    public static final int SUBSCRIPTION = 150;
    public static final int SUBSCRIPTION_ACTIVATE = 151;
    public static final int SUBSCRIPTION_CHECK = 152;

    public static final int GET_BADGES = 160;
    public static final int REQUEST_BADGE = 161;

    public static final int EXO_AUDIOS_GET = 170;
    public static final int EXO_AUDIOS_REPORT = 171;

    public static final int EXO_STRENGTH_GET = 172;
    public static final int EXO_STRENGTH_REPORT = 173;


    public static final int MEDIA_VIDEOS_GET_ALL = 180;
    public static final int MEDIA_AUDIOS_GET_ALL = 181;

    public static final int WELCOME_PACK_GET = 200;

    /**
     * Negative codes, kept apart from the non-negative request codes used as keys in paths.
     */
    public static final int RC_VIDEO_DOWNLOAD = -20;
    public static final int RC_AUDIO_DOWNLOAD = -21;
    public final static int RC_ACTIV_POST_CACHE = -11;
    public final static int RC_ACTIV_POST = -10;

    /**
     * Sets only the request code: no scheme, headers, server address or manager loading happen
     * here, which is why onClone uses it for the copy that onResponse retries.
     */
    private RT(int request)
    {
        super(request);
    }

    /**
     * Used for requests to the configured backend: it adds the client headers, may load the IActiv
     * manager, and then chooses the server address, with stored preferences taking priority over
     * the static defaults.
     */
    public RT(Context context, int request)
    {
        super(request);

        // Other environments skip this call to setScheme.
        if (BaseApplication.isProductionEnv()) {
            setScheme(getScheme());
        }
        int managerStatus = DataManager.getManagerStatus(IActiv.class);
        setVersionHeaders(context);
        // Only when the IActiv manager's status is not -1 is the manager fetched and its load()
        // called, and this happens before the server address is chosen.
        if (managerStatus != -1 && DataManager.getManagerStatus(IActiv.class) != -1)
        {
            DataManager.Manager<IActiv> iActivManager = DataManager.getManager(IActiv.class, null);
            iActivManager.load();
        }

        serverUrl = SPM.getStringValue(context, "PREFERENCE_SERVER_URL", null);
        // Blank counts as unset: a stored "   " trims to empty, so the static url is used, just as
        // when nothing is stored.
        if (serverUrl == null || serverUrl.trim().isEmpty())
        {
            serverUrl = url;
        }
        serverPort = SPM.getIntValue(context, "PREFERENCE_SERVER_PORT", 0);
        // A stored port of 0 means none was saved; e.g. with nothing stored and setPort(8080)
        // called earlier, serverPort becomes 8080.
        if (serverPort == 0)
        {
            serverPort = port;
        }
    }

    /**
     * Targets an explicit server and port, bypassing preferences and the static defaults; unlike
     * the Context constructor it always resets the scheme, adds no version headers and never
     * touches the IActiv manager.
     */
    public RT(String serverUrl, int request, int serverPort)
    {
        super(request);
        setScheme(getScheme());

        this.serverUrl = serverUrl;
        this.serverPort = serverPort;
    }

    /**
     * Gives clone() a new RT carrying only the same request code.
     */
    @Override
    protected RequestTask onClone(int request)
    {
        return new RT(request);
    }

    /**
     * Runs before the background work, so the Authorization header holds the token stored at that
     * moment, not the one at construction. LEADERBOARD_GET_PAGE first waits one second; an
     * interruption is only printed and the request then proceeds.
     */
    @Override
    protected void onPreBackground()
    {
        if (getRequest() == LEADERBOARD_GET_PAGE)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        setJWT();
    }

    /**
     * Uses the login token currently stored by SPM.
     */
    public void setJWT()
    {
        setJWT(null);
    }

    /**
     * Because && binds tighter than ||, the test reads (not AUTH_LOGOUT and in GROUP_AUTH) or
     * REGISTER_USER: auth requests other than logout, and registration, get no Authorization
     * header, while logout keeps it. A non-null jwt overrides the stored token.
     */
    public void setJWT(String jwt)
    {
        if (getRequest() != AUTH_LOGOUT && isGroup(GROUP_AUTH) || getRequest() == REGISTER_USER)
        {
            return;
        }
        setHeader("Authorization", "JWT " + (jwt == null ? SPM.getLoginToken() : jwt));
    }

    /**
     * Adds nothing to RequestTask's behaviour.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * Before normal result handling, a subscription_info object in any response replaces the
     * current user's subscription info, deserialized with Gson. A JSONException, for example when
     * subscription_info is not an object, is printed and the result still reaches
     * super.onPostExecute.
     */
    @Override
    protected void onPostExecute(JSONObject result)
    {
        if (result != null && result.has("subscription_info"))
        {
            try
            {
                SessionManager manager = DataManager.getManager(SessionManager.class);
                // With no current user the update is skipped, and super.onPostExecute still runs
                // for this result.
                if (manager.getUser() != null)
                {
                    User.SubscriptionInfo info = new Gson().fromJson(result.getJSONObject("subscription_info").toString(), User.SubscriptionInfo.class);
                    manager.getUser().subscription_info = info;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Acts only on 403 responses while logged in. Other statuses, logged-out sessions and
     * responses arriving while flag is set return without action, and a 403 on a GTG request
     * returns without refreshing.
     */
    @Override
    protected void onResponse(Response response)
    {
        Timber.d("DEBUG_RT response = " + response);
        if (flag) { return; }
        SessionManager manager = DataManager.getManager(SessionManager.class);
        if (!manager.isLoggedIn()) { return; }
        if (response.code() == 403)
        {
            if(isGtgRequest())
            {
                return;
            }
            // Set before anything else so a second 403 on this instance cannot start a second
            // refresh; it is cleared when the refresh listener's onCompleted runs.
            flag = true;
            // The retry is copied first: cancelling a running task drops its request listener.
            RT retry = (RT) clone();
            // The refresh request is created only after this call, so the cancellation cannot
            // reach it.
            TaskManager.cancelTasks();
            // A null refresh token ends the session instead of attempting a refresh.
            String refreshToken = SPM.getRefreshToken(BaseApplication.getBaseApp());
            if (refreshToken == null)
            {
                logout(manager);
            }
            else
            {
                reFreshToken(refreshToken, manager, retry);
            }
        }
    }

    /**
     * The refresh request is itself an RT, so it goes through the same Context constructor,
     * headers and onResponse. Its request listener stores both new tokens and re-executes retry;
     * its response listener logs out on any 4xx status from the refresh, e.g. 401 or 403, while a
     * 5xx status does not trigger logout.
     */
    private void reFreshToken(String refreshToken, SessionManager manager, final RT retry)
    {
        new RT(BaseApplication.getBaseApp(), AUTH_REFRESH).setParams("refresh_token", refreshToken)
                .setRequestListener(new IRequestListener()
                {
                    @Override
                    public void onPre(int requestCode){}

                    @Override
                    public void onCompletedAsync(int requestCode, JSONObject result){}

                    @Override
                    public void onCompleted(int requestCode, JSONObject result, int status)
                    {
                        // Cleared first so this instance can react to a 403 again later, even when
                        // the result is null or lacks tokens and the method returns early.
                        flag = false;
                        if (result == null) { return; }
                        try
                        {
                            JSONObject data = result.getJSONObject("data");
                            // Both tokens must be present; if either is missing nothing is stored,
                            // the original request is not retried and no logout happens here.
                            if (!data.has("refresh_token") || !data.has("token")) { return; }
                            String refresh = data.getString("refresh_token");
                            String token = data.getString("token");
                            // Both tokens are saved before retry.execute(), whose onPreBackground
                            // calls setJWT() again from the stored login token, which by then is
                            // this same new token.
                            SPM.setRefreshToken(BaseApplication.getBaseApp(), refresh);
                            SPM.setLoginToken(token);

                            // Retry the original request with the new token
                            // The new token is passed in explicitly instead of being read back
                            // from SPM.
                            retry.setJWT(token);
                            retry.execute();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).setResponseListener(response ->
        {
            // Any 4xx from the refresh call, such as 401, is treated as a refused refresh token
            // and ends the session; other statuses fall through without action.
            if (response.code() >= 400 && response.code() < 500)
            {
                logout(manager);
            }
        }).execute();
    }

    /**
     * Affects only instances created afterwards; instances already built keep the serverUrl they
     * chose in the constructor.
     */
    public static void setUrl(String url)
    {
        RT.url = url;
    }

    public static void setPort(int port)
    {
        // A 0 port is ignored, matching the constructor's use of 0 as no stored port, so the
        // earlier static port stays in place.
        if (port == 0) { return; }
        RT.port = port;
    }

    /**
     * Identifies the client on every request built from a Context: the package name as bundle ID,
     * a fixed app version string and the platform name. The server-URL constructor does not call
     * this, so such requests carry none of these headers.
     */
    private void setVersionHeaders(Context context)
    {
        setHeader("Bundle-ID", context.getPackageName());
        setHeader("App-Version", "3.2.128");
        setHeader("Client", "android");
    }

    // GTG request codes start with the digit 9
    public boolean isGtgRequest()
    {
        // Takes the first character of the code's decimal form and compares it with 9: 907 gives
        // "9" and true, 99 gives "9" and true, 110 gives "1" and false.
        return Integer.parseInt(Integer.toString(getRequest()).substring(0,1)) == 9;
    }
}
