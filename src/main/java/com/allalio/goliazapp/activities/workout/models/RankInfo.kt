/*
 * Holds a points value with an optional label, passed between components as a Parcelable.
 */
package com.allalio.goliazapp.activities.workout.models

import android.os.Parcel
import android.os.Parcelable

data class RankInfo(val points: Int, val label: String?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "points: $points label: $label"
    }

    companion object CREATOR : Parcelable.Creator<RankInfo> {
        override fun createFromParcel(parcel: Parcel): RankInfo {
            // Reads the int then the string, matching writeToParcel's order; the label may come
            // back null.
            return RankInfo(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RankInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(points)
        parcel.writeString(label)
    }
}
