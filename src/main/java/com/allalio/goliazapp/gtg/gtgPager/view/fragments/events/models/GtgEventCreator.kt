/*
 * Holds an event creator's id, photo path, name and admin flag, and carries them through a Parcel.
 * The Parcel constructor reads a long, two strings and an int-encoded boolean in writeToParcel's
 * order, because GtgEvent writes this data inline inside its own parcel.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models

import android.os.Parcel
import android.os.Parcelable

data class GtgEventCreator(
    val id: Long = -1,
    val photo: String = "",
    val name: String = "",
    val is_admin: Boolean = false
): Parcelable{

    constructor(p: Parcel) : this(
        p.readLong(),
        p.readString()!!,
        p.readString()!!,
        p.readInt() != 0
    )

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeLong(id)
        p.writeString(photo)
        p.writeString(name)
        p.writeInt(if(is_admin) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR: Parcelable.Creator<GtgEventCreator> {
        override fun createFromParcel(p: Parcel) = GtgEventCreator(p)
        override fun newArray(size: Int) = arrayOfNulls<GtgEventCreator?>(size)
    }
}
