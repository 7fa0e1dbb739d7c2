/*
 * Describes a server-stored image by its name and pixel size, travels between screens as a
 * Parcelable, and builds download URLs. Every URL method funnels into getUrlWith, which hands the
 * trimmed name and a resolution to SPM.
 */
package com.allalio.goliazapp.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image stored on the server, by name, with its size in pixels.
 */
public class Photo implements Parcelable {
    private int id;
    private String name;
    private int width;
    private int height;

    /**
     * Leaves every field at its default, zero sizes and a null name, so the URL methods return
     * null.
     */
    public Photo() {
    }

    /**
     * Argument order differs from the parcel: id comes last here but first in writeToParcel.
     */
    public Photo(String name, int width, int height, int id) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    /**
     * Field order must mirror writeToParcel: id, name, width, height.
     */
    protected Photo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl(Context context) {
        return getUrlWith(null, context);
    }

    public String getUrlForFeed(Context context) {
        return getUrlWith("feed_720p", context);
    }

    /**
     * resolution is one of "thumbnail", "full_image", "profile_480p", "feed_720p", or null for
     * the original.
     */
    public String getUrlWith(String resolution, Context context) {
        // Returns null for an unnamed photo; otherwise it trims the name, so surrounding
        // whitespace never reaches the URL.
        return name == null ? null : SPM.getCompleteServerImageUrl(context, name.trim(), resolution, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
