/*
 * Holds a group creator's id, photo and name and parcels them as one Long followed by two strings.
 * The companion is named CREATOR so Gtg's parcel code can call GtgCreator.CREATOR directly.
 */
package com.allalio.goliazapp.gtg.models

import android.os.Parcel
import android.os.Parcelable

data class GtgCreator(val id: Long = -1, val photo: String = "", val name: String = ""): Parcelable {

    companion object CREATOR : Parcelable.Creator<GtgCreator> {

        override fun createFromParcel(parcel: Parcel): GtgCreator {
            return GtgCreator(parcel)
        }

        override fun newArray(size: Int): Array<GtgCreator?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes; the !! holds because both String fields are
     * non-null.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(photo)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

}
