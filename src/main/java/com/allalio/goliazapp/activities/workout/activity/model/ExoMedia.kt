/*
 * Parcelable pair of a video id and optional activity media, handed to the looping pager as one
 * entry per exercise.
 */
package com.allalio.goliazapp.activities.workout.activity.model

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.activities.model.ActivityMedia

class ExoMedia : Parcelable {

    var videoId: Long
    var media: ActivityMedia?

    constructor(videoId: Long, media: ActivityMedia?) {
        this.videoId = videoId
        this.media = media
    }

    // The media is preceded by a presence flag: 0 means null
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        if (parcel.readInt() == 0) null else ActivityMedia.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * The order must match the parcel constructor: id, then a presence flag, then the media only
     * when the flag is 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(videoId)
        val media = this.media
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The media is written inline, so the reader rebuilds it through ActivityMedia.CREATOR
            // directly.
            media.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's parcel machinery finds it as the required static creator field.
     */
    companion object CREATOR : Parcelable.Creator<ExoMedia> {
        override fun createFromParcel(parcel: Parcel): ExoMedia {
            return ExoMedia(parcel)
        }

        override fun newArray(size: Int): Array<ExoMedia?> {
            return arrayOfNulls(size)
        }
    }
}
