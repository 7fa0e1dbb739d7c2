/*
 * Holds one exercise record that can be passed between Android components as a Parcel and is
 * identified by its integer id. writeToParcel and the Parcel constructor handle the same eight
 * fields in the same order, so a field added to one must be added to the other at the same
 * position. Equality compares only id.
 */
package com.allalio.goliazapp.weight.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;

public class WeightExo implements Parcelable, DataManager.IIdentifiable {
    public WeightExo() {
    }

    @Override
    public long getId() {
        return id;
    }

    public int id, exo_type;
    /**
     * pbs packs per-workout personal bests as '|'-separated "workoutId;weight" pairs, which
     * WeightWorkoutExo.setExo parses.
     */
    public String name, wods_done_broken, pbs;
    public boolean is_free;
    public String video, video_thumbnail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.wods_done_broken);
        dest.writeInt(this.exo_type);
        dest.writeString(this.pbs);
        // The flag travels as a byte, 1 for true and 0 for false, and is read back with non-zero
        // meaning true.
        dest.writeByte(this.is_free ? (byte) 1 : (byte) 0);
        dest.writeString(this.video);
        dest.writeString(this.video_thumbnail);
    }

    protected WeightExo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.wods_done_broken = in.readString();
        this.exo_type = in.readInt();
        this.pbs = in.readString();
        this.is_free = in.readByte() != 0;
        this.video = in.readString();
        this.video_thumbnail = in.readString();
    }

    public static final Creator<WeightExo> CREATOR = new Creator<WeightExo>() {
        @Override
        public WeightExo createFromParcel(Parcel source) {
            return new WeightExo(source);
        }

        @Override
        public WeightExo[] newArray(int size) {
            return new WeightExo[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeightExo))
            return false;
        return ((WeightExo) obj).id == id;
    }
}
