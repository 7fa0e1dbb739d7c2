/*
 * Carries a nullable thumb and cover string and writes them into a Parcel so they can be passed
 * between Android components.
 */
package com.allalio.goliazapp.shared.models

import android.os.Parcel
import android.os.Parcelable

data class ImageSet(val thumb : String? = "",val cover : String?=""): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumb)
        parcel.writeString(cover)
    }

    companion object CREATOR : Parcelable.Creator<ImageSet> {
        override fun createFromParcel(parcel: Parcel): ImageSet {
            // Reads in the same order writeToParcel wrote, thumb first and then cover, because a
            // Parcel keeps no field names.
            return ImageSet(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageSet?> {
            return arrayOfNulls(size)
        }
    }
}
