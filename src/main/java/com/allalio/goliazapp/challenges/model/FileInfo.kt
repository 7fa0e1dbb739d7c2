/*
 * Carries a file's size, bitrate and time as a Parcelable value. writeToParcel writes a long, an
 * int and a long, and Creator reads them back in that same order, so the two must change together.
 * Only time can change after construction.
 */
package com.allalio.goliazapp.challenges.model

import android.os.Parcel
import android.os.Parcelable

class FileInfo(
    private val size: Long,
    private val bitrate: Int,
    var time: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "size: $size bitrate: $bitrate time: $time"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(size)
        parcel.writeInt(bitrate)
        parcel.writeLong(time)
    }

    class Creator : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo =
            FileInfo(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong()
            )

        override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR = Creator()

    }
}
