/*
 * Carries one voice file's data from Gson-parsed server JSON into Android parcels. Gson fills the
 * public fields directly. writeToParcel and the Parcel constructor must keep the same field order
 * so that CREATOR can rebuild an Audio after it crosses an Intent or Bundle.
 */
package com.allalio.goliazapp.activities.audios.audioactivity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.challenges.model.FileInfo;
import com.google.gson.annotations.SerializedName;

/**
 * One voice file of an audio workout: its id, the server path of the file, the voice's name and
 * the file's size, bitrate and length. temp marks the stand-in made while no voice is stored yet.
 */
public class Audio implements Parcelable {

    public int id;

    public String audio;

    public String name;

    public boolean temp;

    /**
     * Server JSON may name this object either file_info or audio_file, and Gson maps both keys to
     * this field.
     */
    @SerializedName(value = "file_info", alternate = {"audio_file"})
    public FileInfo fileInfo;

    public Audio(int id, String audio, String name, boolean temp, FileInfo fileInfo) {
        this.id = id;
        this.audio = audio;
        this.name = name;
        this.temp = temp;
        this.fileInfo = fileInfo;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value.
     */
    protected Audio(Parcel in) {
        id = in.readInt();
        audio = in.readString();
        name = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        temp = in.readInt() != 0;
        // FileInfo's class loader is needed to unparcel the nested object.
        fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getAudio() {
        return audio;
    }

    public String getName() {
        return name;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(audio);
        dest.writeString(name);
        dest.writeInt(temp ? 1 : 0);
        // fileInfo may be null; writeParcelable records that, so readParcelable gives null back.
        dest.writeParcelable(fileInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild Audio objects from a parcel.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
