/*
 * Holds one video entry (video path, thumbnail, exercise id, name and type) that Gson fills from
 * JSON through the serialized names, and flattens it into an Android Parcel so it can be passed
 * between components. Writing and reading go field by field in one fixed order.
 */
package com.allalio.goliazapp.activities.audios.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Video(var video: String?,
            @field:SerializedName("video_thumbnail") var videoThumbnail: String?,
            @field:SerializedName("exo_id") var exoId: Int,
            @field:SerializedName("exo_name") var exoName: String?,
            @field:SerializedName("exo_type") var exoType: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this write order matched to the constructor argument order in createFromParcel, because
     * Parcel values are read back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(video)
        parcel.writeString(videoThumbnail)
        parcel.writeInt(exoId)
        parcel.writeString(exoName)
        parcel.writeInt(exoType)
    }

    class Creator : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
         @JvmField val CREATOR: Parcelable.Creator<Video> = Creator()
    }
}
