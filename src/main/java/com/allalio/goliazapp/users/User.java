/*
 * Holds a user's profile and moves it through the app three ways. Gson fills the public fields
 * from JSON, the Parcel constructor and writeToParcel carry it between components, and the copy
 * constructor clones it. The two Parcel methods must read and write the same fields in the same
 * order, so a field added to one must go into the other at the same spot. Loader is a placeholder
 * row for paged lists, and SubscriptionInfo is the nested subscription record, parcelled the same
 * way.
 */
package com.allalio.goliazapp.users;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

/**
 * A user as the server sends it; field names are the JSON keys.
 */
public class User implements Parcelable, DataManager.IIdentifiable {

    public long id;
    public String name;
    public String photo;
    public String country;
    @SerializedName("country_code")
    public String countryCode;
    public String city;
    public String bio;
    public String birthdate;
    /**
     * "m" or "f".
     */
    public String gender;
    /**
     * "light" or "dark".
     */
    public String theme;
    /**
     * Zero or below means no gtg, as hasGtg tests.
     */
    public long gtg_id;
    public boolean gtg_creator;
    public int notification_counter;
    /**
     * 1 following, 2 and 7 not following, 4 blocked.
     */
    public int friend_request_type;
    public boolean is_admin;
    /**
     * A Boolean so that a missing value stays null rather than false.
     */
    public Boolean isBlocked;
    public String referral_code;
    public String referral_link;
    public int level;
    public int fitness_level;
    public String fitness_level_label;
    public int fitness_goal;
    public String fitness_goal_label;
    public boolean is_onboarding_complete;
    /**
     * Kept on the device only, while the onboarding runs.
     */
    public int onboarding_gtg_id;
    /**
     * Null when the server sent none; isSubscriptionActive treats null as inactive.
     */
    public SubscriptionInfo subscription_info;

    public User() {
    }

    /**
     * Field-by-field copy; subscription_info is the same object in both users, so a change made
     * through one shows in the other.
     */
    public User(User user) {
        id = user.id;
        name = user.name;
        photo = user.photo;
        country = user.country;
        countryCode = user.countryCode;
        city = user.city;
        bio = user.bio;
        birthdate = user.birthdate;
        gender = user.gender;
        theme = user.theme;
        gtg_id = user.gtg_id;
        gtg_creator = user.gtg_creator;
        notification_counter = user.notification_counter;
        friend_request_type = user.friend_request_type;
        is_admin = user.is_admin;
        isBlocked = user.isBlocked;
        referral_code = user.referral_code;
        referral_link = user.referral_link;
        level = user.level;
        fitness_level = user.fitness_level;
        fitness_level_label = user.fitness_level_label;
        fitness_goal = user.fitness_goal;
        fitness_goal_label = user.fitness_goal_label;
        is_onboarding_complete = user.is_onboarding_complete;
        onboarding_gtg_id = user.onboarding_gtg_id;
        subscription_info = user.subscription_info;
    }

