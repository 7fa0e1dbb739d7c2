/*
 * Holds one leaderboard row: a user's name, points, photo, country, city and an optional admin
 * flag, with the id kept in the Post superclass. It can be parcelled, and it answers the IActiv
 * getters with fixed defaults, except points and name, which come from its own fields. The nested
 * Loader is a placeholder item that the fragment's getLoader supplies, and it renders the progress
 * layout.
 */
package com.allalio.goliazapp.leaderboard;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.Post;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;

public class LeaderboardPost extends Post implements Parcelable, Page.IPageItem, DataManager.IIdentifiable, IActiv {

    public String name;
    public int points;
    public String photo;
    public String country_name;
    public String city;
    /**
     * A boxed Boolean, so it can hold three states: unknown (null), true or false.
     */
    public Boolean is_admin;

    public LeaderboardPost() {
    }

    /**
     * The read order must match writeToParcel exactly: name, points, photo, country_name, city,
     * the admin byte, then the id.
     */
    protected LeaderboardPost(Parcel in) {
        name = in.readString();
        points = in.readInt();
        photo = in.readString();
        country_name = in.readString();
        city = in.readString();
        byte tmpIs_admin = in.readByte();
        // Decodes the tri-state byte written by writeToParcel: 0 becomes null and 1 becomes true.
        // The false case, written as 2, and any other value become false.
        is_admin = tmpIs_admin == 0 ? null : tmpIs_admin == 1;
        // id is inherited from Post and is written last, so it is read last.
        id = in.readLong();
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public RT getRt(Context context) {
        return null;
    }

    @Override
    public String getStringValue() {
        // Points as a decimal string, for example 150 becomes "150".
        return points + "";
    }

    @Override
    public boolean getChecked() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(points);
        dest.writeString(photo);
        dest.writeString(country_name);
        dest.writeString(city);
        // Packs the tri-state flag into one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (is_admin == null ? 0x00 : is_admin ? 0x01 : 0x02));
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeaderboardPost> CREATOR = new Creator<LeaderboardPost>() {
        @Override
        public LeaderboardPost createFromParcel(Parcel in) {
            return new LeaderboardPost(in);
        }

        @Override
        public LeaderboardPost[] newArray(int size) {
            return new LeaderboardPost[size];
        }
    };

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getBonusPoints() {
        return 0;
    }

    @Override
    public int getPbIcon() {
        return 0;
    }

    @Override
    public boolean isThreeMoons() {
        return false;
    }

    @Override
    public int getActivityType() {
        return 0;
    }

    @Override
    public long getTimeAgo() {
        return 0;
    }

    @Override
    public boolean showArrow() {
        return false;
    }

    @Override
    public int getActivityIdFromPT() {
        // -1 is returned where the other fixed defaults here are 0 or false.
        return -1;
    }


    /**
     * A placeholder row for the adapter while a page loads. Apart from its layout it adds no data,
     * and its getters return zero, false or null.
     */
    public static class Loader extends LeaderboardPost implements BaseAdapter.Loader<LeaderboardPost> {
        @Override
        public LeaderboardPost getLoader() {
            // Returns itself, so the placeholder serves as its own item.
            return this;
        }

        @Override
        public int getResLayoutId() {
            // Uses the progress layout instead of a normal leaderboard row.
            return R.layout.layout_progress;
        }

        @Override
        public RT getRt(Context context) {
            return null;
        }

        @Override
        public int getPoints() {
            return 0;
        }

        @Override
        public int getActivityType() {
            return 0;
        }

        @Override
        public int getBonusPoints() {
            return 0;
        }

        @Override
        public long getTimeAgo() {
            return 0;
        }

        @Override
        public boolean showArrow() {
            return false;
        }

        @Override
        public boolean isThreeMoons() {
            return false;
        }

        @Override
        public boolean getChecked() {
            return false;
        }
    }
}
