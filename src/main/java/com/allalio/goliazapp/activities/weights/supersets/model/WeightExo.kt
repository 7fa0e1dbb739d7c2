/*
 * Holds one exercise as parsed by Gson, with JSON "id" mapped to exoId and per-workout pbs and lts
 * strings that SupersetExo.setWeightExo reads. Identity rests on the id alone, and the class
 * parcels itself field by field.
 */
package com.allalio.goliazapp.activities.weights.supersets.model

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.activities.model.ActivityMedia
import com.allalio.goliazapp.base.DataManager
import com.google.gson.annotations.SerializedName

data class WeightExo(
    @SerializedName("id")
    var exoId: Int = -1,
    var name: String? = "",
    var wods_done_broken: String? = null,
    var exo_type: Int = 0,
    var pbs: String? = null,
    var lts: String? = "",
    @SerializedName("is_free") var isFree: Boolean = false,

    var video: String? = "",
    @SerializedName("video_thumbnail") var videoThumbnail: String? = null,
    @SerializedName("activity_media") var activityMedia: ActivityMedia? = null,
) : Parcelable, DataManager.IIdentifiable {

    override fun getId() : Long = exoId.toLong()

    /**
     * Null and "" both count as having no lt data, so SupersetExo never parses an empty entry.
     */
    fun hasLt(): Boolean {
        return lts?.isNotEmpty() ?: false
    }

    /**
     * Arguments follow writeToParcel's order; the flag int decides whether ActivityMedia is read,
     * and isFree comes back from its 1/0 int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ActivityMedia.CREATOR.createFromParcel(parcel)
    )

    /**
     * Comparing only the id overrides data-class equality, so two instances with different names
     * or pbs but the same id are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is WeightExo && this.id == other.id

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exoId)
        parcel.writeString(name)
        parcel.writeString(wods_done_broken)
        parcel.writeInt(exo_type)
        parcel.writeString(pbs)
        parcel.writeString(lts)
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeString(video)
        parcel.writeString(videoThumbnail)
        val activityMedia = this.activityMedia
        if (activityMedia == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            activityMedia.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeightExo> {
        override fun createFromParcel(parcel: Parcel): WeightExo {
            return WeightExo(parcel)
        }

        override fun newArray(size: Int): Array<WeightExo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns just the name, or "null" when name is null.
     */
    override fun toString(): String = name.toString()
}
