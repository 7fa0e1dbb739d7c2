/*
 * Acts as the presenter for the main screen. The constructor gets shared data managers from
 * DataManager, attaches itself as a listener to the session, feed, gtg and gtg-feed managers, and
 * registers a manager under IActiv.class that re-sends a request cached in preferences. It then
 * schedules any pending campaign and listens for remote-config callbacks. Load results come back
 * through onFinishLoading, which reacts to logout, profile and feed tags; the other public methods
 * pass navigation to the routers or reload requests to the managers. notificationCounter is the
 * only mutable screen state, and onDestroy closes the IActiv manager and detaches from every
 * manager.
 */
package com.allalio.goliazapp.main.presentation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.widget.Toast;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.base.services.FirebaseRemoteConfigService;
import com.allalio.goliazapp.cache.AttentionDialogIgnoreCache;
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.gtg.data.cache.GtgCache;
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent;
import com.allalio.goliazapp.gtg.helpers.GtgRouter;
import com.allalio.goliazapp.history.HistoryPost;
import com.allalio.goliazapp.main.view.MainActivityView;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.profile.data.cache.ProfileCache;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.data.UserSubscriptionManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.shared.helpers.LogoutHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.views.ShareView;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class MainActivityPresenter implements Presenter,
        DataManager.IDataListener,
        FirebaseRemoteConfigService.IRemoteConfigListener {

    // Variables
    private MainActivityView view;
    private RouterHelper router;
    private GtgRouter gtgRouter;
    private BadgesRouter badgesRouter;
    private ChallengeRouter challengeRouter;

    private GtgManager gtgManager;
    private FeedManager feedManager;
    private SessionManager sessionManager;
    private GtgFeedManager gtgFeedManager;
    private GtgEventsManager eventsManager;
    private PtManager ptManager;
    private ChallengeStatusManager challengeStatusManager;
    private UserSubscriptionManager userSubscriptionManager;

    private final MediaCache mediaCache;
    private final FilterCache filterCache;
    private ProfileCache profileCache;
    private GtgCache gtgCache;

    private final LogoutHelper logoutHelper;

    /**
     * -1 means "not read yet"; getNotificationCount reports it as 0, so the view never shows a
     * negative badge.
     */
    private int notificationCounter = -1;
    private AttentionDialogIgnoreCache attentionDialogIgnoreCache;

    public MainActivityPresenter(MainActivityView view, RouterHelper router,
                                 GtgRouter gtgRouter,
                                 BadgesRouter badgesRouter,
                                 ChallengeRouter challengeRouter,
                                 MediaCache mediaCache,
                                 FilterCache filterCache,
                                 ProfileCache profileCache,
                                 GtgCache gtgCache,
                                 AttentionDialogIgnoreCache attentionDialogIgnoreCache,
                                 LogoutHelper logoutHelper) {
        this.view = view;
        this.router = router;
        this.gtgRouter = gtgRouter;
        this.badgesRouter = badgesRouter;
        this.challengeRouter = challengeRouter;
        this.mediaCache = mediaCache;
        this.filterCache = filterCache;
        this.profileCache = profileCache;
        this.gtgCache = gtgCache;
        this.logoutHelper = logoutHelper;
        this.attentionDialogIgnoreCache = attentionDialogIgnoreCache;

        // The order matters: initCampaign reads feedManager, and the IActiv manager's callback
        // uses ptManager, so both must be fetched by initManagers first.
        initManagers();
        initIActivManager();
        initCampaign();

        // Registers for onVersionFetch and onFetchSuccess; fetchAppVersion triggers the version
        // check that reaches onVersionFetch.
        FirebaseRemoteConfigService.INSTANCE.attachListener(this);
    }
    /**
     * With a zero delay, postDelayed only defers the navigation until the current message on this
     * thread's looper has finished, so the constructor or listener callback completes first. The
     * campaign is removed after navigating so that a later FEED_GET_ALL_V2 reload does not open it
     * again.
     */
    private void initCampaign() {
        if (feedManager.getCampaign() != null) {
            new Handler().postDelayed(() -> {
                router.navigateToCampaign(feedManager.getCampaign());
                feedManager.removeCampaign();
            }, 0);
        }

    }
    // Cached Act
    private void initIActivManager() {

        // The anonymous manager replays one request serialized as JSON under the preference key
        // "PREFERENCE_CACHED_ACT". onInit fails when nothing is stored. onLoad rebuilds the RT,
        // queues it and keeps the load open until the response arrives.
        DataManager.getManager(IActiv.class, new DataManager.Manager<IActiv>(IActiv.class) {
            public String cachedActivity = null;

            @Override
            protected void onInit() {
                cachedActivity = SPM.getStringValue(getContext(), "PREFERENCE_CACHED_ACT", null);
                if (cachedActivity == null) {
                    failInit();
                }
            }

            @Override
            protected void onLoad() {
                if (cachedActivity == null) {
                    failLoad();
                    return;
                }

                Timber.d("RT: cached: " + cachedActivity);
                // Gson fills the request id, the params map and the extras map from the stored
                // JSON.
                final RequestTask.Serializer serializer = new Gson().fromJson(cachedActivity, RequestTask.Serializer.class);

                int action = serializer.request;
                HashMap<String, Object> params = serializer.params;
                // Gson reads untyped JSON numbers as Double, so numeric params are converted back
                // before sending: for example 42.0 becomes the int 42, while "transaction_id"
                // becomes a long so large ids are not cut to int range.
                if (params != null)
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getValue() instanceof Double) {
                            if (entry.getKey().equals("transaction_id"))
                                entry.setValue(((Double) entry.getValue()).longValue());
                            else
                                entry.setValue(((Double) entry.getValue()).intValue());
                        }
                    }

                RT rt = new RT(getContext(), action);
                if (params != null) rt.setParams(serializer.params);
                if (serializer.extras != null) {

                    // "image" in extras holds a file path; the photo is attached only if the file
                    // still exists on disk.
                    String photoUri = (String) serializer.extras.get("image");

                    if (photoUri != null) {

                        File photo = new File(photoUri);

                        if (photo.exists())
                            rt.setImages("photo", photo);
                    }
                }

                rt.setRequestListener(new RequestTask.IRequestListener() {
                    @Override
                    public void onCompleted(int uniqueID, JSONObject response, int responseStatus) {
                        // A null response cancels every queued task and ends the load as failed.
                        // The preference is left untouched, so the same request is tried again the
                        // next time this manager loads.
                        if (response == null) {
                            TaskManager.cancelTasks();
                            failLoad();
                            finishLoad();
                            TaskManager.notifyTaskFinish(null);
                            return;
                        }
                        // An "e" key marks a server error. The cached request is cleared in both
                        // branches so it is never re-sent; only the toast differs.
                        if (response.has("e")) {
                            Toast.makeText(getContext(), R.string.activity_main_message_failed_send_stored_activity, Toast.LENGTH_LONG).show();
                            SPM.setStringValue(getContext(), "PREFERENCE_CACHED_ACT", null);
                        } else {
                            SPM.setStringValue(getContext(), "PREFERENCE_CACHED_ACT", null);
                            Toast.makeText(getContext(), R.string.activity_main_message_activity_sent, Toast.LENGTH_LONG).show();
                            // Reloading the PT data lets it reflect the activity that was just
                            // accepted.
                            if (ptManager.hasPt())
                                ptManager.reload();
                            // Sharing happens only when "fb" is present and is a Boolean true; a
                            // missing key or any other type counts as false.
                            boolean fb = serializer.extras != null && serializer.extras.get("fb") != null && serializer.extras.get("fb") instanceof Boolean && (Boolean) serializer.extras.get("fb");
                            if (fb) {
                                ShareView shareView = new ShareView(getContext());

                                String photoUri = (String) serializer.extras.get("image");

                                if (photoUri != null) {

                                    File photo = new File(photoUri);

                                    if (photo.exists()) {
                                        shareView.getImage().setImageURI(Uri.parse(photo.toString()));
                                    }
                                }
                                // This throwaway IActiv only feeds the share card: name, value,
                                // icon and moons come from extras, and every other getter returns
                                // a neutral default.
                                shareView.setActiv(new IActiv() {
                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {
                                    }

                                    @Override
                                    public long getTimeAgo() {
                                        return 0;
                                    }

                                    @Override
                                    public int getActivityType() {
                                        return 0;
                                    }

                                    @Override
                                    public int getPoints() {
                                        return 0;
                                    }

                                    @Override
                                    public int getBonusPoints() {
                                        return 0;
                                    }

                                    @Override
                                    public String getName() {
                                        return serializer.extras.get("name").toString();
                                    }

                                    @Override
                                    public String getStringValue() {
                                        return serializer.extras.get("value").toString();
                                    }

                                    @Override
                                    public int getPbIcon() {
                                        // Gson parsed the icon as a Double, so it is unboxed and
                                        // then truncated to an int, for example 3.0 becomes 3.
                                        return (int) (double) (Double) serializer.extras.get("icon");
                                    }

                                    @Override
                                    public boolean isThreeMoons() {
                                        return ((boolean) serializer.extras.get("moons"));
                                    }

                                    @Override
                                    public RT getRt(Context context) {
                                        return null;
                                    }

                                    @Override
                                    public boolean getChecked() {
                                        return false;
                                    }

                                    @Override
                                    public int getActivityIdFromPT() {
                                        return -1;
                                    }

                                    @Override
                                    public boolean showArrow() {
                                        return false;
                                    }
                                });
                                shareView.loadBitmapFromView();
                                // fbShare needs an Activity, so with any other context the share
                                // is skipped.
                                if (getContext() instanceof Activity)
                                    shareView.fbShare((Activity) getContext());
                            }
                        }
                        // On both the success and the error path the load is finished, waiting
                        // tasks are notified with the response, and the manager closes itself
                        // because its single job is done.
                        finishLoad();
                        TaskManager.notifyTaskFinish(response);
                        close();
                    }

                    @Override
                    public void onCompletedAsync(int uniqueID, JSONObject response) {
                    }

                    @Override
                    public void onPre(int uniqueID) {
                    }
                });
                // The request is queued under RT.RC_ACTIV_POST_CACHE and started at once.
                // waitAsync keeps the load pending until onCompleted calls finishLoad or failLoad.
                TaskManager.newTask(rt, RT.RC_ACTIV_POST_CACHE, 100);
                TaskManager.executeNextTask();
                waitAsync();
            }
        });
    }

    // Methods
    private void initManagers() {
        // Session, feed, gtg and gtg-feed are attached, so their load events reach
        // onFinishLoading. The events, PT, challenge-status and subscription managers are only
        // fetched, so their loads never call back into this presenter.
        sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.attach(this);

        feedManager = DataManager.getManager(FeedManager.class);
        feedManager.attach(this);
        gtgManager = DataManager.getManager(GtgManager.class);
        gtgManager.attach(this);
        gtgFeedManager = DataManager.getManager(GtgFeedManager.class);
        gtgFeedManager.attach(this);
        eventsManager = DataManager.getManager(GtgEventsManager.class);
        ptManager = DataManager.getManager(PtManager.class);
        challengeStatusManager = DataManager.getManager(ChallengeStatusManager.class);
        userSubscriptionManager = DataManager.getManager(UserSubscriptionManager.class);
    }

    public void clearFilterCache() {
        filterCache.clearFilters();
    }

    public void clearMediaCache() {
        mediaCache.deleteAllAudios();
        mediaCache.deleteAllVideos();
    }

    /**
     * Reached from logout() and from an AUTH_LOGOUT load finishing. It clears the profile, gtg and
     * attention-dialog caches, closes all managers, and then shows the intro screen.
     */
    public void clearOnLogout() {
        logoutHelper.clearCache(profileCache,gtgCache,attentionDialogIgnoreCache);

        DataManager.closeAll();
        navigateToIntro();
    }


    public void fetchAppVersion() {
        FirebaseRemoteConfigService.INSTANCE.fetchAndroidVersion();
    }

    public int getNotificationCount() {
        return notificationCounter == -1 ? 0 : notificationCounter;
    }

    public User getUser() {
        return sessionManager.getUser();
    }

    /**
     * A positive post_id opens that post directly. Otherwise, for type_exo 3 with a non-empty pbs
     * list, the first entry's post_id is used. Any other case does nothing.
     */
    public void handleHistoryPostClick(HistoryPost pbPost) {
        long post_id = pbPost.post_id;
        if(post_id > 0){
            router.navigateToFeedPostWith(post_id);
        } else if(pbPost.type_exo == 3 && pbPost.pbs != null && !pbPost.pbs.isEmpty()){
            post_id = pbPost.pbs.get(0).post_id;
            router.navigateToFeedPostWith(post_id);
        }
    }

    /**
     * When there is no user, the counter keeps its previous value. The filter cache is cleared in
     * every case, and media is deleted only for users without an active subscription.
     */
    public void initialize() {
        if (getUser() !=  null){
            notificationCounter = getUser().notification_counter;
            if (!getUser().isSubscriptionActive())
                clearMediaCache();
        }

        clearFilterCache();
        view.updateNotificationCounters(getNotificationCount());
    }

    public void logout() {
        sessionManager.logout(null, true);
        clearOnLogout();
    }

    public void navigateToChallengeBadges() {
        badgesRouter.navigateToChallengeBadges();
    }

    public void navigateToChallenges(int challengeId) {
        challengeRouter.navigateToChallengeHome(challengeId);
    }

    /**
     * A cached event is passed whole; when it is missing, only the id is passed so the router can
     * load the event itself.
     */
    public void navigateToEvent(long eventId) {
        GtgEvent event = eventsManager.getValue(eventId);
        if(event != null){
            gtgRouter.navigateToEventWith(event);
        } else{
            gtgRouter.navigateToEventWith(eventId);
        }

    }

    public void navigateToGtgManageMembersPending() {
        gtgRouter.navigateToGtgManageMembersPending();
    }

    public void navigateToIntro() {
        router.navigateToIntro();
    }

    public void navigateToProfileWith(long userId) {
        router.navigateToProfile(userId);
    }

    public void navigateToSettings() {
        router.navigateToSettings();
    }

    /**
     * Without a user nothing happens. Users outside the target gtg get an error in the view
     * instead of the post.
     */
    public void navigateToWelcomePost(long gtgId, long postId) {

        User user = getUser();

        if(user == null) return;

        if (user.gtg_id == gtgId) {
            router.navigateToFeedPostfromGtg(postId);
        } else {
            view.showNotInGtgError();
        }
    }

    @Override
    public void onDataChanged(int tag, Object data) {

    }

    @Override
    public void onDestroy() {
        // Closing the IActiv manager stops any replay still pending for this screen; detaching
        // means managers stop calling this presenter after it is gone.
        DataManager.closeManager(IActiv.class);
        DataManager.detachAllManagersFrom(this);
    }

    @Override
    public void onFetchSuccess(boolean isSuccess) {

    }

    @Override
    public void onFinishLoading(int tag, Object data) {
        // Other tags are ignored.
        switch (tag) {
            case RT.AUTH_LOGOUT:
                Timber.d("TimberLog onFinishLoading: LOGOUT");
                clearOnLogout();
                break;
            // After a profile reload the counter is taken from the fresh user and pushed to the
            // view; if the user is null, the old value is shown.
            case RT.PROFILE_GET_USER:
                if(getUser() != null)
                    notificationCounter = getUser().notification_counter;
                view.updateNotificationCounters(getNotificationCount());
                break;
            // A feed reload may bring a new campaign, so the same check as at construction runs
            // again.
            case RT.FEED_GET_ALL_V2:
                initCampaign();
                break;
        }
    }

    @Override
    public void onStartLoading(int tag) {

    }

    @Override
    public void onVersionFetch(boolean isUpToDate) {
        if (!isUpToDate)
            router.navigateToUpdateActivity();
    }

    public void reloadChallengeStatus() {
        challengeStatusManager.requestChallengeStatus();
    }

    public void reloadChallenges() {
        // Skips the request while one is already loading; reloadChallengeStatus itself does not
        // check and always requests.
        if (!challengeStatusManager.isLoading()) {
            reloadChallengeStatus();
        }
    }

    public void reloadGtgFeed() {
        gtgFeedManager.requestGtgFeedBy();
    }

    public void reloadGtgStatus() {
        gtgManager.updateGroupStatusById();
    }

    /**
     * Despite its name, this only requests the user's subscription.
     */
    public void reloadSessionProfile() {
        userSubscriptionManager.requestUserSubscription();
    }

    /**
     * The view is not updated here; the new value shows the next time initialize or a profile
     * reload pushes the count.
     */
    public void setNotificationCounter(int counterValue) {
        notificationCounter = counterValue;
    }
}
