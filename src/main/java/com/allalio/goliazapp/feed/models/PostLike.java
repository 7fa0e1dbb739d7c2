/*
 * Holds one like on a post (its id, creation time, the liking user and a friend request type),
 * passed between components through Parcel and looked up by id through DataManager.
 */
package com.allalio.goliazapp.feed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.users.User;

public class PostLike implements Parcelable, DataManager.IIdentifiable {
    private long id;
    public long created;
    public User user;
    public int friend_request_type;

    public PostLike() {
    }

    /**
     * Reads id, created, user and friend_request_type in the same order writeToParcel writes them,
     * so the two methods must change together.
     */
    protected PostLike(Parcel in) {
        id = in.readLong();
        created = in.readLong();
        user = in.readParcelable(User.class.getClassLoader());
        friend_request_type = in.readInt();
    }

    public static final Creator<PostLike> CREATOR = new Creator<PostLike>() {
        @Override
        public PostLike createFromParcel(Parcel in) {
            return new PostLike(in);
        }

        @Override
        public PostLike[] newArray(int size) {
            return new PostLike[size];
        }
    };

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(created);
        dest.writeParcelable(user, flags);
        dest.writeInt(friend_request_type);
    }

}
