/*
 * Holds up to five nullable image strings that Gson maps from the JSON keys "1" to "5". The class
 * is Parcelable so the set can be passed between Android components.
 */
package com.allalio.goliazapp.shared.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Images
    (@SerializedName("1")val first : String? = "",
                                          @SerializedName("2")val second : String? = "",
                                          @SerializedName("3")val third : String? = "",
                                          @SerializedName("4")val four : String? = "",
                                          @SerializedName("5")val fifth : String? = ""): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Writes the five fields in a fixed order, and createFromParcel must read them back in exactly
    // this order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
        parcel.writeString(third)
        parcel.writeString(four)
        parcel.writeString(fifth)
    }

    companion object CREATOR : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images {
            // Each readString call takes the next value, so the five calls fill first through
            // fifth by position. A null that was written comes back as null.
            return Images(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }
}
