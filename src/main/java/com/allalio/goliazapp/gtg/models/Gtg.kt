/*
 * Models a group record that Gson can fill from JSON, with two counters mapped from other JSON
 * names, and that can travel through an Android Parcel. writeToParcel writes every field in a
 * fixed order and CREATOR.createFromParcel reads them back in that same order, with the photo list
 * prefixed by its size and the nested creator handled by GtgCreator's own parcel code. The privacy
 * type and official flag combine into derived flags that choose a localized status label. The Int
 * id is also exposed as a Long through DataManager.IIdentifiable.
 */
package com.allalio.goliazapp.gtg.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.google.gson.annotations.SerializedName

data class Gtg(
    // Exposed to the JVM under another name so it does not clash with IIdentifiable.getId(): Long
    @get:JvmName("getIntId")
    val id: Int = -1,
    var name: String = "",
    val photos: List<Photo> = emptyList(),
    var description: String = "",
    val language: String = "",
    val gtg_privacy_type: Int = -1,
    var country: String = "",
    var country_name: String = "",
    var language_country: String = "",

    val is_official: Boolean = false,
    val created: String = "",
    val is_gtg_creator: Boolean = false,
    val creator: GtgCreator = GtgCreator(),

    val total_members: Int = -1,
    val maturity: Long = -1,

    var is_pending: Boolean = false,
    val member_status: Int = -1,

    @SerializedName("counter_challenges")
    val challenges: Int = 0,

    @SerializedName("counter_training_sessions")
    val trainingSessions: Int = 0
) : DataManager.IIdentifiable,
    Parcelable {
    /**
     * Throws IndexOutOfBoundsException when photos is empty, so callers check hasPhoto first, as
     * getPhotoUrl does.
     */
    val firstPhoto: Photo
        get() = photos[0]

    val gtgId: Long
        get() = getId()

    /**
     * Widens the Int id to Long for IIdentifiable, so the default -1 stays -1.
     */
    override fun getId(): Long {
        return id.toLong()
    }

    companion object {

        const val BROADCAST_UNSUBSCRIBE: String = "BROADCAST_UNSUBSCRIBE"

        /**
         * Values compared with gtg_privacy_type; any other value, including the default -1, makes
         * both isPublic and isPrivate false.
         */
        const val PRIVACY_PUBLIC: Int = 1
        const val PRIVACY_PRIVATE: Int = 2
        const val PRIVACY_HIDDEN: Int = 3

        @JvmField
        val CREATOR: Parcelable.Creator<Gtg> = object : Parcelable.Creator<Gtg> {

            // Reads must follow writeToParcel exactly in order and type, since a mismatch shifts
            // every later field; the !! calls hold for parcels written by writeToParcel because
            // every String field is non-null.
            override fun createFromParcel(source: Parcel): Gtg {
                return Gtg(
                    source.readInt(),
                    source.readString()!!,
                    source.readInt().let { size ->
                        ArrayList<Photo>(size).apply {
                            for (i in 0 until size) {
                                add(Photo.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    source.readString()!!, // gtg description
                    source.readString()!!, // gtg language
                    source.readInt(), // gtg_privacy_type
                    source.readString()!!, // gtg country
                    source.readString()!!, // gtg country name
                    source.readString()!!, // gtg language country
                    source.readInt() != 0, // Is official
                    source.readString()!!, // Created at
                    source.readInt() != 0, // Is user gtg creator
                    GtgCreator.CREATOR.createFromParcel(source), // Gtg creator
                    source.readInt(), // total_members
                    source.readLong(), // maturity
                    source.readInt() != 0, // is pending
                    source.readInt(), // member status
                    source.readInt(), // challenges
                    source.readInt()  // trainingSessions
                )
            }

            override fun newArray(size: Int): Array<Gtg?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Checks run in priority order: public and official gives the official label, other public
     * gives the public label, and private gives the private label. Hidden (3) or unknown types
     * return null, as does a null context. For example, privacy 2 with is_official true yields the
     * private label, because official only counts when public.
     */
    fun getStatusString(context: Context?): String? {
        if (isPublicOfficial)
            return context?.getString(R.string.official_text)
        else if (isPublic)
            return context?.getString(R.string.public_string)
        else if (isPrivate)
            return context?.getString(R.string.private_string)
        else
            return null
    }

    fun hasPhoto(): Boolean {
        return photos.isNotEmpty()
    }

    fun getPhotoUrl(context: Context?): String? {
        return if (hasPhoto()) firstPhoto.getUrl(context) else null
    }

    val isPublicOfficial: Boolean
        get() = isPublic && is_official

    val isPublicNonOfficial: Boolean
        get() = isPublic && !is_official

    val isPublic: Boolean
        get() = this.gtg_privacy_type == PRIVACY_PUBLIC

    val isPrivate: Boolean
        get() = this.gtg_privacy_type == PRIVACY_PRIVATE

    /**
     * Booleans are written as 1 or 0 and read back with != 0; maturity is the only Long, so its
     * write and read must both stay Long.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(photos.size)
        for (photo in photos) photo.writeToParcel(dest, flags)
        dest.writeString(description)
        dest.writeString(language)
        dest.writeInt(gtg_privacy_type)
        dest.writeString(country)
        dest.writeString(country_name)
        dest.writeString(language_country)
        dest.writeInt(if (is_official) 1 else 0)
        dest.writeString(created)
        dest.writeInt(if (is_gtg_creator) 1 else 0)
        creator.writeToParcel(dest, flags)
        dest.writeInt(total_members)
        dest.writeLong(maturity)
        dest.writeInt(if (is_pending) 1 else 0)
        dest.writeInt(member_status)
        dest.writeInt(challenges)
        dest.writeInt(trainingSessions)
    }

    override fun describeContents(): Int {
        return 0
    }
}
