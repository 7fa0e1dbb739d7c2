/*
 * Holds a referred user's id, name, country name and photo and moves them between components as a
 * Parcelable; getId satisfies DataManager.IIdentifiable.
 */
package com.allalio.goliazapp.profile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;

/**
 * A user who came in with the current user's referral code, as request 37 lists it.
 */
public class Referral implements DataManager.IIdentifiable, Parcelable {

    /**
     * No setters exist, and the only assignments shown are in the parcel constructor.
     */
    private long id;
    private String name;
    private String country_name;
    private String photo;

    /**
     * Reads in the exact order writeToParcel writes: the long id, then name, country_name and
     * photo. Reordering either side scrambles the values.
     */
    protected Referral(Parcel in) {
        id = in.readLong();
        name = in.readString();
        country_name = in.readString();
        photo = in.readString();
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        // Zero because only plain values are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(country_name);
        dest.writeString(photo);
    }

    public static final Creator<Referral> CREATOR = new Creator<Referral>() {
        @Override
        public Referral createFromParcel(Parcel in) {
            return new Referral(in);
        }

        @Override
        public Referral[] newArray(int size) {
            return new Referral[size];
        }
    };
}
