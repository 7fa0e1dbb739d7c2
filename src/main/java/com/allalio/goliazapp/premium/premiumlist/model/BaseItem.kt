/*
 * BaseItem holds one list entry's flags, levels, rank bounds, labels and optional Photo, and
 * travels between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must write and read the same fields in the same order and with the same types, or every later
 * field is misread. The Photo is preceded by a 0/1 presence marker. Sorting uses only the title,
 * while equals and hashCode compare every property.
 */
package com.allalio.goliazapp.premium.premiumlist.model

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.base.Photo

/**
 * Because equals, hashCode and toString are written out below, Kotlin uses them instead of the
 * generated ones, so a new property must be added to each of them and to both parcel methods by
 * hand.
 */
data class BaseItem(
    var id: Long = -1,
    var isPremium: Boolean = false,
    var isFree: Boolean = false,
    var isNew: Boolean = false,
    var isExcluded: Boolean = false,
    var title: String = "",
    var type: Int = TYPE_DEFAULT,
    var cardioLevel: Int = 0,
    var strengthLevel: Int = 0,
    var muscleGroups: String = "",
    var otherFilters: String = "",
    var min_rank: Int = -1,
    var max_rank: Int = -1,
    var points: Int = 0,
    var done_time: Int = 0,
    var custom_wod: Int = 0,
    var photo: Photo? = null,
    var hasAllMuscles: Boolean = false,
    var rankLabel: String = "",
    var hasLasTime: Boolean = false,
    var subtitle: String = ""
) : Parcelable, Comparable<BaseItem> {
    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_WORKOUT = 1
        const val TYPE_PREMIUM = 2
        const val TYPE_ROUTINE = 3
        const val TYPE_AUDIO = 4
        const val TYPE_WEIGHT_WORKOUT = 5
        const val TYPE_SUPERSET_WORKOUT = 6

        @JvmField
        val CREATOR: Parcelable.Creator<BaseItem> = Creator()
    }

    class Creator : Parcelable.Creator<BaseItem> {
        override fun createFromParcel(parcel: Parcel): BaseItem {
            // Arguments are read in the same order writeToParcel writes them. Booleans come back
            // true for any nonzero int. readString()!! throws if a null string is read, which
            // writeToParcel never produces because every String property is non-null.
            return BaseItem(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else Photo.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
            )
        }

        /**
         * Returns an array of n nulls for the framework to fill.
         */
        override fun newArray(n: Int): Array<BaseItem?> {
            return arrayOfNulls<BaseItem>(n)
        }
    }

    /**
     * Orders by title alone, comparing UTF-16 code units and so case-sensitive: "Zumba" sorts
     * before "abs" because 'Z' (90) < 'a' (97). Two items with equal titles compare as 0 even when
     * equals returns false.
     */
    override fun compareTo(other: BaseItem): Int {
        return this.title.compareTo(other.title)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseItem) return false
        // Each property is checked in declaration order, and the first difference returns false.
        if (id != other.id) return false
        if (isPremium != other.isPremium) return false
        if (isFree != other.isFree) return false
        if (isNew != other.isNew) return false
        if (isExcluded != other.isExcluded) return false

        if (title != other.title) return false
        if (type != other.type) return false
        if (cardioLevel != other.cardioLevel) return false
        if (strengthLevel != other.strengthLevel) return false
        if (muscleGroups != other.muscleGroups) return false
        if (otherFilters != other.otherFilters) return false
        if (min_rank != other.min_rank) return false
        if (max_rank != other.max_rank) return false
        if (points != other.points) return false
        if (done_time != other.done_time) return false
        if (custom_wod != other.custom_wod) return false
        // Kotlin's != on the nullable Photo is null-safe, so two null photos count as equal.
        if (photo != other.photo) return false
        if (hasAllMuscles != other.hasAllMuscles) return false
        if (rankLabel != other.rankLabel) return false
        if (hasLasTime != other.hasLasTime) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    /**
     * Depends only on rankLabel, not on min_rank or max_rank.
     */
    fun hasRank(): Boolean {
        return rankLabel.isNotEmpty()
    }

    @Override
    override fun hashCode(): Int {
        // Uses the same properties as equals, so equal items always hash alike. Each step
        // multiplies by 31 and adds the next value, with booleans as 1/0, and Int overflow wraps.
        // For example, id 5 with isPremium true gives 31*5+1 = 156 after two steps.
        var result = id.hashCode()
        result = 31 * result + (if (isPremium) 1 else 0)
        result = 31 * result + (if (isFree) 1 else 0)
        result = 31 * result + (if (isNew) 1 else 0)
        result = 31 * result + (if (isExcluded) 1 else 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + type
        result = 31 * result + cardioLevel
        result = 31 * result + strengthLevel
        result = 31 * result + muscleGroups.hashCode()
        result = 31 * result + otherFilters.hashCode()
        result = 31 * result + min_rank
        result = 31 * result + max_rank
        result = 31 * result + points
        result = 31 * result + done_time
        result = 31 * result + custom_wod
        // A null photo contributes 0.
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + (if (hasAllMuscles) 1 else 0)
        result = 31 * result + rankLabel.hashCode()
        result = 31 * result + (if (hasLasTime) 1 else 0)
        result = 31 * result + subtitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseItem(id=$id, isPremium=$isPremium, isFree=$isFree, isNew=$isNew, isExcluded=$isExcluded, title=$title, type=$type, cardioLevel=$cardioLevel, strengthLevel=$strengthLevel, muscleGroups=$muscleGroups, otherFilters=$otherFilters, min_rank=$min_rank, max_rank=$max_rank, points=$points, done_time=$done_time, custom_wod=$custom_wod, photo=$photo, hasAllMuscles=$hasAllMuscles, rankLabel=$rankLabel, hasLasTime=$hasLasTime, subtitle=$subtitle)"
    }

    @Override
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The field order here is the wire format that createFromParcel reads back.
        parcel.writeLong(id)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (isExcluded) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeInt(cardioLevel)
        parcel.writeInt(strengthLevel)
        parcel.writeString(muscleGroups)
        parcel.writeString(otherFilters)
        parcel.writeInt(min_rank)
        parcel.writeInt(max_rank)
        parcel.writeInt(points)
        parcel.writeInt(done_time)
        parcel.writeInt(custom_wod)
        // Copying the var into a local val lets the compiler smart-cast it to non-null.
        val photo = this.photo
        if (photo == null) {
            // A 0 marker with no Photo data after it is read back as a null photo.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            photo.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (hasAllMuscles) 1 else 0)
        parcel.writeString(rankLabel)
        parcel.writeInt(if (hasLasTime) 1 else 0)
        parcel.writeString(subtitle)
    }
}
