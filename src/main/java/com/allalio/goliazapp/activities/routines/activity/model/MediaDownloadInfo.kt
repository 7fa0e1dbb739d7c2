/*
 * Bundles an id, a name and an optional ActivityMedia into one Parcelable. The media is written
 * inline after a presence flag, so it can be null.
 */
package com.allalio.goliazapp.activities.routines.activity.model

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.activities.model.ActivityMedia

class MediaDownloadInfo(var id: Int, var name: String?, var media: ActivityMedia?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        // A leading 0/1 flag marks whether the media follows
        if (parcel.readInt() == 0) null else ActivityMedia.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // Copied into a local so the null check can smart-cast it, which is not allowed directly
        // on a mutable property.
        val media = this.media
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The media's fields follow right after the flag, so the reading constructor must call
            // ActivityMedia's creator at exactly this point.
            media.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaDownloadInfo> {
        override fun createFromParcel(parcel: Parcel): MediaDownloadInfo {
            return MediaDownloadInfo(parcel)
        }

        override fun newArray(size: Int): Array<MediaDownloadInfo?> {
            return arrayOfNulls(size)
        }
    }

}
