/*
 * Carries a challenge's coach between screens as a Parcelable, with defaults of -1 and nulls when
 * the server leaves fields out.
 */
package com.allalio.goliazapp.challenges.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The coach who runs a challenge, as the server sends it: id, photo path and name.
 */
data class ChallengeCreator(val id: Long = -1, val photo: String? = null, val name: String? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ChallengeCreator> {

        override fun createFromParcel(parcel: Parcel): ChallengeCreator {
            return ChallengeCreator(parcel)
        }

        override fun newArray(size: Int): Array<ChallengeCreator?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads id, photo and name in the order writeToParcel writes them. Changing the order in one
     * place but not the other would mix up the fields.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(photo)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
