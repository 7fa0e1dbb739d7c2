/*
 * Holds a Facebook Graph profile plus the login's token and user id, and moves it between screens
 * as a Parcelable. The nested Picture and Data classes mirror the JSON path picture.data.url.
 * Parceling flattens that nesting into one string and rebuilds it on read.
 */
package com.allalio.goliazapp.session.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Graph "me" answer (fields id, name, email, picture, locale), plus the access token and user
 * id that the login adds.
 */
public class FacebookGraphResult implements Parcelable {
    public String id;
    public String name;
    public String email;
    public String locale;
    public Picture picture;
    public String access_token;
    public String uid;

    public static class Picture {
        public Data data;
    }

    public static class Data {
        public String url;
    }

    public FacebookGraphResult() {
    }

    /**
     * The read order must match writeToParcel: id, name, email, locale, url, access_token, uid.
     */
    protected FacebookGraphResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        locale = in.readString();
        String url = in.readString();
        // A null url means no picture came through, so picture stays null rather than an empty
        // shell.
        if (url != null) {
            picture = new Picture();
            picture.data = new Data();
            picture.data.url = url;
        }
        access_token = in.readString();
        uid = in.readString();
    }

    public static final Creator<FacebookGraphResult> CREATOR = new Creator<FacebookGraphResult>() {
        @Override
        public FacebookGraphResult createFromParcel(Parcel in) {
            return new FacebookGraphResult(in);
        }

        @Override
        public FacebookGraphResult[] newArray(int size) {
            return new FacebookGraphResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(locale);
        // A null at either level becomes a null string, which the read side turns back into a null
        // picture.
        dest.writeString(picture != null && picture.data != null ? picture.data.url : null);
        dest.writeString(access_token);
        dest.writeString(uid);
    }
}
