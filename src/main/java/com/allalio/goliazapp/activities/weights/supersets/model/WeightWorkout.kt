/*
 * Holds one weights workout and makes it Parcelable with a hand-written field order, so it can be
 * passed between Android components. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same sequence. Nullable fileInfo and repetitions are each preceded by an int flag.
 * The companion object maps the numeric workout type to a localized, capitalized label.
 * getRepsStringFromList turns the repetitions list into a single spaced string for display.
 */
package com.allalio.goliazapp.activities.weights.supersets.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.model.FileInfo
import com.allalio.goliazapp.premium.subscription.models.IFreeItem
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class WeightWorkout(
    @get:JvmName("getIdValue")
    var id: Int = 0,
    var name: String = "",
    var reps: String = "",
    var rest: String = "",
    var is_free: Boolean = false,
    var type_workout: Int = 0,
    var audio: String? = null,
    @SerializedName("file_info")
    var fileInfo: FileInfo? = null,
    var repetitions: ArrayList<Int>? = null
) : Parcelable, DataManager.IIdentifiable, IFreeItem {

    companion object {
        private const val TYPE_CONDITIONING = 1
        private const val TYPE_HYPERTROPHY = 2
        private const val TYPE_STRENGTH = 3


        @JvmField
        val CREATOR: Parcelable.Creator<WeightWorkout> = Creator()

        /**
         * Looks up the uppercase string resource for the type, lowercases it, then uppercases only
         * its first character. For example, "STRENGTH" becomes "strength" and then "Strength". Any
         * type other than 1, 2 or 3 yields an empty string.
         */
        fun getWorkoutLabel(context: Context, type: Int): String {
            fun titleCase(s: String): String = if (s.isEmpty()) s
            else {
                val ch = s[0]
                val cap = if (ch.isLowerCase()) ch.titlecase(Locale.getDefault()) else ch.toString()
                cap + s.substring(1)
            }

            return when (type) {
                TYPE_CONDITIONING -> titleCase(
                    context.getString(R.string.conditioning_uppercase).lowercase(Locale.getDefault())
                )
                TYPE_HYPERTROPHY -> titleCase(
                    context.getString(R.string.hypertrophy_uppercase).lowercase(Locale.getDefault())
                )
                TYPE_STRENGTH -> titleCase(
                    context.getString(R.string.strength_uppercase).lowercase(Locale.getDefault())
                )
                else -> ""
            }
        }
    }

    class Creator : Parcelable.Creator<WeightWorkout> {
        /**
         * Reads in exactly the order writeToParcel writes. The non-null assertions on name, reps
         * and rest throw if those slots hold a null string.
         */
        override fun createFromParcel(parcel: Parcel): WeightWorkout {
            val id = parcel.readInt()
            val name = parcel.readString()!!
            val reps = parcel.readString()!!
            val rest = parcel.readString()!!
            val isFree = parcel.readInt() != 0
            val typeWorkout = parcel.readInt()
            val audio = parcel.readString()
            // A flag of 0 means fileInfo was null; any other value means a FileInfo body follows
            // directly.
            val fileInfo = if (parcel.readInt() == 0) null else FileInfo.CREATOR.createFromParcel(parcel)
            var repetitions: ArrayList<Int>? = null
            // The list layout is a presence flag, then the size, then that many ints.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<Int>(size)
                for (i in 0 until size) list.add(parcel.readInt())
                repetitions = list
            }
            return WeightWorkout(id, name, reps, rest, isFree, typeWorkout, audio, fileInfo, repetitions)
        }

        override fun newArray(size: Int) = arrayOfNulls<WeightWorkout>(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(reps)
        parcel.writeString(rest)
        parcel.writeInt(if (is_free) 1 else 0)
        parcel.writeInt(type_workout)
        parcel.writeString(audio)
        // The 0/1 flags let the reader tell a missing value apart from an empty one.
        if (fileInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fileInfo!!.writeToParcel(parcel, flags)
        }

        if (repetitions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(repetitions!!.size)
            for (rep in repetitions!!) parcel.writeInt(rep)
        }
    }

    /**
     * Widens the Int id to the Long that IIdentifiable expects.
     */
    override fun getId(): Long = id.toLong()

    override fun isFree(): Boolean = is_free

    override fun toString(): String = name

    /**
     * Joins the values with four spaces between them and none after the last. For example, [10, 8,
     * 6] gives "10    8    6". A null or empty list gives "".
     */
    fun getRepsStringFromList(): String {
        var repsString = ""
        val lastIndex = repetitions?.lastIndex

        repetitions?.forEachIndexed { i, index ->
            repsString += (if (lastIndex != null && i == lastIndex) "$index" else "$index    ")
        }

        return repsString
    }
}
