/*
 * Media is a data object for a single audio or video entry. Gson fills it from JSON, with the flag
 * read from the "is_free" key, and it is passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: int, string,
 * string, byte, string.
 */
package com.allalio.goliazapp.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;
import com.google.gson.annotations.SerializedName;

/**
 * Media object. Can be audio or video.
 */
public class Media implements DataManager.IIdentifiable, Parcelable {

    public int id;
    public String resource;
    public String name;
    public String thumbnail;

    @SerializedName("is_free")
    public boolean isFree;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a field added or moved
     * must change in both places.
     */
    protected Media(Parcel in) {
        id = in.readInt();
        resource = in.readString();
        name = in.readString();
        isFree = in.readByte() != 0;
        thumbnail = in.readString();
    }

    /**
     * Quick check if video has a thumbnail associated and we can use it.
     * @return true if thumbnail string exists
     */
    public boolean hasThumbnail() {
        return thumbnail != null && !thumbnail.isEmpty();
    }

    @Override
    public long getId() {
        // Widens the int id to the long that DataManager.IIdentifiable expects.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(resource);
        dest.writeString(name);
        // The boolean is stored as byte 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeString(thumbnail);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
