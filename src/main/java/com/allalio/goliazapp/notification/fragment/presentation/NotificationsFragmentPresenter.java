/*
 * Sits between the notifications screen and the data managers: it asks NotificationsManager for
 * pages, receives results through IDataListener, sorts the cached notifications newest first and
 * pushes them to the view. Taps are routed by notification type to one of four routers, with
 * group-membership and subscription checks that show an error on the view instead. Following from
 * a notification flips the item's local request state at once, then either toggles follow on a
 * cached friend or fetches the profile first and finishes the toggle in onFinishLoading, with
 * waitForUser and waitForUserId carrying that pending state. The constructor attaches to two
 * managers and onDestroy detaches from both.
 */
package com.allalio.goliazapp.notification.fragment.presentation;

import android.content.Context;

import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent;
import com.allalio.goliazapp.gtg.helpers.GtgRouter;
import com.allalio.goliazapp.notification.NotificationItem;
import com.allalio.goliazapp.notification.fragment.data.NotificationsManager;
import com.allalio.goliazapp.notification.fragment.view.NotificationsFragmentView;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationsFragmentPresenter implements Presenter, DataManager.IDataListener{

    private NotificationsManager notificationsManager;
    private FriendsManager friendsManager;
    private OtherUserManager otherUserManager;
    private GtgEventsManager eventsManager;

    RouterHelper router;
    GtgRouter gtgRouter;
    BadgesRouter badgesRouter;
    ChallengeRouter challengeRouter;
    
    NotificationsFragmentView view;
    Context context;
    SessionManager sessionManager;
    /**
     * Set by handleFollow when the friend is not cached and cleared once the matching profile
     * arrives; only the latest id is kept, so a second uncached follow replaces the first one.
     */
    private boolean waitForUser = false;
    private long waitForUserId;
    /**
     * Read by the fragment's canLoad; recomputed after each finished notifications request from
     * that page's size.
     */
    public boolean hasMorePages = true;
    private boolean isFromRefresh = true;
    
    public NotificationsFragmentPresenter(NotificationsFragmentView view, Context context, RouterHelper router, GtgRouter gtgRouter, BadgesRouter badgesRouter, ChallengeRouter challengeRouter) {
        this.view = view;
        this.context = context;
        this.router = router;
        this.gtgRouter = gtgRouter;
        this.badgesRouter = badgesRouter;
        this.challengeRouter = challengeRouter;

        // Attaching here makes onFinishLoading receive notification pages; otherUserManager is
        // attached for the profile fetches that follow waits on.
        this.notificationsManager = DataManager.getManager(NotificationsManager.class);
        this.notificationsManager.attach(this);

        this.friendsManager = DataManager.getManager(FriendsManager.class);
        this.otherUserManager = DataManager.getManager(OtherUserManager.class);
        this.otherUserManager.attach(this);

        this.eventsManager = DataManager.getManager(GtgEventsManager.class);

        sessionManager = DataManager.getManager(SessionManager.class);
    }
    
    public void refresh(int page){
        isFromRefresh = true;
        notificationsManager.getNotificationsFromServer(page);
    }

    /**
     * The page value is passed on unchanged and the manager treats it as an item offset.
     */
    public void loadMore(int page) {
        notificationsManager.getNotificationsFromServer(page);
    }

    /**
     * Sorts the given list in place by created_date, descending: dates 300, 100, 200 come out as
     * 300, 200, 100.
     */
    private void updateValues(ArrayList<NotificationItem> newItems) {
        // newest first
        Collections.sort(newItems, (i1,i2) -> Long.compare(i2.created_date, i1.created_date));
        view.updateDataSet(newItems, true);
    }
    
    public void handleItemClick(int position, NotificationItem item){
        switch(item.notification_type){
            case NotificationItem.NOTIFICATION_FOLLOWING: {
                router.navigateToProfileFromNotifications(item.user.friend.id);
            }
            break;
            case NotificationItem.NOTIFICATION_GTG_WELCOME_POST_LIKE:
            case NotificationItem.NOTIFICATION_NEW_GTG_MEMBER: {
                User currentUser = DataManager.getManager(SessionManager.class).getUser();
                // With no session user the tap does nothing.
                if (currentUser == null) return;
                // The post is opened only when the user's group id equals the notification's group
                // id.
                if (currentUser.gtg_id != item.my_gtg_id) {
                    view.showGtgError();
                    return;
                }
                router.navigateToFeedPostfromGtg(item.post_id);
            }
            break;
            case NotificationItem.NOTIFICATION_GTG_NEW_EVENT_CREATED: {
                // A cached event is passed as an object; otherwise only its id is passed. A null
                // user from eventsManager skips the membership check.
                GtgEvent event = eventsManager.getValue(item.post_id);
                int gtgId = item.my_gtg_id;
                User user = eventsManager.getUser();

                if (user != null && user.gtg_id != gtgId) {
                    view.showGtgError();
                    return;
                }
                
                if(event != null){
                    gtgRouter.navigateToEventWith(event);
                }else{
                    gtgRouter.navigateToEventWith(item.post_id);
                }
            }
            break;
            case NotificationItem.NOTIFICATION_NEW_GTG_CREATED: {
                view.showGtgTab();
            }
            break;
            case NotificationItem.NOTIFICATION_GTG_MEMBER_REQUESTED_TO_JOIN: {
                User currentUser = sessionManager.getUser();
                if (currentUser == null) {
                    return;
                }
                if (currentUser.gtg_id == item.my_gtg_id) {
                    gtgRouter.navigateToGtgManageMembersPending();
                } else {
                    view.showGtgError();
                }
            }
            break;

            // Case 30 is matched by its number.
            case 30: {
                int item_to_load = item.challenge_id;
                User currentUser = sessionManager.getUser();
                // A null user or an active subscription allows navigation, which also needs a
                // positive challenge_id; only a known user without an active subscription sees the
                // error.
                if (currentUser == null || currentUser.isSubscriptionActive()) {
                    if (item_to_load > 0) {
                        challengeRouter.navigateToChallengeHome(item_to_load);
                    }
                }else{
                    view.showNoSubscriptionError();
                }
            }
            break;

            case NotificationItem.NOTIFICATION_CHALLENGE_COMPLETED: {
                badgesRouter.navigateToChallengeBadges();
            }
            break;

            default: {
                // A notification without a post id does nothing on tap.
                if (item.post_id != 0)
                    router.navigateToFeedPostWith(item.post_id);
            }
            break;

        }
    }

    /**
     * Shows cached notifications at once, otherwise starts a load whose result arrives in
     * onFinishLoading; returns this so the fragment can chain it after construction.
     */
    public NotificationsFragmentPresenter init() {
        if(notificationsManager.isLoaded()){
            updateValues(notificationsManager.getValues());
        }else{
            notificationsManager.load();
        }

        return this;
    }

    public void handleFollow(NotificationItem item) {
        if (item.user == null || item.user.friend == null) {
            return;
        }

        // Flips the local state before any server call so the redrawn row shows it: 2 or 7 becomes
        // 1, 1 becomes 2, and any other value stays as it is.
        switch (item.user.friend_request_type) {
            case 2:
            case 7:
                item.user.friend_request_type = 1;
                break;
            case 1:
                item.user.friend_request_type = 2;
                break;
        }

        long id = item.user.friend.id;
        User notificationitemuser = friendsManager.getValue(id);
        if (notificationitemuser == null) {
            // profile not cached yet: toggle once it has been loaded
            waitForUser = true;
            waitForUserId = id;
            otherUserManager.requestUserProfile(id);
        } else {
            friendsManager.toggleFollow(notificationitemuser);
        }
        // Redraws the list so the changed friend_request_type shows right away.
        view.notifyDataChanged();
    }

    @Override
    public void onStartLoading(int requestId) {

    }

    @Override
    public void onDataChanged(int requestId, Object newData) {

    }

    @Override
    public void onFinishLoading(int requestId, Object data) {
        if (requestId == RT.PROFILE_GET_NOTIFICATIONS) {

            // The view gets the manager's whole value list, while data, the page just loaded, only
            // decides paging.
            ArrayList<NotificationItem> items = notificationsManager.getValues();
            if(data != null){
                // Matches the manager's page size: a page of 12 keeps paging on, a page of 5 turns
                // it off.
                hasMorePages = newItems(data).size() >= 12;
            }

            if(isFromRefresh){
                isFromRefresh = false;
            }

            updateValues(items);

        }else if((requestId == RT.PROFILE_GET_OTHER_PROFILE_ID || requestId == RT.FRIEND_SET_FOLLOWING || requestId == RT.FRIEND_SET_UNFOLLOWING) && waitForUser){
            if(data instanceof User && ((User) data).id == waitForUserId){
                User followedUser = (User) data;
                friendsManager.toggleFollow(followedUser);
                waitForUser = false;
            }
        }
        // The spinner is turned off after every finished request this presenter hears about,
        // follow-related ones included.
        view.updateLoading(false);
    }

    private ArrayList<NotificationItem> newItems(Object items){
        // Unchecked cast; the element type is not verified.
        return (ArrayList<NotificationItem>) items;
    }
    
    /**
     * Detaches from the two managers attached in the constructor.
     */
    public void onDestroy(){
        notificationsManager.detach(this);
        otherUserManager.detach(this);
    }
}
