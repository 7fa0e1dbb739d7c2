/*
 * Describes one menu entry: a tag string that identifies it, an icon resource, and a label given
 * as literal text, as a string resource id, or left unset. Ordering and equality look only at the
 * tag, so two items with the same tag but different icons are equal. Items cross Parcels field by
 * field through writeToParcel and the protected constructor, and a list adapter reads the icon
 * through getDrawableResource.
 */
package com.allalio.goliazapp.main.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.rv.BaseAdapter;

public class DrawerItem implements Comparable<DrawerItem>, Parcelable, BaseAdapter.IGetImageResource {
    /**
     * Android finds this static field by name when unparceling, and each item is rebuilt through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DrawerItem> CREATOR = new Parcelable.Creator<DrawerItem>() {
        public DrawerItem createFromParcel(Parcel parcel) {
            return new DrawerItem(parcel);
        }

        public DrawerItem[] newArray(int size) {
            return new DrawerItem[size];
        }
    };
    public static final String FEED = "Feed";
    public static final String WORKOUTS = "Workouts";
    public static final String BODYWEIGHT = "Bodyweight";
    public static final String WEIGHT_TRAINING = "Weight Training";
    public static final String CROSSTRAINING = "Crosstraining";
    public static final String PROFILE = "Profile";
    public static final String PERSONAL_TRAINER = "Personal Trainer";
    public static final String EXERCISES = "Exercises";
    public static final String SHOP = "Shop";
    public static final String HISTORY = "History";
    public static final String CHALLENGES = "Challenges";
    public static final String BLOG = "Blog";
    public static final String LOGOUT = "Logout";
    public static final String LEADERBOARD = "Leaderboard";
    public String tag;
    public int iconResId;
    public String title;
    /**
     * -1 marks that no string resource is set; toString(Context) resolves only ids greater than
     * zero.
     */
    public int titleId = -1;


    /**
     * Reads the fields in the same order writeToParcel writes them: tag, icon, title, title id.
     */
    protected DrawerItem(Parcel in) {
        tag = in.readString();
        iconResId = in.readInt();
        title = in.readString();
        titleId = in.readInt();
    }

    /**
     * The title defaults to the tag, so new DrawerItem(SHOP, icon) shows "Shop" from both toString
     * variants.
     */
    public DrawerItem(String tag, int iconResId) {
        this.tag = tag;
        this.title = tag;
        this.iconResId = iconResId;
    }

    /**
     * The title stays null here, so toString(Context) shows the resource text while plain toString
     * falls back to the tag.
     */
    public DrawerItem(String tag, int iconResId, int titleId) {
        this.tag = tag;
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public DrawerItem(String tag, int iconResId, String title) {
        this.tag = tag;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A null tag or title is written as a null string and read back as null.
        dest.writeString(tag);
        dest.writeInt(iconResId);
        dest.writeString(title);
        dest.writeInt(titleId);
    }

    public String toString() {
        return this.title == null ? this.tag : this.title;
    }

    public String toString(Context context) {
        // Priority is literal title, then a positive resource id, then the tag; tag "Shop" with
        // titleId set and no title shows the localized string.
        return this.title != null ? this.title : (this.titleId > 0 ? context.getString(this.titleId) : this.tag);
    }

    public int compareTo(DrawerItem item) {
        // Case-sensitive String order on tags, so "Blog" sorts before "Feed"; a null tag on either
        // side throws NullPointerException.
        return this.tag.compareTo(item.tag);
    }

    public boolean equals(Object o) {
        // Icon and title are ignored; a null tag on this item throws NullPointerException.
        return o instanceof DrawerItem && this.tag.equals(((DrawerItem) o).tag);
    }

    @Override
    public int getDrawableResource() {
        return this.iconResId;
    }
}
