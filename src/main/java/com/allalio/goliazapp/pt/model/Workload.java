/*
 * Carries one workout entry between Android components as a Parcel and presents it in lists
 * through WorkloadFragment.IPt and IActiv. The Parcel constructor and writeToParcel move the same
 * fields in the same order, and CREATOR uses that constructor to rebuild an entry. The display
 * getters derive from two flags. The personal-best icon and the formatted time appear only when
 * the entry is done in the current pt. The remaining IActiv getters return fixed values.
 */
package com.allalio.goliazapp.pt.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public class Workload implements Parcelable, WorkloadFragment.IPt, IActiv {

    public long id;
    public String name;
    public int custom_wod;
    public int pt_order;
    public int rounds;

    /**
     * Read only by getStringValue, and only while is_done_in_current_pt is true.
     */
    public int pb_done_time;
    public boolean is_done_in_current_pt;
    public boolean is_personal_best;

    /**
     * Reads the fields in the same order writeToParcel writes them, so the two must be changed
     * together. All fields travel through the parcel.
     */
    protected Workload(Parcel in) {
        custom_wod = in.readInt();
        pt_order = in.readInt();
        rounds = in.readInt();
        // Each boolean crosses the parcel as one byte, and any nonzero byte reads back as true,
        // which matches the 1 or 0 written by writeToParcel.
        is_done_in_current_pt = in.readByte() != 0;
        id = in.readLong();
        name = in.readString();
        pb_done_time = in.readInt();
        is_personal_best = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(custom_wod);
        dest.writeInt(pt_order);
        dest.writeInt(rounds);
        dest.writeByte((byte) (is_done_in_current_pt ? 1 : 0));
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(pb_done_time);
        dest.writeByte((byte) (is_personal_best ? 1 : 0));
    }

    /**
     * Parcelable requires this public static CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<Workload> CREATOR = new Creator<Workload>() {
        @Override
        public Workload createFromParcel(Parcel in) {
            return new Workload(in);
        }

        @Override
        public Workload[] newArray(int size) {
            return new Workload[size];
        }
    };

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isThreeMoons() {
        // Only a custom_wod of exactly 0 counts as three-moons, and every other value, negative
        // ones included, does not.
        return custom_wod == 0;
    }

    @Override
    public RT getRt(Context context) {
        return null;
    }

    @Override
    public long getTimeAgo() {
        return 0;
    }

    @Override
    public boolean showArrow() {
        return true;
    }

    @Override
    public int getPbIcon() {
        // Both flags must be true: a personal best that is not done in the current pt shows no
        // icon, and 0 stands for no drawable.
        return is_done_in_current_pt && is_personal_best ? R.drawable.ic_pb_24dp : 0;
    }

    @Override
    public boolean getChecked() {
        return is_done_in_current_pt;
    }

    @Override
    public int getActivityType() {
        return 0;
    }

    @Override
    public int getPoints() {
        return 0;
    }

    @Override
    public int getBonusPoints() {
        return 0;
    }

    @Override
    public int getActivityIdFromPT() {
        return -1;
    }

    @Override
    public String getStringValue() {
        // Null when the entry is not done, so the caller gets no time to show; otherwise
        // pb_done_time goes through DateTimeUtils.getTimeFormatted.
        return is_done_in_current_pt ? DateTimeUtils.getTimeFormatted(pb_done_time) : null;
    }
}
