/*
 * One exercise result from a history post, carried between screens as a Parcelable and adapted to
 * IActiv so the activity adapter can show it as a row. The row label comes from the post title and
 * the time value from the record date. The displayed value and the icon from getPbIcon depend on
 * whether a weight was recorded.
 */
package com.allalio.goliazapp.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public class HistoryExoData implements Parcelable, DataManager.IIdentifiable, IActiv {
    public long id; //An exo id
    public String name; //An exo name
    public long date;
    public int pace, time;

    public String title; //Post title (if not null)
    public long post_id;
    public int weight;

    /**
     * Reads in the same order writeToParcel writes, so the two must change together.
     */
    protected HistoryExoData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        date = in.readLong();
        pace = in.readInt();
        time = in.readInt();
        title = in.readString();
        post_id = in.readLong();
        weight = in.readInt();
    }

    public static final Creator<HistoryExoData> CREATOR = new Creator<HistoryExoData>() {
        @Override
        public HistoryExoData createFromParcel(Parcel in) {
            return new HistoryExoData(in);
        }

        @Override
        public HistoryExoData[] newArray(int size) {
            return new HistoryExoData[size];
        }
    };

    @Override
    public int getActivityType() {
        return 0;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeInt(pace);
        dest.writeInt(time);
        dest.writeString(title);
        dest.writeLong(post_id);
        dest.writeInt(weight);
    }

    /**
     * Returns the post title rather than the exercise name field.
     */
    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getActivityIdFromPT() {
        return -1;
    }

    @Override
    public boolean getChecked() {
        return false;
    }

    /**
     * Hands the raw record date to the caller as its time-ago value.
     */
    @Override
    public long getTimeAgo() {
        return date;
    }

    /**
     * Weight takes priority: a weight of 80 gives "80 " plus the kilogram label chosen for 80.
     * With weight 0, a nonzero time is formatted by DateTimeUtils, and a time of 0 gives null.
     */
    @Override
    public String getStringValue() {
        if (weight != 0) return weight + " " + ActivityLabelHelper.Companion.getKgsLabel(weight);
        else return time == 0 ? null : DateTimeUtils.getTimeFormatted(time);
    }

    @Override
    public int getPoints() {
        return 0;
    }

    /**
     * Any nonzero weight selects the weight icon; otherwise the general icon is used.
     */
    @Override
    public int getPbIcon() {
        if (weight != 0) return R.drawable.ic_weight_pb_24dp;
        return R.drawable.ic_pb_icon_32dp;
    }

    @Override
    public boolean isThreeMoons() {
        return false;
    }

    @Override
    public RT getRt(Context c) {
        return null;
    }

    @Override
    public boolean showArrow() {
        return false;
    }

    @Override
    public int getBonusPoints() {
        return 0;
    }
}
