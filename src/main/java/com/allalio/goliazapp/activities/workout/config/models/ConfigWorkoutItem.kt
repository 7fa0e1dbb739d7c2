/*
 * Row model for the workout configuration list. Each row is either a round header or an exercise
 * that can carry a replacement and an exclusion flag. A row can be sent through a Parcel, but only
 * type, title, exo and round survive the round trip.
 */
package com.allalio.goliazapp.activities.workout.config.models

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.activities.workout.models.WorkoutExo

class ConfigWorkoutItem : Parcelable {

    companion object {
        //Header of the type: [ROUND 1/2]
        const val TYPE_HEADER = 1
        //Normal item with editable weight and rep
        const val TYPE_ITEM = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConfigWorkoutItem> {
            override fun createFromParcel(parcel: Parcel) = ConfigWorkoutItem(parcel)
            override fun newArray(size: Int): Array<ConfigWorkoutItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Either TYPE_HEADER or TYPE_ITEM, and isHeader checks only for TYPE_HEADER, so any other
     * value counts as an item.
     */
    var type: Int
    var title: String?
    var exo: WorkoutExo?
    var round: Int
    /**
     * Neither replacement nor isExcluded is written to the parcel, so a rebuilt copy has no
     * replacement and isExcluded set to false.
     */
    var replacement: WorkoutExo? = null
    var isExcluded: Boolean = false

    val isHeader: Boolean
        get() {
            return type == TYPE_HEADER
        }

    constructor(type: Int, title: String?, exo: WorkoutExo?, round: Int) {
        this.type = type
        this.title = title
        this.exo = exo
        this.round = round
    }

    // The exo is preceded by a presence flag: 0 means null
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else WorkoutExo.CREATOR.createFromParcel(parcel),
        parcel.readInt()
    ) {
    }

    fun hasReplacement(): Boolean {
        return replacement != null
    }

    /**
     * Writes type, title, the exo flag and exo, then round; the parcel constructor reads them back
     * in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(title)
        val exo = this.exo
        if (exo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exo.writeToParcel(parcel, flags)
        }
        parcel.writeInt(round)
    }

    override fun describeContents(): Int {
        return 0
    }

}
