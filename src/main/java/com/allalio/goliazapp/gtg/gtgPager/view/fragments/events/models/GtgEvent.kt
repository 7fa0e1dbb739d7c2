/*
 * Holds one event with its counters, creator, optional photo and optional last-liked entry, and
 * moves it between Android components as a Parcelable. Gson's SerializedName maps the snake_case
 * keys for eventType, isEventCreator and lastLiked. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, with GtgEventCreator, Photo and LastLike written
 * inline between them. Display helpers turn eventType into a title resource and build a subscriber
 * summary from the count, the viewer's own subscription and lastLiked.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.feed.models.LastLike
import com.allalio.goliazapp.users.User
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class GtgEvent(
    var subscribes: Int = 0,
    var comments: Int = 0,
    val creator: GtgEventCreator = GtgEventCreator(),
    val photo: Photo? = Photo(),
    val myGtgId: Int = 0,
    val created: Long = 0,
    val description: String = "",
    val objective: String = "",
    var subscribed: Boolean = false,
    val datetime: Long = 0,
    @SerializedName("event_type")
    val eventType: Int = 0,
    val name: String = "",
    private val id: Int = 0,
    @SerializedName("is_event_creator")
    val isEventCreator: Boolean = false,
    @SerializedName("last_liked") val lastLiked: LastLike? = LastLike()
): BaseAdapter.Loader<GtgEvent>, DataManager.IIdentifiable, Parcelable{

    /**
     * The primary-constructor id is private; getEventId gives it as Int, while getId widens it to
     * Long for DataManager.IIdentifiable.
     */
    fun getEventId() = id
    override fun getId(): Long = id.toLong()
    /**
     * The event returns itself as its loader, paired with the progress layout below.
     */
    override fun getLoader() = this
    override fun getResLayoutId() = R.layout.layout_progress

    /**
     * Reads in writeToParcel's order: photo and lastLiked are each preceded by a 0/1 presence int,
     * and booleans are ints. The `!!` on strings holds because writeToParcel only writes non-null
     * String fields.
     */
    constructor(p: Parcel) : this(
        p.readInt(),
        p.readInt(),
        GtgEventCreator.CREATOR.createFromParcel(p),
        if(p.readInt() == 0) null else Photo.CREATOR.createFromParcel(p),
        p.readInt(),
        p.readLong(),
        p.readString()!!,
        p.readString()!!,
        p.readInt() != 0,
        p.readLong(),
        p.readInt(),
        p.readString()!!,
        p.readInt(),
        p.readInt() != 0,
        if(p.readInt() == 0) null else parcelableCreator<LastLike>().createFromParcel(p)
    )

    /**
     * Any eventType other than the two known codes yields an empty title rather than failing.
     */
    fun getEventTitle(context: Context): String{
        return when {
            eventType == USER_CHALLENGE -> context.getString(USER_CHALLENGE_R_ID)
            eventType == USER_TRAINING_SESSION -> context.getString(USER_TRAINING_R_ID)
            else -> ""
        }
    }

    fun isTraining() = eventType == USER_TRAINING_SESSION
    fun hasCreatorPhoto() = creator.photo.trim().isNotEmpty()
    fun getCreatorPhotoUrl(context: Context) = SPM.getCompleteServerImageUrl(context, creator.photo.trim(), null, null)
    fun hasEventPhoto() = photo?.name?.trim()?.isNotEmpty() == true
    /**
     * True only when lastLiked exists and its user_id is zero or more.
     */
    private fun hasLastSubscribes() = lastLiked != null && lastLiked.user_id > -1L

    /**
     * Chooses among three paths: with lastLiked the named user is shown, with "you" prefixed if
     * subscribed. Without lastLiked but subscribed, the viewer's own name is shown. Otherwise the
     * bare count is shown, and a count of zero gives "0". Example: subscribed, lastLiked present
     * and subscribes = 5 formats user_and_others with "You, <full name>" and 3. Not subscribed
     * with subscribes = 4 gives the full name and 3.
     */
    fun getTextSubscribes(context: Context, user: User): String?{
        return if(subscribes != 0){
            if(hasLastSubscribes()){
                if(subscribed){
                    when (subscribes){
                        1 -> context.resources.getString(R.string.you)
                        2 -> String.format(
                            context.resources.getString(R.string.you_and_user),
                            lastLiked?.getFullName()
                        )
                        3 -> String.format(
                            context.resources.getString(R.string.user_and_1_other),
                            "${context.resources.getString(R.string.you)}, ${lastLiked?.getFullName()}"
                        )
                        else -> String.format(
                            context.resources.getString(R.string.user_and_others),
                            "${context.resources.getString(R.string.you)}, ${lastLiked?.getFullName()}",
                            (subscribes - 2)
                        )
                    }
                } else {
                    when (subscribes){
                        1 -> lastLiked?.getFullName()
                        2 -> String.format(
                            context.resources.getString(R.string.user_and_1_other),
                            lastLiked?.getFullName()
                        )
                        else -> String.format(
                            context.resources.getString(R.string.user_and_others),
                            "${lastLiked?.getFullName()}",
                            (subscribes - 1)
                        )
                    }
                }
            } else if(subscribed){
                // Names longer than 15 characters fall back to firstName to keep the line short.
                val uName = if(user.name.length > 15) user.firstName else user.name
                when (subscribes) {
                    1 -> uName
                    2 -> String.format(
                        context.resources.getString(R.string.user_and_1_other),
                        uName
                    )
                    else -> String.format(
                        context.resources.getString(R.string.user_and_others),
                        uName,
                        (subscribes - 1)
                    )
                }
            } else subscribes.toString()
        } else subscribes.toString()
    }

    /**
     * Any change here must be mirrored in the Parcel constructor, or every later field will be
     * read from the wrong offset.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(subscribes)
        p.writeInt(comments)
        creator.writeToParcel(p, flags)
        if(photo == null){
            p.writeInt(0)
        } else {
            p.writeInt(1)
            photo.writeToParcel(p, flags)
        }
        p.writeInt(myGtgId)
        p.writeLong(created)
        p.writeString(description)
        p.writeString(objective)
        p.writeInt(if(subscribed) 1 else 0)
        p.writeLong(datetime)
        p.writeInt(eventType)
        p.writeString(name)
        p.writeInt(id)
        p.writeInt(if(isEventCreator) 1 else 0)
        if(lastLiked == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            lastLiked.writeToParcel(p, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR: Parcelable.Creator<GtgEvent> {
        const val USER_CHALLENGE = 10
        @JvmField
        val USER_CHALLENGE_R_ID = R.string.challenge
        const val USER_TRAINING_SESSION = 11
        @JvmField
        val USER_TRAINING_R_ID = R.string.training_session
        override fun createFromParcel(p: Parcel) = GtgEvent(p)
        override fun newArray(size: Int) = arrayOfNulls<GtgEvent?>(size)
    }
}
