/*
 * Holds a pt_id, a nullable created flag and the next and current ranks, and parcels them for
 * passing between Android components. The points property reads and writes straight through to
 * rank, so rank must be set before points is used, or the !! throws. ptVolume exposes volume but
 * substitutes 4 for zero or negative values, so volume 0 gives 4 and volume 6 gives 6.
 */
package com.allalio.goliazapp.pt.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PendingPt(var pt_id: Long = 0, var created: Boolean? = false, @SerializedName("next_rank") var nextRank: NextRank? = null, var rank: Rank? = null) : Parcelable {

    var volume: Int = 0

    var points: Int
        get() = rank!!.points
        set(i) {
            rank!!.points = i
        }

    // Falls back to 4 when no volume has been set.
    val ptVolume: Int
        get() = if (volume <= 0) 4 else volume

    /**
     * Each nullable field follows a presence int written by writeToParcel, and created uses a
     * second int for its value, so true, false and null each round-trip distinctly.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else NextRank.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<Rank>().createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pt_id)
        val created = this.created
        if (created == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (created) 1 else 0)
        }
        if (nextRank == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nextRank?.writeToParcel(parcel, flags)
        }
        if (rank == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rank?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PendingPt> {
        override fun createFromParcel(parcel: Parcel): PendingPt {
            return PendingPt(parcel)
        }

        override fun newArray(size: Int): Array<PendingPt?> {
            return arrayOfNulls(size)
        }
    }
}
