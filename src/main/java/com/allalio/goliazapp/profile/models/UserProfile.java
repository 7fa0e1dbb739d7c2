/*
 * Holds another user's profile: a nested Stats block, the id lists of followers and followed
 * users, and one "has more" flag per list. Both classes pass through a Parcel by writing fields in
 * a fixed order and reading them back in that same order. setFollowers replaces a list and sets
 * its flag from the page size. addFollowers appends later pages. hasMore(boolean) reports whether
 * another page is expected, and getFollowers hands out copies of the ids.
 */
package com.allalio.goliazapp.profile.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class UserProfile extends User implements Parcelable {

    public static class Stats implements Parcelable {

        /**
         * Static cache of the rank labels, shared by every Stats instance and filled from
         * resources on the first getRankValue call.
         */
        private static List<String> mRanks;
        public int rank;
        public int level;
        public int points;
        public int workouts;
        public String training_since;
        public String rank_label;
        public int training_time;
        public int num_followers;


        public Stats() {
        }

        /**
         * Reads back exactly the fields and order that writeToParcel writes; changing either side
         * alone shifts every later value.
         */
        protected Stats(Parcel in) {
            rank = in.readInt();
            level = in.readInt();
            points = in.readInt();
            workouts = in.readInt();
            training_since = in.readString();
            training_time = in.readInt();
            num_followers = in.readInt();
        }

        public static final Creator<Stats> CREATOR = new Creator<Stats>() {
            @Override
            public Stats createFromParcel(Parcel in) {
                return new Stats(in);
            }

            @Override
            public Stats[] newArray(int size) {
                return new Stats[size];
            }
        };

        @Override
        public String toString() {
            return "rank: " + rank;
        }

        /**
         * Looks up a rank label by index into the cached string array. The Context is only used on
         * the first call, to load the array. A rank at or past the end falls back to entry 0. For
         * example, with 5 labels, rank 7 returns label 0.
         */
        public static String getRankValue(@NonNull Context context, int rank) {

            if (mRanks == null) {
                mRanks = Arrays.asList(context.getResources().getStringArray(R.array.personal_trainer_ranks));
            }

            if (rank >= mRanks.size()) {
                rank = 0;
            }

            return mRanks.get(rank);

        }

        public String getRankValue(@NonNull Context context) {
            return getRankValue(context, this.rank);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rank);
            dest.writeInt(level);
            dest.writeInt(points);
            dest.writeInt(workouts);
            dest.writeString(training_since);
            dest.writeInt(training_time);
            dest.writeInt(num_followers);
        }
    }

    public Stats stats;
    public ArrayList<Long> followers;
    public ArrayList<Long> following;
    public boolean hasFollowings;
    public boolean hasFollowers;

    public UserProfile() {
    }

    public UserProfile(Stats stats) {
        this.stats = stats;
    }

    /**
     * The parent User fields come first, then stats, the two flag bytes, the followers list and
     * the following list; this must mirror writeToParcel.
     */
    protected UserProfile(Parcel in) {
        super(in);
        stats = in.readParcelable(Stats.class.getClassLoader());
        hasFollowings = in.readByte() != 0;
        hasFollowers = in.readByte() != 0;
        followers = in.readArrayList(null);
        following = in.readArrayList(null);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Maps a tab position to its title string: 0 profile, 1 following, 2 followers, 3 nutrition;
     * any other position gives null.
     */
    public static String getTitle(@NonNull Context context, int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.fragment_profile_title_profile);
            case 1:
                return context.getString(R.string.fragment_profile_title_following);
            case 2:
                return context.getString(R.string.fragment_profile_title_followers);
            case 3:
                return context.getString(R.string.fragment_profile_title_nutrition);

        }

        return null;
    }

    /**
     * Returns an empty string when no stats are attached.
     */
    public String getTrainingSince() {
        if (stats == null) {
            return "";
        }
        return stats.training_since;
    }

    /**
     * True once the chosen list has been set, even if it holds no ids; true selects following,
     * false selects followers.
     */
    public boolean hasFriends(boolean followings) {
        if (followings) {
            return following != null;
        } else {
            return followers != null;
        }
    }

    /**
     * Always returns a new list, empty when the chosen list was never set, so callers can modify
     * it freely.
     */
    public ArrayList<Long> getFollowers(boolean followings) {
        ArrayList<Long> list = followings ? following : followers;

        if (list != null) {
            return new ArrayList<>(list);
        }

        return new ArrayList<>();
    }

    public boolean hasMore(boolean followings) {
        return followings ? hasFollowings : hasFollowers;
    }

    /**
     * Treats a page whose size is a multiple of 12 as a full page, so more may follow. For
     * example, 12 ids gives true and 7 gives false; an empty collection also gives true, since 0 %
     * 12 is 0.
     */
    private boolean hasMore(Collection<User> users) {
        return users.size() % 12 == 0;
    }

    /**
     * Expects the chosen list to have been set by setFollowers first.
     */
    public void clearFollowers(boolean followings) {
        if (followings) {
            following.clear();
        } else {
            followers.clear();
        }
    }

    /**
     * A null collection leaves that list and its flag untouched. A non-null one replaces the list
     * with its users' ids and recomputes the flag from its size.
     */
    public void setFollowers(Collection<User> followers, Collection<User> followings) {

        if (followings != null) {
            this.following = new ArrayList<>();
            for (User user : followings) {
                this.following.add(user.getId());
            }

            setHasMore(true, hasMore(followings));
        }

        if (followers != null) {
            this.followers = new ArrayList<>();
            for (User user : followers) {
                this.followers.add(user.getId());

            }

            setHasMore(false, hasMore(followers));
        }
    }

    public void setHasMore(boolean followings, boolean more) {
        if (followings) {
            hasFollowings = more;
        } else {
            hasFollowers = more;
        }
    }

    /**
     * Appends one page of ids to an existing list. The flag is recomputed from this page's size
     * alone, so a short page ends paging.
     */
    public void addFollowers(boolean followings, List<User> followers) {
        if (followings) {
            for (User user : followers) {
                this.following.add(user.getId());
            }
        } else {
            for (User user : followers) {
                this.followers.add(user.getId());

            }
        }

        setHasMore(followings, hasMore(followers));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(stats, flags);
        dest.writeByte((byte) (hasFollowings ? 1 : 0));
        dest.writeByte((byte) (hasFollowers ? 1 : 0));
        dest.writeList(followers);
        dest.writeList(following);
    }

    @Override
    public void dump() {
        super.dump();
        Timber.d("DEBUG_PROFILE NUTRITION" +
                "\nSTATS" +
                "\n\t" + stats +
                "\nFOLLOWERS" +
                "\n\t" + (followers != null ? followers.toString() : "null") +
                "\nFOLLOWING" +
                "\n\t" + (following != null ? following.toString() : "null") +
                "\n");
    }
}
