/*
 * Holds four exercise counts (burpees, situps, squats and pushups), read from JSON keys with the
 * num_ prefix, and Android components pass it between them as a Parcelable. The Parcel constructor
 * reads the four ints in the order writeToParcel writes them, so the two must change together.
 */
package com.allalio.goliazapp.pt.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NextRank(
        @SerializedName("num_burpees") var burpees: Int,
        @SerializedName("num_situps") var situps: Int,
        @SerializedName("num_squats") var squats: Int,
        @SerializedName("num_pushups") var pushups: Int) : Parcelable {

    /**
     * Sets all four counts to 0.
     */
    constructor() : this(0, 0, 0, 0)

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * Two objects are equal only when all four counts match; hashCode uses the same four fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextRank) return false

        if (burpees != other.burpees) return false
        if (situps != other.situps) return false
        if (squats != other.squats) return false
        if (pushups != other.pushups) return false

        return true
    }

    override fun hashCode(): Int {
        // The fold starts from burpees; for example, counts 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 =
        // 31810.
        var result = burpees
        result = 31 * result + situps
        result = 31 * result + squats
        result = 31 * result + pushups
        return result
    }

    override fun toString(): String {
        return "NextRank(burpees=$burpees, situps=$situps, squats=$squats, pushups=$pushups)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeInt(burpees)
            it.writeInt(situps)
            it.writeInt(squats)
            it.writeInt(pushups)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as the static field Android reads when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NextRank> = object : Parcelable.Creator<NextRank> {
            override fun createFromParcel(source: Parcel) = NextRank(source)

            override fun newArray(size: Int) = arrayOfNulls<NextRank?>(size)
        }
    }
}
