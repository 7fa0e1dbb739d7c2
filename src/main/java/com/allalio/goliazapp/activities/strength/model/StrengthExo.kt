/*
 * A strength exercise record, filled by Gson through the serialized field names and passed between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Each nullable nested value is written behind a 0/1 presence int, so
 * both sides must change together. The nested Pb, Lt and ActivityMeta types parcel themselves in
 * the same way. The helper checks then decide whether personal-best, last-time, pace, plan and
 * media values are shown as real values or as -1 or false.
 */
package com.allalio.goliazapp.activities.strength.model

import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.activities.model.ActivityMedia
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.premium.subscription.models.IFreeItem
import com.allalio.goliazapp.questions.model.Question
import com.allalio.goliazapp.settings.model.Media
import com.google.gson.annotations.SerializedName

/**
 * Sorting uses the name only, while DataManager lookups use strengthId; generated equals and
 * hashCode compare every constructor property.
 */
data class StrengthExo(
    @SerializedName("id") var strengthId: Int,
    @SerializedName("video") var media: Media?,
    var name: String,
    var questions: ArrayList<Question>?,
    var pb: Pb?,
    var lt: Lt?,
    var type: Int,
    @SerializedName("activity_meta") var metadata: ActivityMeta?,
    @SerializedName("has_pb") var hasPb: Boolean,
    var is_free: Boolean,
    @SerializedName("is_new") var isNew: Boolean,
    @SerializedName("activity_media") var ActivityMedia: ActivityMedia?,
    var points: Int,
    var planValue: Int,
    var ptActivityId : Int = -1
): IFreeItem, Comparable<StrengthExo>, DataManager.IIdentifiable, Parcelable {

    companion object {
        /**
         * Type codes checked by isReps and isHold; any other type value makes both of them return
         * false.
         */
        const val TYPE_REPS = 1
        const val TYPE_TIME = 3

        @JvmField
        val CREATOR = object : Parcelable.Creator<StrengthExo> {
            override fun createFromParcel(parcel: Parcel): StrengthExo {
                return StrengthExo(parcel)
            }

            override fun newArray(size: Int): Array<StrengthExo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fields are read in the same order as writeToParcel below. media pairs writeParcelable with
     * readParcelable, and the other nested objects are read through their CREATORs after a
     * presence int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(StrengthExo::class.java.classLoader),
        parcel.readString()!!,
        parcel.readInt().let {
            // A flag of 0 restores null, while a flag of 1 with a count of 0 restores an empty
            // list, so null and empty stay distinct.
            if (it == 0) null
            else arrayListOf<Question>().apply {
                repeat(parcel.readInt()) {
                    add(Question.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else Pb.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Lt.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else ActivityMeta.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null
        else com.allalio.goliazapp.activities.model.ActivityMedia.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Level 0 is a valid last time, so an Lt of 0 yields 0; a null Lt or a level of -1 yields -1.
     */
    val ltValue: Int
        get() = if (hasValidLt()) lt!!.level else -1

    /**
     * A personal best needs a level above 0, so an Lt-like level of 0 here yields -1; for example,
     * Pb(0) gives -1 and Pb(5) gives 5.
     */
    val pbValue: Int
        get() = if (hasValidPb()) pb!!.level else -1

    fun hasPace(): Boolean {
        return metadata?.hasPace() ?: false
    }

    fun hasPlanValue(): Boolean {
        return planValue > 0
    }

    /**
     * A missing Lt maps to -1, which fails the check, so both null and negative levels count as
     * invalid.
     */
    fun hasValidLt(): Boolean {
        return (if (lt == null) -1 else lt!!.level) > -1
    }

    /**
     * True only when media and its resource are present and the resource has at least one
     * character.
     */
    fun hasMedia(): Boolean {
        return (media?.resource?.length ?: 0) > 0
    }

    /**
     * Unlike hasValidLt, a level of 0 is rejected here, matching pbValue.
     */
    fun hasValidPb(): Boolean {
        return (if (pb == null) 0 else pb!!.level) > 0
    }

    fun isHold(): Boolean {
        return type == TYPE_TIME
    }

    fun isReps(): Boolean {
        return type == TYPE_REPS
    }

    override fun isFree() : Boolean = is_free

    data class Pb(var level: Int) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(level)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Pb> {
                override fun createFromParcel(parcel: Parcel): Pb {
                    return Pb(parcel)
                }

                override fun newArray(size: Int): Array<Pb?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Lt is a plain class, so StrengthExo equality compares Lt instances by reference rather than
     * by level.
     */
    class Lt(var level: Int) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readInt())

        /**
         * Applies the same rule as hasValidLt, level 0 and above.
         */
        fun hasLastTime(): Boolean {
            return level > -1
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(level)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Lt> {
                override fun createFromParcel(parcel: Parcel): Lt {
                    return Lt(parcel)
                }

                override fun newArray(size: Int): Array<Lt?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    data class ActivityMeta(
        @SerializedName("exo_label") var exoLabel: String?,
        var exo: Int,
        var points: Float,
        var pace: Int
    ) : Parcelable {
        /**
         * exoLabel may be null because readString and writeString both accept null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(exoLabel)
            parcel.writeInt(exo)
            parcel.writeFloat(points)
            parcel.writeInt(pace)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * A pace of 0 or below means no pace, so StrengthExo.hasPace returns false when it is not
         * positive or when metadata is null.
         */
        fun hasPace(): Boolean {
            return pace > 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ActivityMeta> {
                override fun createFromParcel(parcel: Parcel): ActivityMeta {
                    return ActivityMeta(parcel)
                }

                override fun newArray(size: Int): Array<ActivityMeta?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * String.compareTo is case-sensitive, and two exercises with the same name compare as 0
     * whatever their ids.
     */
    override fun compareTo(other: StrengthExo): Int {
        return name.compareTo(other.name)
    }

    override fun getId() : Long = strengthId.toLong()

    /**
     * Any change in order or in presence flags here must be matched in the Parcel constructor
     * above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(strengthId)
        parcel.writeParcelable(media, flags)
        parcel.writeString(name)
        // The 0/1 flag comes before the count, so the reader can tell null apart from an empty
        // list.
        if (questions == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(questions!!.size)
            questions!!.forEach { question ->
                question.writeToParcel(parcel, flags)
            }
        }
        if (pb == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pb!!.writeToParcel(parcel, flags)
        }
        if (lt == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lt!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(type)
        if (metadata == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            metadata!!.writeToParcel(parcel, flags)
        }
        // Booleans are stored as ints and read back with != 0.
        parcel.writeInt(if (hasPb) 1 else 0)
        parcel.writeInt(if (is_free) 1 else 0)
        parcel.writeInt(if (isNew) 1 else 0)
        // The property name hides the ActivityMedia type inside this class, which is why the
        // constructor reaches the type's CREATOR by its fully qualified name.
        if (ActivityMedia == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ActivityMedia!!.writeToParcel(parcel, flags)
        }
        // The final three ints must stay in the order points, planValue, ptActivityId to match the
        // reader.
        parcel.writeInt(points)
        parcel.writeInt(planValue)
        parcel.writeInt(ptActivityId)
    }

    override fun describeContents(): Int {
        return 0
    }

}
