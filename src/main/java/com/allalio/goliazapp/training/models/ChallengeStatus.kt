/*
 * Carries one challenge's status for the training list and flattens it to and from an Android
 * Parcel so it can pass between components. writeToParcel and Creator.createFromParcel must handle
 * the same fields in the same order. Booleans travel as ints, and the nullable is_free is preceded
 * by a presence int. The Int id is exposed as a Long through getId for DataManager's identifiable
 * lookups.
 */
package com.allalio.goliazapp.training.models

import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.model.ChallengeCreator

class ChallengeStatus(
        private val id: Int,
        var name: String?,
        val date_label: String?,
        val date_start_m: Long,
        var date_end_m: Long,
        val challenge_type: Int,
        val is_active: Boolean,
        var is_close: Boolean,
        val creator: ChallengeCreator?,
        var can_subscribe: Boolean,
        var has_initial_duties_past_due: Boolean,
        var is_subscribed: Boolean,
        val photo: String?,
        var is_free: Boolean?

) : Parcelable, DataManager.IIdentifiable {
    /**
     * Widens the private Int id to the Long key DataManager uses, so usable ids stay within the
     * Int range.
     */
    override fun getId(): Long {
        return this.id.toLong()
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * The write order here is a contract with createFromParcel: adding, removing or reordering one
     * write without the matching read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.name)
        parcel.writeString(this.date_label)
        parcel.writeLong(this.date_start_m)
        parcel.writeLong(this.date_end_m)
        parcel.writeInt(this.challenge_type)
        // Each boolean is written as 1 or 0 and read back as true for any non-zero int.
        parcel.writeInt(if (this.is_active) 1 else 0)
        parcel.writeInt(if (this.is_close) 1 else 0)
        // A null creator is written as a null parcelable and comes back as null.
        parcel.writeParcelable(this.creator, flags)
        parcel.writeInt(if (this.can_subscribe) 1 else 0)
        parcel.writeInt(if (this.has_initial_duties_past_due) 1 else 0)
        parcel.writeInt(if (this.is_subscribed) 1 else 0)
        parcel.writeString(this.photo)
        // is_free: a presence flag, followed by the value when present
        val isFree = this.is_free
        // For example, null writes only 0, false writes 1 then 0, and true writes 1 then 1.
        if (isFree == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFree) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<ChallengeStatus> {
        override fun createFromParcel(parcel: Parcel): ChallengeStatus {
            // Reads the fields in write order. For is_free, a leading 0 yields null without
            // reading another int; otherwise the next int gives the value.
            return ChallengeStatus(
                    parcel.readInt(),                                       //id
                    parcel.readString(),                                    //name
                    parcel.readString(),                                    //date_label
                    parcel.readLong(),                                      //date_start_m
                    parcel.readLong(),                                      //date_end_m
                    parcel.readInt(),                                       //challenge_type
                    parcel.readInt() != 0,                                  //is_active
                    parcel.readInt() != 0,                                  //is_close
                    parcel.readParcelable<ChallengeCreator>(ChallengeStatus::class.java.classLoader), //creator
                    parcel.readInt() != 0,                                  //can_subscribe
                    parcel.readInt() != 0,                                  //has_initial_duties_past_due
                    parcel.readInt() != 0,                                  //is_subscribed
                    parcel.readString(),                                    //photo
                    if (parcel.readInt() == 0) { //is_free
                        null
                    } else {
                        parcel.readInt() != 0
                    }
            )
        }

        /**
         * The platform calls this when it needs an array of these objects; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<ChallengeStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChallengeStatus> = Creator()
    }
}
