/*
 * Models one in-app notification and builds its display text. An item is filled from a string map
 * with keys such as "n_type" and a JSON "friend" string, from a Parcel, or field by field by
 * NotificationTypeAdapter. getSubject picks who acted, with a count when more than one did, and
 * getMessage picks what happened from notification_type. The two public message builders join them
 * with a space. UserNotification and FriendNotification hold the acting user, and each of the
 * three Parcelable classes writes and reads its fields in one fixed order that both sides must
 * keep.
 */
package com.allalio.goliazapp.notification;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NotificationItem implements Parcelable, DataManager.IIdentifiable {
    public static final int NOTIFICATION_MANUAL = 0;

    /**
     * These values match notification_type, and some are shared: 1 is both FOLLOWING and
     * FRIEND_RQ_FOLLOWER_FOLLOWING, and 7 appears twice, so the switches below can name only one
     * constant per value.
     */
    public static final int NOTIFICATION_FOLLOWING = 1;
    public static final int NOTIFICATION_FRIEND_RQ_FOLLOWER_NOT_FOLLOWED = 2;
    public static final int NOTIFICATION_FRIEND_RQ_FOLLOWER_NOT_FOLLOWED_FOLLOWING = 7;
    public static final int NOTIFICATION_FRIEND_RQ_FOLLOWER_FOLLOWING = 1;
    public static final int NOTIFICATION_POST_LIKE = 5;
    public static final int NOTIFICATION_POST_LIKE_EXO = 6;
    public static final int NOTIFICATION_POST_LIKE_WOD = 7;
    public static final int NOTIFICATION_POST_COMMENT = 8;
    public static final int NOTIFICATION_POST_COMMENT_EXO = 9;
    public static final int NOTIFICATION_POST_COMMENT_WOD = 10;
    public static final int NOTIFICATION_GTG_WELCOME_POST_LIKE = 11;
    public static final int NOTIFICATION_NEW_CHALLENGE_ALLALIO_HIT = 30;
    public static final int NOTIFICATION_CHALLENGE_COMPLETED = 35;
    public static final int NOTIFICATION_NEW_CHALLENGE_CREATED_BY_USER = 51;
    public static final int NOTIFICATION_NEW_GTG_CREATED = 52;
    public static final int NOTIFICATION_INVITE_NEW_GTG_MEMBER = 53;
    public static final int NOTIFICATION_GTG_NEW_EVENT_CREATED = 54;
    public static final int NOTIFICATION_NEW_GTG_MEMBER = 55;
    public static final int NOTIFICATION_GTG_MEMBER_REQUESTED_TO_JOIN = 56;

    /**
     * Returned by getId but not compared by equals.
     */
    public long id;
    public UserNotification user;
    public String activity_name;
    public int activity_id;
    /**
     * Selects the branch taken in both getMessage and getSubject.
     */
    public int notification_type;
    public int activity_type;
    /**
     * The only field equals compares; the map constructor leaves it at 0.
     */
    public long created_date;
    /**
     * A value of 0 selects the singular strings in getMessage; in getSubject a value above 1 is
     * passed in as the "and N others" count.
     */
    public int plus_notification_counter;
    public int challenge_id;
    public int post_id;
    public int post_user_id;
    public String post_user_name;
    public int from_user_id;
    public String to_user_name;
    public int my_gtg_id;
    public int friend_id;
    public String from_user;
    public String gtg_name;
    public String gtg_creator;
    public String name;
    public String photo;

    public NotificationItem() {
    }

    /**
     * Each numeric key is parsed only when present, so an absent key leaves 0 or null, while a
     * present non-numeric value makes Integer.parseInt or Long.parseLong throw. The map key
     * "my_gtg_name" fills gtg_name.
     */
    public NotificationItem(Map<String, String> data) {
        if (data.get("id") != null) {
            id = Long.parseLong(data.get("id"));
        }
        if (data.get("n_type") != null) {
            notification_type = Integer.parseInt(data.get("n_type"));
        }
        if (data.get("post_id") != null) {
            post_id = Integer.parseInt(data.get("post_id"));
        }
        activity_name = data.get("activity_name");
        if (data.get("activity_id") != null) {
            activity_id = Integer.parseInt(data.get("activity_id"));
        }
        if (data.get("challenge_id") != null) {
            challenge_id = Integer.parseInt(data.get("challenge_id"));
        }
        if (data.get("my_gtg_id") != null) {
            my_gtg_id = Integer.parseInt(data.get("my_gtg_id"));
        }
        gtg_creator = data.get("gtg_creator");
        gtg_name = data.get("my_gtg_name");
        name = data.get("name");

        if (data.get("activity_type") != null) {
            activity_type = Integer.parseInt(data.get("activity_type"));
        }

        if (data.get("counter") != null) {
            plus_notification_counter = Integer.parseInt(data.get("counter"));
        }

        if (data.get("friend_id") != null) {
            friend_id = Integer.parseInt(data.get("friend_id"));
        }

        // "friend" holds a JSON string; from_user_id, from_user and post_user_name are read with
        // getInt or getString, so if any is absent the JSONException is caught and user stays
        // null, even though fields set earlier in the block keep their values.
        if (data.get("friend") != null) {
            try {
                JSONObject object = new JSONObject(data.get("friend"));
                from_user_id = object.getInt("from_user_id");
                from_user = object.getString("from_user");
                if (object.has("post_user_id")) {
                    post_user_id = object.getInt("post_user_id");
                }
                if (object.has("to_user_name")) {
                    to_user_name = object.getString("to_user_name");
                }
                // An "id" inside the friend JSON overrides the top-level friend_id read above.
                if (object.has("id")) {
                    friend_id = object.getInt("id");
                }
                post_user_name = object.getString("post_user_name");
                // A friend id is attached only when it is positive; otherwise
                // FriendNotification.id stays 0.
                if (friend_id > 0) {
                    user = new UserNotification(from_user, friend_id);
                } else {
                    user = new UserNotification(from_user);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read.
     */
    protected NotificationItem(Parcel in) {
        id = in.readLong();
        user = in.readParcelable(UserNotification.class.getClassLoader());
        activity_name = in.readString();
        activity_id = in.readInt();
        notification_type = in.readInt();
        activity_type = in.readInt();
        challenge_id = in.readInt();
        created_date = in.readLong();
        plus_notification_counter = in.readInt();
        post_id = in.readInt();
        post_user_id = in.readInt();
        from_user_id = in.readInt();
        my_gtg_id = in.readInt();
        friend_id = in.readInt();
        post_user_name = in.readString();
        from_user = in.readString();
        gtg_name = in.readString();
        gtg_creator = in.readString();
        name = in.readString();
        photo = in.readString();
    }

    /**
     * Returns the action part of the text, or "" for any type without a case here, which
     * getNotificationMessage then leaves out.
     */
    private String getMessage(Context context, long userId) {
        Timber.d("DEBUG_NOTIFICATIONS getMessage: " + toString());

        switch (notification_type) {
            case NOTIFICATION_FOLLOWING:
                return plus_notification_counter == 0 ? context.getString(R.string.notification_is_following) :
                        context.getString(R.string.notification_are_following);
            case NOTIFICATION_POST_LIKE:
                return plus_notification_counter == 0 ?
                    context.getString(R.string.notification_post_like_singular,
                            activity_name) :
                    context.getString(R.string.notification_post_like_plural,
                            activity_name);
            // The comment branches are tried in order: a welcome post first, then a post owned by
            // userId, then a post whose author is the acting friend, and otherwise a post the user
            // also commented on.
            case NOTIFICATION_POST_COMMENT:
                if (activity_type == FeedPost.ACTIVITY_TYPE_GTG_MEMBER_WELCOME) {
                    //comment welcome post
                    return plus_notification_counter == 0 ?
                            context.getString(R.string.commented_welcome_post_about_singular) :
                            context.getString(R.string.commented_welcome_post_about_plural);
                }
                // post_user_id is an int widened to long for this comparison.
                if (post_user_id == userId) {
                    //other users commented on user's post
                    return plus_notification_counter == 0 ?
                            context.getString(R.string.notification_post_comment_singular,
                                    activity_name) :
                            context.getString(R.string.notification_post_comment_plural,
                                    activity_name);
                }

                // Without a user there is no acting friend to compare against, so no text is
                // produced.
                if (user != null) {
                    if (post_user_id == user.friend.id) {
                        //the post's author replied on their own post
                        return plus_notification_counter == 0 ?
                                context.getString(R.string.notification_post_comment_replied_singular,
                                        activity_name) :
                                context.getString(R.string.notification_post_comment_replied_plural,
                                        activity_name);
                    } else {
                        //commented post where the user also commented
                        return plus_notification_counter == 0 ?
                                context.getString(R.string.notification_post_comment_also_singular,
                                        post_user_name, activity_name) :
                                context.getString(R.string.notification_post_comment_also_plural,
                                        post_user_name, activity_name);
                    }
                } else
                    return "";
            case NOTIFICATION_GTG_WELCOME_POST_LIKE:
                return plus_notification_counter == 0 ?
                        context.getString(R.string.liked_your_welcome_post_about_singular) :
                        context.getString(R.string.liked_your_welcome_post_about_plural);
            // For these types the server-supplied activity_name is the whole message.
            case NOTIFICATION_NEW_CHALLENGE_CREATED_BY_USER:
            case NOTIFICATION_NEW_CHALLENGE_ALLALIO_HIT:
            case NOTIFICATION_NEW_GTG_CREATED:
                return activity_name;
            case NOTIFICATION_NEW_GTG_MEMBER:
                // A substring match on activity_name chooses between the "welcomes" and "joined"
                // texts, both formatted with gtg_name.
                if (activity_name.contains("welcome")) {
                    return context.getString(R.string.gtg_new_member_welcomes, gtg_name);
                }
                return context.getString(R.string.gtg_new_member_joined, gtg_name);
            case NOTIFICATION_GTG_NEW_EVENT_CREATED:
                return context.getString(R.string.new_gtg_notification_message);
            case NOTIFICATION_CHALLENGE_COMPLETED:
                return context.getString(R.string.notification_challenge_completed, activity_name);
            case NOTIFICATION_GTG_MEMBER_REQUESTED_TO_JOIN:
                return context.getString(R.string.gtg_new_member_pending);
        }
        return "";
    }

    /**
     * Returns the actor part of the text, or "" when none applies.
     */
    private String getSubject(Context context, long userId) {
        if (user != null) {
            // With one actor (counter 0) and a known friend, the bare name is returned before the
            // type switch, so the switch only handles counters other than 0 or a missing friend.
            if (user.friend != null && plus_notification_counter == 0) {
                return user.friend.name;
            }

            switch (notification_type) {
                case NOTIFICATION_POST_LIKE:
                case NOTIFICATION_GTG_WELCOME_POST_LIKE:
                    // For example, counter 3 gives user_and_others_like formatted with the name
                    // and 3, while counter 1 gives user_and_1_other_like.
                    return (plus_notification_counter > 1) ?
                            context.getString(R.string.user_and_others_like, user.friend.name, plus_notification_counter) :
                            context.getString(R.string.user_and_1_other_like, user.friend.name);

                // Every branch below returns, so this case never falls through to default.
                case NOTIFICATION_POST_COMMENT:
                    if (activity_type == FeedPost.ACTIVITY_TYPE_GTG_MEMBER_WELCOME) {
                        // comment welcome post
                        return plus_notification_counter == 0 ?
                            context.getString(R.string.user_and_1_other_comment, user.friend.name) :
                            context.getString(R.string.user_and_others_comment, user.friend.name, plus_notification_counter);
                    }

                    // A post not owned by userId reads as "replied" when its author is the acting
                    // friend, and as "commented" otherwise.
                    if (post_user_id != userId) {
                        if (user != null) {
                            if (post_user_id == user.friend.id) {
                                return plus_notification_counter > 1 ?
                                        context.getString(R.string.user_and_others_replied, user.friend.name, plus_notification_counter) :
                                        context.getString(R.string.user_and_1_other_replied, user.friend.name);
                            } else {
                                return plus_notification_counter == 0 ?
                                        context.getString(R.string.user_and_1_other_comment, user.friend.name) :
                                        context.getString(R.string.user_and_others_comment, user.friend.name, plus_notification_counter);
                            }
                        } else {
                            return "";
                        }
                    } else {
                        // On the user's own post, a counter above 1 shows the count and a counter
                        // of 1 shows "and 1 other".
                        return plus_notification_counter > 1 ?
                                context.getString(R.string.user_and_others_comment, user.friend.name, plus_notification_counter) :
                                context.getString(R.string.user_and_1_other_comment, user.friend.name);
                    }

                default:
                    return "";
            }
        } else if (notification_type == NOTIFICATION_FOLLOWING || notification_type == NOTIFICATION_NEW_GTG_MEMBER) {
            return from_user != null ? from_user : "";
        }
        return "";
    }

    /**
     * Joins the subject and the message with one space only when both are non-empty. For example,
     * subject "S" with message "M" gives "S M"; an empty message gives "S", and an empty subject
     * gives "M".
     */
    public String getNotificationMessage(Context context, long userId) {
        String subject = getSubject(context, userId);
        String message = getMessage(context, userId);

        if (!message.isEmpty()) {
            if (!subject.isEmpty()) {
                subject = subject + " ";
            }
            subject = subject + message;
        }

        return subject;
    }

    /**
     * Builds the same text as getNotificationMessage, but colours the range from 0 to
     * subjectLength.
     */
    public Spannable getNotificationMessageSpannable(Context context, long userId) {
        String subject = getSubject(context, userId);
        Timber.d("dDEBUG_NOTIFICATION getNotificationMessageSpannable: " + subject);

        int subjectLength = subject.length();
        String message = getMessage(context, userId);
        // For these two types the coloured range is the message length instead, so it covers the
        // whole message when the subject is empty.
        if (notification_type == NOTIFICATION_NEW_CHALLENGE_ALLALIO_HIT
                || notification_type == NOTIFICATION_CHALLENGE_COMPLETED) {
            subjectLength = message.length();
        }

        String fullMessage = "" + subject;
        if (!message.isEmpty()) {
            if (!fullMessage.isEmpty()) {
                fullMessage = fullMessage + " ";
            }
            fullMessage = fullMessage + message;
        }

        Spannable finalMessage = new SpannableString(fullMessage);
        // The span is skipped when its length would be zero, since SpannableString rejects
        // zero-length exclusive-exclusive spans.
        if (subjectLength > 0) {
            int backgroundColor = Color.WHITE;

            // Black is used in light mode and white otherwise.
            if (new NightModeHelper(context).isInLightMode()) {
                backgroundColor = Color.BLACK;
            }

            finalMessage.setSpan(new ForegroundColorSpan(backgroundColor), 0, subjectLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return finalMessage;
    }

    public boolean hasFriend() {
        return user != null && user.friend != null;
    }

    /**
     * A photo string that is only whitespace counts as no photo.
     */
    public boolean hasPhoto() {
        return photo != null && !photo.trim().isEmpty();
    }

    @Override
    public String toString() {
        return Utilities.getFieldsFrom(this).toString();
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal whenever their created_date matches, whatever their id or type.
        return o instanceof NotificationItem && created_date == ((NotificationItem) o).created_date;
    }

    /**
     * A placeholder list entry shown with the progress layout. It is given a user with an empty
     * name, so hasFriend returns true for it.
     */
    public static class Loader extends NotificationItem implements BaseAdapter.Loader<NotificationItem> {
        public Loader() {
            user = new UserNotification("");
        }

        @Override
        public int getResLayoutId() {
            return R.layout.layout_progress;
        }

        @Override
        public NotificationItem getLoader() {
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field.
        dest.writeLong(id);
        dest.writeParcelable(user, flags);
        dest.writeString(activity_name);
        dest.writeInt(activity_id);
        dest.writeInt(notification_type);
        dest.writeInt(activity_type);
        dest.writeInt(challenge_id);
        dest.writeLong(created_date);
        dest.writeInt(plus_notification_counter);
        dest.writeInt(post_id);
        dest.writeInt(post_user_id);
        dest.writeInt(from_user_id);
        dest.writeInt(my_gtg_id);
        dest.writeInt(friend_id);
        dest.writeString(post_user_name);
        dest.writeString(from_user);
        dest.writeString(gtg_name);
        dest.writeString(gtg_creator);
        dest.writeString(name);
        dest.writeString(photo);
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling the class.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    /**
     * Static nested class, so instances need no enclosing NotificationItem and the parcel
     * creator can build them.
     */
    public static class UserNotification implements Parcelable {
        /**
         * Starts at -1 when built by either constructor here; the Parcel constructor then
         * overwrites it with the value that was written.
         */
        public int friend_request_type = -1;
        public long id;
        public FriendNotification friend;

        /**
         * Both constructors always create a friend, so user.friend is non-null for a
         * UserNotification built here.
         */
        public UserNotification(String name) {
            friend = new FriendNotification(name);
        }

        public UserNotification(String name, long id) {
            friend = new FriendNotification(name, id);
        }

        @SuppressWarnings("unused")
        protected UserNotification(Parcel in) {
            // Reads in the same order writeToParcel writes them.
            friend_request_type = in.readInt();
            id = in.readLong();
            friend = in.readParcelable(FriendNotification.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(friend_request_type);
            dest.writeLong(id);
            dest.writeParcelable(friend, flags);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<UserNotification> CREATOR = new Parcelable.Creator<UserNotification>() {
            @Override
            public UserNotification createFromParcel(Parcel in) {
                return new UserNotification(in);
            }

            @Override
            public UserNotification[] newArray(int size) {
                return new UserNotification[size];
            }
        };
    }

    /**
     * Describes the user behind a notification; getSubject shows name and compares id with
     * post_user_id.
     */
    public static class FriendNotification implements Parcelable {
        public String city;
        public String name;
        public String photo;
        public boolean is_admin;
        public String country_name;
        public long id;

        public FriendNotification(String name) {
            this.name = name;
        }

        public FriendNotification(String name, long id) {
            this.name = name;
            this.id = id;
        }

        protected FriendNotification(Parcel in) {
            city = in.readString();
            name = in.readString();
            photo = in.readString();
            // The boolean travels as one byte: 1 is written for true, and any nonzero byte reads
            // back as true.
            is_admin = in.readByte() != 0;
            country_name = in.readString();
            id = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in the same order as the Parcel constructor reads.
            dest.writeString(city);
            dest.writeString(name);
            dest.writeString(photo);
            dest.writeByte((byte) (is_admin ? 1 : 0));
            dest.writeString(country_name);
            dest.writeLong(id);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<NotificationItem.FriendNotification> CREATOR = new Parcelable.Creator<NotificationItem.FriendNotification>() {
            @Override
            public NotificationItem.FriendNotification createFromParcel(Parcel in) {
                return new NotificationItem.FriendNotification(in);
            }

            @Override
            public NotificationItem.FriendNotification[] newArray(int size) {
                return new NotificationItem.FriendNotification[size];
            }
        };
    }
}
