/*
 * Describes a weight workout: its name, rep and rest text, free-access flag, type code, audio
 * reference and attached file information. It is parcelable and identified by its integer id, and
 * SectionWeight and WeightWorkoutExo extend it. The copy constructor and the Parcel pair each
 * carry the same eight fields, so a new field needs updating in all three places.
 */
package com.allalio.goliazapp.weight.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.challenges.model.FileInfo;
import com.allalio.goliazapp.premium.subscription.models.IFreeItem;
import com.google.gson.annotations.SerializedName;

public class WeightWorkout implements Parcelable, DataManager.IIdentifiable, IFreeItem {
    public WeightWorkout() {
    }

    /**
     * Copies field by field, and fileInfo is shared by reference rather than duplicated.
     */
    public WeightWorkout(WeightWorkout workout) {
        this.id = workout.id;
        this.name = workout.name;
        this.reps = workout.reps;
        this.rest = workout.rest;
        this.is_free = workout.is_free;
        this.type_workout = workout.type_workout;
        this.audio = workout.audio;
        this.fileInfo = workout.fileInfo;
    }

    public int id, type_workout;
    public String name, reps, rest;
    public boolean is_free;
    public String audio;
    /**
     * Gson maps the JSON key file_info onto this camel-case field.
     */
    @SerializedName("file_info")
    public FileInfo fileInfo;

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReps() {
        return reps;
    }

    public String getRest() {
        return rest;
    }

    @Override
    public boolean isFree() {
        return is_free();
    }

    public boolean is_free() {
        return is_free;
    }

    public int getType_workout() {
        return type_workout;
    }

    public String getAudio() {
        return audio;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.reps);
        dest.writeString(this.rest);
        dest.writeByte(this.is_free ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type_workout);
        dest.writeString(this.audio);
        // FileInfo is written as a nested Parcelable together with its class name, which is why
        // the reading side needs FileInfo's class loader.
        dest.writeParcelable(this.fileInfo, flags);
    }

    /**
     * Reads must follow the exact order of writeToParcel. WeightWorkoutExo's Parcel constructor
     * calls this first and then reads its own fields.
     */
    protected WeightWorkout(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.reps = in.readString();
        this.rest = in.readString();
        this.is_free = in.readByte() != 0;
        this.type_workout = in.readInt();
        this.audio = in.readString();
        this.fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
    }

    public static final Creator<WeightWorkout> CREATOR = new Creator<WeightWorkout>() {
        @Override
        public WeightWorkout createFromParcel(Parcel source) {
            return new WeightWorkout(source);
        }

        @Override
        public WeightWorkout[] newArray(int size) {
            return new WeightWorkout[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
