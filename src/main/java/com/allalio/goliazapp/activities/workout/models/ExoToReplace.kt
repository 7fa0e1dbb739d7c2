/*
 * Holds one replacement pair, mapped from JSON keys exo_code and replacement, and can be passed
 * through a Parcel.
 */
package com.allalio.goliazapp.activities.workout.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExoToReplace(
    @SerializedName("exo_code") var mainId: Int,
    @SerializedName("replacement") var replacingId: Int): Parcelable {
    /**
     * Reads mainId then replacingId, the same order writeToParcel writes them; changing one order
     * without the other swaps the ids.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mainId)
        parcel.writeInt(replacingId)
    }

    companion object CREATOR : Parcelable.Creator<ExoToReplace> {
        override fun createFromParcel(parcel: Parcel): ExoToReplace {
            return ExoToReplace(parcel)
        }

        override fun newArray(size: Int): Array<ExoToReplace?> {
            return arrayOfNulls(size)
        }
    }
}
