/*
 * Models a personal-training period (workloads, flags, last PT, crosstraining data, start and end
 * times) that the workload screen reads through WorkloadFragment.IPtHeader, with the object acting
 * as its own header. Identity is the id alone, and equals and hashCode ignore every other field.
 * getName returns null until translatedName has been called with a non-null context, which stores
 * the name. Parceling writes presence flags before the nullable list and LastPT, and the private
 * constructor reads the same sequence back, so both sides must change together.
 */
package com.allalio.goliazapp.pt.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.crosstraining.models.Crosstraining
import com.allalio.goliazapp.pt.workload.WorkloadFragment
import com.allalio.goliazapp.shared.utils.Lists
import com.google.gson.annotations.SerializedName

data class OldPersonalTrainer(var workload: ArrayList<Workload>?, var id: Long, @SerializedName("has_pt") var hasPt: Boolean, var subscription: Boolean, @SerializedName("last_pt") var lastPt: LastPT?, var crosstraining: Crosstraining?,
                             @SerializedName("start_date") var startDate: Long, @SerializedName("end_date") var endDate: Long) : Parcelable, WorkloadFragment.IPtHeader {

    private var translatedName: String? = null

    /**
     * Two instances with the same id compare equal even when their workloads or dates differ, so
     * sets and maps treat them as one trainer.
     */
    override fun equals(other: Any?): Boolean {
        return (other is OldPersonalTrainer
                && id == other.id)
    }

    override fun hashCode(): Int {
        // Only id, as in equals, so calling translatedName(context) leaves it unchanged.
        return id.hashCode()
    }

    override fun getStart() = startDate

    override fun getEnd() = endDate

    override fun getName(): String? {
        return translatedName
    }

    override fun getHead(): WorkloadFragment.IPtHeader? {
        return this
    }

    /**
     * Exposes the Workload list to the interface as IPt elements through Lists.castToSuper.
     */
    override fun getItems() = Lists.castToSuper(workload, ArrayList<WorkloadFragment.IPt?>())

    override fun getLabel(context: Context) = context.getString(R.string.my_week)

    override fun describeContents(): Int {
        return 0
    }

    // Stores the translated name when a context is available; returns "" otherwise.
    fun translatedName(context: Context?): String {
        val translation = context?.getString(R.string.workload)
        if (translation != null) {
            translatedName = translation
        }
        return translation ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val workload = this.workload
        // Writes 0 for a null list, or 1 followed by the size and each element, so the reader can
        // tell null apart from an empty list.
        if (workload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(workload.size)
            for (i in workload) {
                parcel.writeParcelable(i, flags)
            }
        }
        parcel.writeLong(id)
        parcel.writeInt(if (hasPt) 1 else 0)
        parcel.writeInt(if (subscription) 1 else 0)
        // LastPT is written inline after a 1 flag rather than through writeParcelable, so the
        // constructor reads it back directly with LastPT.CREATOR.
        if (lastPt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastPt?.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(crosstraining, flags)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
    }

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                val workloadSize = parcel.readInt()
                val data = ArrayList<Workload?>(workloadSize)
                for (i in 0 until workloadSize) {
                    data.add(parcel.readParcelable(OldPersonalTrainer::class.java.classLoader))
                }
                // The list is built with nullable elements to accept readParcelable results, then
                // cast to the non-null element type the primary constructor takes.
                data as ArrayList<Workload>
            } else {
                null
            },
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else LastPT.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(OldPersonalTrainer::class.java.classLoader),
            parcel.readLong(),
            parcel.readLong())

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OldPersonalTrainer> {
            override fun createFromParcel(parcel: Parcel): OldPersonalTrainer {
                return OldPersonalTrainer(parcel)
            }

            override fun newArray(size: Int): Array<OldPersonalTrainer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