    /**
     * Reads in the exact order writeToParcel writes; booleans come back from bytes, non-zero
     * meaning true.
     */
    protected User(Parcel in) {
        id = in.readLong();
        name = in.readString();
        photo = in.readString();
        country = in.readString();
        countryCode = in.readString();
        city = in.readString();
        bio = in.readString();
        birthdate = in.readString();
        gender = in.readString();
        theme = in.readString();
        gtg_id = in.readLong();
        gtg_creator = in.readByte() != 0;
        notification_counter = in.readInt();
        friend_request_type = in.readInt();
        is_admin = in.readByte() != 0;
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        referral_code = in.readString();
        referral_link = in.readString();
        level = in.readInt();
        fitness_level = in.readInt();
        fitness_level_label = in.readString();
        fitness_goal = in.readInt();
        fitness_goal_label = in.readString();
        is_onboarding_complete = in.readByte() != 0;
        onboarding_gtg_id = in.readInt();
        // Uses SubscriptionInfo's class loader so the nested Parcelable can be recreated; a null
        // written there reads back as null.
        subscription_info = in.readParcelable(SubscriptionInfo.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild users, singly or as arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name up to its first space.
     */
    public String getFirstName() {
        if (name == null) return null;
        // Trims before and after the search, e.g. "  Ana Maria " gives "Ana", and a single word
        // comes back whole.
        int space = name.trim().indexOf(' ');
        return space < 0 ? name.trim() : name.trim().substring(0, space);
    }

    public String getCityString() {
        // Never null; a missing city gives an empty string.
        return city == null ? "" : city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean hasGender() {
        // Empty text counts as no gender, like null; blank text does not.
        return gender != null && !gender.isEmpty();
    }

    public boolean isMan() {
        // Only the exact lower-case "m" counts; null or any other value gives false.
        return "m".equals(gender);
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setFitness_level(int fitness_level) {
        this.fitness_level = fitness_level;
    }

    public void setFitness_goal(int fitness_goal) {
        this.fitness_goal = fitness_goal;
    }

    public void setFriendRequestType(int friendRequestType) {
        this.friend_request_type = friendRequestType;
    }

    public boolean hasBirthdate() {
        return birthdate != null && !birthdate.isEmpty();
    }

    public boolean isAtLeastLevel20() {
        // Inclusive, so level 20 itself passes.
        return level >= 20;
    }

    public boolean hasGtg() {
        // Zero, the default when the key is absent, means none.
        return gtg_id > 0;
    }

    public void setGtg(long gtgId) {
        this.gtg_id = gtgId;
    }

    public boolean hasPhoto() {
        // Blank text counts as no photo, unlike hasGender and hasBirthdate, which only reject
        // empty text.
        return photo != null && !photo.trim().isEmpty();
    }

    public String getPhotoUrl(Context context) {
        // Returns an empty string, not null, when there is no photo; the trimmed value is passed
        // on.
        return hasPhoto() ? SPM.getCompleteServerImageUrl(context, photo.trim(), "thumbnail", null) : "";
    }

    public SubscriptionInfo getSubscription_info() {
        return subscription_info;
    }

    public boolean isSubscriptionActive() {
        // False when subscription_info is null.
        return subscription_info != null && subscription_info.is_subscription_active;
    }

    public void dump() {
        // Logs a subset of the fields at debug level; the subscription part shows only whether it
        // is active.
        Timber.d("DEBUG_PROFILE USER" +
                "\n\tid " + id + " name " + name + " photo " + photo +
                "\n\tcountry " + country + " (" + countryCode + ") city " + city + " birthdate " + birthdate +
                "\n\tgender " + gender + " theme " + theme + " gtg " + gtg_id + " creator " + gtg_creator +
                "\n\tfitness " + fitness_level + " goal " + fitness_goal + " onboarding " + is_onboarding_complete +
                "\n\tsubscription " + (subscription_info != null && subscription_info.is_subscription_active) +
                "\n");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(city);
        dest.writeString(bio);
        dest.writeString(birthdate);
        dest.writeString(gender);
        dest.writeString(theme);
        dest.writeLong(gtg_id);
        // Booleans go as one byte, 1 or 0, matching the != 0 reads.
        dest.writeByte((byte) (gtg_creator ? 1 : 0));
        dest.writeInt(notification_counter);
        dest.writeInt(friend_request_type);
        dest.writeByte((byte) (is_admin ? 1 : 0));
        // writeValue tags the type, so a null isBlocked survives the round trip.
        dest.writeValue(isBlocked);
        dest.writeString(referral_code);
        dest.writeString(referral_link);
        dest.writeInt(level);
        dest.writeInt(fitness_level);
        dest.writeString(fitness_level_label);
        dest.writeInt(fitness_goal);
        dest.writeString(fitness_goal_label);
        dest.writeByte((byte) (is_onboarding_complete ? 1 : 0));
        dest.writeInt(onboarding_gtg_id);
        // Writes the class name with the object, or a null, which readParcelable reads back.
        dest.writeParcelable(subscription_info, flags);
    }

    /**
     * The row shown while the next page of users loads.
     */
    public static class Loader extends User implements BaseAdapter.Loader<User> {

        @Override
        public User getLoader() {
            // The placeholder is itself the item in the list.
            return this;
        }

        @Override
        public int getResLayoutId() {
            return R.layout.layout_progress;
        }
    }

    /**
     * Dates are in milliseconds.
     */
    public static class SubscriptionInfo implements Parcelable {
        public boolean is_subscription_active;
        public boolean had_subscription;
        public long start;
        public long end;

        public SubscriptionInfo() {
        }

        protected SubscriptionInfo(Parcel in) {
            // Same order as writeToParcel below: two flag bytes, then start and end.
            is_subscription_active = in.readByte() != 0;
            had_subscription = in.readByte() != 0;
            start = in.readLong();
            end = in.readLong();
        }

        public static final Creator<SubscriptionInfo> CREATOR = new Creator<SubscriptionInfo>() {
            @Override
            public SubscriptionInfo createFromParcel(Parcel in) {
                return new SubscriptionInfo(in);
            }

            @Override
            public SubscriptionInfo[] newArray(int size) {
                return new SubscriptionInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (is_subscription_active ? 1 : 0));
            dest.writeByte((byte) (had_subscription ? 1 : 0));
            dest.writeLong(start);
            dest.writeLong(end);
        }
    }
}
