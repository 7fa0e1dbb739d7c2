/*
 * Models one feed post that is passed between screens through Parcel and also serves as a page
 * item, a comment-adapter row and a cache entry keyed by id. Likes are tracked as a received count
 * and a received flag, plus a nullable local override. Toggling changes only the override, and
 * getLikes and getTextLikes derive the shown count and caption from all three values. When a
 * challenge is attached, toggling also updates the challenge's subscription and the cached
 * ChallengeStatus. Activity holds a post's workout numbers, and Loader is a placeholder row that
 * shows a progress layout.
 */
package com.allalio.goliazapp.feed.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.Post;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.feed.CommentAdapter;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;
import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.allalio.goliazapp.users.User;
import com.google.gson.annotations.SerializedName;

public class FeedPost extends Post
        implements Parcelable, Page.IPageItem, CommentAdapter.IFeedAdapterViewItem, DataManager.IIdentifiable {

    /**
     * Activity types
     */

    public static final int ACTIVITY_TYPE_EXO = 1;
    public static final int ACTIVITY_TYPE_WOD = 2;
    public static final int ACTIVITY_TYPE_RUN = 3;
    public static final int ACTIVITY_TYPE_WEIGHT_FEED = 4;
    public static final int ACTIVITY_TYPE_FEED_AUDIO = 5;
    public static final int ACTIVITY_TYPE_FEED_STRENGTH = 6;
    public static final int ACTIVITY_TYPE_CHALLENGE = 8;
    public static final int ACTIVITY_TYPE_USER_CHALLENGE = 9;
    public static final int ACTIVITY_TYPE_EXO_METER = 11;
    public static final int ACTIVITY_TYPE_EXO_SECONDS = 12;
    public static final int ACTIVITY_TYPE_STRENGTH_ASSESSMENT = 13;
    public static final int ACTIVITY_TYPE_SUPERSET_ASSESSMENT = 14;
    public static final int ACTIVITY_TYPE_TRAINING_PLAN = 15;
    public static final int ACTIVITY_TYPE_CHALLENGE_DAY_DONE = 18;
    public static final int ACTIVITY_TYPE_BADGE = 19;

    /**
     * These values are compared against activity_type; isStrengthAssessment and
     * isSupersetAssessment test for 13 and 14.
     */
    public static final int ACTIVITY_TYPE_GENERIC = 0;
    public static final int ACTIVITY_TYPE_GTG_MEMBER_WELCOME = 101;

    public static final int WORKOUT_TYPE_MUSCLE = 1;
    public static final int WORKOUT_TYPE_RUNNING = 2;
    public static final int WORKOUT_TYPE_CYCLING = 3;
    public static final int WORKOUT_TYPE_SWIMMING = 4;
    public static final int WORKOUT_TYPE_WARM_UP = 6;
    public static final int WORKOUT_TYPE_COOL_DOWN = 7;
    public static final int WORKOUT_TYPE_AUDIO = 8;
    public static final int WORKOUT_TYPE_STRENGTH = 9;
    public static final int WORKOUT_TYPE_WEIGHT = 10;
    public static final int WORKOUT_TYPE_ROWING = 11;

    public static final Creator<FeedPost> CREATOR = new Creator<FeedPost>() {
        @Override
        public FeedPost createFromParcel(Parcel in) {
            return new FeedPost(in);
        }

        @Override
        public FeedPost[] newArray(int size) {
            return new FeedPost[size];
        }
    };

    public Activity activity;
    public Challenge challenge;
    public User user;
    public int activity_type;
    public String title;
    public String photo;
    public int photo_width;
    public int photo_height;
    public String comment;
    /**
     * Like count as received; getLikes adjusts it for a local toggle.
     */
    private int likes;
    public int comments;
    /**
     * Whether the current user had liked the post, as received.
     */
    private boolean liked;
    public boolean is_three_moons;
    /**
     * Local override of liked: it is null until the first toggleLiked, then holds the state shown
     * on screen.
     */
    private Boolean like;
    /**
     * Most recent liker, which getTextLikes uses to name someone; it is treated as absent when
     * null or when its user id is below zero.
     */
    private LastLike last_liked;
    public long datetime;

    public FeedPost() {
    }

    /**
     * likes, liked, challenge and last_liked keep their defaults, so a post built here starts
     * unliked with zero likes.
     */
    public FeedPost(long id, String photo, User user, int photo_width, int photo_height, long created, String title,
                    int comments, int activity_type, Activity activity, String comment, long datetime) {
        this.id = id;
        this.photo = photo;
        this.user = user;
        this.photo_width = photo_width;
        this.photo_height = photo_height;
        this.created = created;
        this.title = title;
        this.comments = comments;
        this.activity_type = activity_type;
        this.activity = activity;
        this.comment = comment;
        this.datetime = datetime;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a change to one method must
     * be mirrored in the other, or every later field shifts.
     */
    protected FeedPost(Parcel in) {
        activity = in.readParcelable(Activity.class.getClassLoader());
        challenge = in.readParcelable(Challenge.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        activity_type = in.readInt();
        title = in.readString();
        photo = in.readString();
        photo_width = in.readInt();
        photo_height = in.readInt();
        comment = in.readString();
        likes = in.readInt();
        comments = in.readInt();
        liked = in.readByte() != 0;
        is_three_moons = in.readByte() != 0;
        byte tmpLike = in.readByte();
        // Byte 0 restores a null override, 1 restores true and 2 restores false, matching
        // writeToParcel.
        like = tmpLike == 0 ? null : tmpLike == 1;
        last_liked = in.readParcelable(LastLike.class.getClassLoader());
        datetime = in.readLong();
        // id and created are inherited from Post and are written last.
        id = in.readLong();
        created = in.readLong();
    }

    /**
     * For challenge posts the like state is the subscription state, so the override and the
     * received flag are ignored.
     */
    public boolean isLiked() {
        if (challenge != null) {
            return challenge.is_subscribed();
        } else {
            return like != null ? like : liked;
        }
    }

    /**
     * On the first toggle the override is seeded from the current state: a liked post with no
     * override becomes like=true, then flips to false.
     */
    public void toggleLiked() {
        if (like == null)
            like = challenge != null ? challenge.is_subscribed() : liked;

        like = !like;

        if (challenge != null) {
            // The new state is pushed into the challenge and, if one is cached, into the
            // ChallengeStatus for the same challenge id, so both keep the same subscription.
            challenge.setSubscribed(like);

            ChallengeStatus status = DataManager.getManager(ChallengeStatusManager.class).getValue(challenge.getId());
            if (status != null)
                status.set_subscribed(like);
        }
    }

    /**
     * Adds or subtracts one only when the override differs from the received flag: likes=10,
     * liked=false, like=true gives 11; liked=true, like=false gives 9; a null or equal override
     * gives 10.
     */
    public int getLikes() {
        return likes + (like != null && like != liked ? (like ? 1 : -1) : 0);
    }

    /**
     * Builds the caption from the adjusted count, the liked state and the last liker when present;
     * zero likes returns "0", and with no one to name it returns the bare count.
     */
    public String getTextLikes(Context context, User currentUser) {
        int numLikes = getLikes();
        boolean isLiked;

        if (numLikes == 0) {
            return String.valueOf(numLikes);
        }
        // Reads the override and the received flag directly, without the challenge branch that
        // isLiked applies.
        isLiked = like == null ? liked : like;
        if (hasLastLikes()) {
            if (isLiked) {
                // Here the count includes both the current user and the last liker, so 2 names
                // both, 3 adds one other, and 5 passes "You, name" with 3 to user_and_others.
                if (numLikes == 2) {
                    return String.format(context.getResources().getString(R.string.you_and_user), last_liked.getFullName());
                } else if (numLikes == 3) {
                    String text = context.getResources().getString(R.string.you) + ", " + last_liked.getFullName();
                    return String.format(context.getResources().getString(R.string.user_and_1_other), text);
                } else {
                    String text = context.getResources().getString(R.string.you) + ", " + last_liked.getFullName();
                    return String.format(context.getResources().getString(R.string.user_and_others), text, (numLikes - 2));
                }
            } else {
                // The last liker accounts for one like, so 4 likes gives the name plus 3 others.
                if (numLikes == 1) {
                    return last_liked.getFullName();
                } else if (numLikes == 2) {
                    return String.format(context.getResources().getString(R.string.user_and_1_other), last_liked.getFullName());
                } else {
                    return String.format(context.getResources().getString(R.string.user_and_others), last_liked.getFullName(), (numLikes - 1));
                }
            }
        } else {
            if (isLiked) {
                String name;
                // This path names the current user, so currentUser must be non-null; a full name
                // longer than 15 characters is shortened to the first name.
                if (currentUser.getName().length() > 15) {
                    name = currentUser.getFirstName();
                } else {
                    name = currentUser.getName();
                }
                if (numLikes == 1) {
                    return name;
                } else if (numLikes == 2) {
                    return String.format(context.getResources().getString(R.string.user_and_1_other), name);
                } else {
                    return String.format(context.getResources().getString(R.string.user_and_others), name, (numLikes - 1));
                }
            } else {
                return String.valueOf(numLikes);
            }
        }

    }

    /**
     * A user id of -1 or lower marks a last-like record that names nobody.
     */
    public Boolean hasLastLikes() {
        return last_liked != null && last_liked.getUser_id() > -1;
    }

    public boolean isChallenge() {
        return challenge != null;
    }

    public boolean isStrengthAssessment() {
        return activity_type == ACTIVITY_TYPE_STRENGTH_ASSESSMENT;
    }

    public boolean isSupersetAssessment() {
        return activity_type == ACTIVITY_TYPE_SUPERSET_ASSESSMENT;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "FeedPost(activity=" + activity + ", challenge=" + challenge +
                ", user=" + user + ", activity_type=" + activity_type + ", title=" + title + ", photo=" + photo + ", photo_height=" + photo_height + ", comment=" + comment + ", likes=" + likes + ", comments=" + comments + ", liked=" + liked + ", is_three_moons=" + is_three_moons + ", like=" + like + ")";
    }

    /**
     * Posts are equal only when id, comment count and received like count all match, so a post
     * whose counts changed on reload compares unequal; the local override is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeedPost) {
            FeedPost feedPost = (FeedPost) obj;
            if (feedPost.id == id) {
                return feedPost.comments == comments
                        && feedPost.likes == likes;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(activity, flags);
        dest.writeParcelable(challenge, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(activity_type);
        dest.writeString(title);
        dest.writeString(photo);
        dest.writeInt(photo_width);
        dest.writeInt(photo_height);
        dest.writeString(comment);
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (is_three_moons ? 1 : 0));
        // Encodes the nullable override as one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (like == null ? 0 : like ? 1 : 2));
        dest.writeParcelable(last_liked, flags);
        dest.writeLong(datetime);
        dest.writeLong(id);
        dest.writeLong(created);
    }

    /**
     * Numbers of the activity a post reports; the time constructor fills the rest with defaults,
     * -1 for the ids and subtype and empty labels.
     */
    public static class Activity implements Parcelable {

        public boolean is_pb;
        public long original_id;
        public long id;
        public int time;
        public int value;
        public int value_1;
        public String label;
        /**
         * Gson maps this field from the key label_singular.
         */
        @SerializedName("label_singular")
        public String labelSingular;
        public int subtype;

        public Activity(long time) {
            is_pb = false;
            original_id = -1;
            id = -1;
            // The long is narrowed to int, so a value outside the int range wraps.
            this.time = (int) time;
            this.value = 0;
            this.label = "";
            this.labelSingular = "";
            this.subtype = -1;
        }

        protected Activity(Parcel in) {
            is_pb = in.readByte() != 0;
            original_id = in.readLong();
            id = in.readLong();
            time = in.readInt();
            value = in.readInt();
            value_1 = in.readInt();
            label = in.readString();
            labelSingular = in.readString();
            subtype = in.readInt();
        }

        public static final Creator<Activity> CREATOR = new Creator<Activity>() {
            @Override
            public Activity createFromParcel(Parcel in) {
                return new Activity(in);
            }

            @Override
            public Activity[] newArray(int size) {
                return new Activity[size];
            }
        };

        /**
         * Formats value, not time, with the same time formatter.
         */
        public String getStrengthAssessmentTimeFormatted() {
            return DateTimeUtils.getTimeFormatted(value);
        }

        public String getTimeFormatted() {
            return DateTimeUtils.getTimeFormatted(time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (is_pb ? 1 : 0));
            dest.writeLong(original_id);
            dest.writeLong(id);
            dest.writeInt(time);
            dest.writeInt(value);
            dest.writeInt(value_1);
            dest.writeString(label);
            dest.writeString(labelSingular);
            dest.writeInt(subtype);
        }
    }

    /**
     * Placeholder post that an adapter can append as its loading row; it returns itself as the
     * loader item and the progress layout as its view.
     */
    public static class Loader extends FeedPost implements BaseAdapter2.Loader<FeedPost> {

        @Override
        public FeedPost getLoader() {
            return this;
        }

        @Override
        public int getResLayoutId() {
            return R.layout.layout_progress;
        }

    }

}
