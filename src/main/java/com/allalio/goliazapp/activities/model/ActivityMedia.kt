/*
 * Holds three nullable strings describing a media item. Gson fills them from JSON, where name
 * comes from the audio_name key, and Android components pass the object to each other as a
 * Parcelable.
 */
package com.allalio.goliazapp.activities.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ActivityMedia(
    @SerializedName("audio_name") var name: String? = "",
    var loop_thumbnail: String? = "",
    var loop: String? = ""
) :
    Parcelable {

    /**
     * Reads the strings in the same order writeToParcel writes them: name, loop_thumbnail, loop.
     * Changing either order would put the values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(loop_thumbnail)
        parcel.writeString(loop)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityMedia> {
        override fun createFromParcel(parcel: Parcel): ActivityMedia {
            return ActivityMedia(parcel)
        }

        override fun newArray(size: Int): Array<ActivityMedia?> {
            return arrayOfNulls(size)
        }
    }
}
