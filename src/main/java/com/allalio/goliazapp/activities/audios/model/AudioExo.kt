/*
 * AudioExo describes one audio exercise, with Gson SerializedName annotations mapping JSON keys
 * onto its fields. The secondary constructor builds one from a challenge day instead, marking it
 * CHALLENGE_AUDIO. It moves between Android components as a Parcelable: writeToParcel and
 * CREATOR.createFromParcel handle every field in one fixed order, writing lists as a count
 * followed by their elements and enums by constant name. Identity rests on audioId alone, which
 * getId exposes as a Long for DataManager.IIdentifiable and which equals and hashCode both use.
 */
package com.allalio.goliazapp.activities.audios.model

import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.activities.audios.helpers.AudiosHelper
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.challenges.model.FileInfo
import com.allalio.goliazapp.questions.model.Question
import com.allalio.goliazapp.shared.models.ImageSet
import com.google.gson.annotations.SerializedName

/**
 * Fields without a SerializedName annotation, such as pb, points, exo and doneTime, are matched by
 * Gson under their own field names. The defaults of -1 for audioId, secondaryId and ptActivityId
 * apply whenever neither JSON nor the constructor sets them.
 */
data class AudioExo(

        @field:SerializedName("id")
        var audioId: Int = -1,

        @field:SerializedName("exo_label")
        var exoLabel: String = "",

        @field:SerializedName("audio_file")
        var fileInfo: FileInfo? = null,

        var audios: ArrayList<Audio> = ArrayList(),

        @field:SerializedName("name")
        var audioName: String = "",

        var videos: ArrayList<Video> = ArrayList(),

        @field:SerializedName("audio_action")
        var audioAction: AudioAction = AudioAction.NORMAL,

        @field:SerializedName("is_free")
        var isFree: Boolean = false,

        var photos: List<Photo> = ArrayList(),

        @field:SerializedName("audio_type_label")
        var audioTypeLabel: String = "",

        @field:SerializedName("audio_type_name")
        var audioTypeName: String? = "",

        @field:SerializedName("audio_type_name_singular")
        var audioTypeNameSingular: String? = "",

        @field:SerializedName("audio_action_label")
        var audioActionLabel: String = "",

        var questions: ArrayList<Question> = ArrayList(),

        @field:SerializedName("audio_type")
        var audioType: Int = 0,

        var pb: Int = 0,
        var description: String = "",

        @field:SerializedName("questions_description")
        var questionsDescription: String = "",

        var points: Float = 0F,

        @field:SerializedName("is_new")
        var isNew: Boolean = false,

        @field:SerializedName("audios_description")
        var audiosDescription: String = "",

        @field:SerializedName("rank_label")
        var rankLabel: String = "",

        var exo: Int = 0,
        @JvmField var doneTime: Int = 0,

        var images: ImageSet? = null,

        var activityType: ActivityType = ActivityType.AUDIO,

        var reportName: String = "",

        var secondaryId: Int = -1,

        var ptActivityId: Int = -1

) : Parcelable, DataManager.IIdentifiable {

    // Parcelled as its constant name and restored with valueOf, so renaming a constant makes
    // previously written parcels fail to read.
    enum class AudioAction { FINISH_REQUIRED, NORMAL }

    // AUDIO is the default, and only the challenge-day constructor sets CHALLENGE_AUDIO.
    enum class ActivityType { AUDIO, CHALLENGE_AUDIO }

    /**
     * A challenge day's audio duty: it reports as the challenge (id) and its day (secondaryId), and
     * shows the challenge's images.
     */
    constructor(challenge: Challenge, day: ChallengeDay) : this(
            audioId = challenge.getId().toInt(),
            fileInfo = day.duties?.audio?.audio_file,
            audios = day.duties?.audio?.let { arrayListOf(Audio(it.id.toInt(), it.audio, it.name, false, it.audio_file)) } ?: ArrayList(),
            audioName = day.duties?.audio?.name ?: "",
            audioAction = day.duties?.audio?.audioAction ?: AudioAction.NORMAL,
            audioTypeName = day.duties?.audio?.audioTypeName,
            audioTypeNameSingular = day.duties?.audio?.audioTypeNameSingular,
            questions = day.questions ?: ArrayList(),
            audioType = day.duties?.audio?.audioType ?: 0,
            images = ImageSet(challenge.images?.first, challenge.images?.third),
            activityType = ActivityType.CHALLENGE_AUDIO,
            reportName = AudiosHelper.getChallengeReportName(challenge, day),
            secondaryId = day.id.toInt())

    // Turns a null singular type name, which the challenge-day constructor can pass through, into
    // an empty string.
    fun getSingularTypeName(): String {
        return audioTypeNameSingular ?: ""
    }

    fun getTypeName(): String {
        return audioTypeName ?: ""
    }

    // Only a strictly positive pb counts, so the default of 0 gives false.
    fun hasPb(): Boolean {
        return pb > 0
    }

    // Widens audioId, so an exercise left at its default id reports -1L.
    override fun getId(): Long {
        return this.audioId.toLong()
    }

    // Returns the first audio only. An empty list gives null, and any further entries are ignored.
    fun checkAndGetAudio(): Audio? {
        return if (audios.size > 0) {
            audios[0]
        } else {
            null
        }
    }

    // Replaces the data-class equality with an id-only comparison. For example, two instances with
    // audioId 5 and names "a" and "b" are equal. Null or any other type fails the safe cast and
    // gives false.
    override fun equals(other: Any?): Boolean {
        val exo = other as? AudioExo ?: return false
        return id == exo.id
    }

    // Hashes by id alone, matching equals.
    override fun hashCode(): Int = id.hashCode()

    override fun describeContents() = 0

    // The write order here must match the argument order in createFromParcel exactly, because a
    // parcel carries no field names.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(audioId)
        writeString(exoLabel)
        writeParcelable(fileInfo, flags)
        // The count comes first so the reader knows how many elements to read back. For example,
        // two audios write 2 and then two parcelables.
        writeInt(audios.size)
        audios.forEach { writeParcelable(it, flags) }
        writeString(audioName)
        writeInt(videos.size)
        videos.forEach { writeParcelable(it, flags) }
        writeString(audioAction.name)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true.
        writeInt((if (isFree) 1 else 0)!!)
        writeInt(photos.size)
        photos.forEach { writeParcelable(it, flags) }
        writeString(audioTypeLabel)
        writeString(audioTypeName)
        writeString(audioTypeNameSingular)
        writeString(audioActionLabel)
        writeInt(questions.size)
        // Each question is written inline with no class header, which is why the reader calls
        // Question.CREATOR directly rather than readParcelable.
        questions.forEach { it.writeToParcel(this, flags) }
        writeInt(audioType)
        writeInt(pb)
        writeString(description)
        writeString(questionsDescription)
        writeFloat(points)
        writeInt((if (isNew) 1 else 0)!!)
        writeString(audiosDescription)
        writeString(rankLabel)
        writeInt(exo)
        writeInt(doneTime)
        // Images may be null. writeParcelable records the null, and readParcelable returns null
        // for it.
        writeParcelable(images, flags)
        writeString(activityType.name)
        writeString(reportName)
        writeInt(secondaryId)
        writeInt(ptActivityId)
    }

    companion object {

        const val AUDIO_CATEGORY_MUSCLE = 1
        const val AUDIO_CATEGORY_WEIGHT = 10

        const val AUDIO_TYPE_REPS = 1
        const val AUDIO_TYPE_TIME = 2

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it. The non-null String fields are read with !! because
         * writeToParcel only ever wrote non-null values for them. The nullable fields fileInfo,
         * audioTypeName, audioTypeNameSingular and images are read as they come.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AudioExo> = object : Parcelable.Creator<AudioExo> {
            // List elements are read back as written, null entries included
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): AudioExo = AudioExo(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readParcelable<FileInfo>(AudioExo::class.java.classLoader),
                    ArrayList<Audio?>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable<Audio>(AudioExo::class.java.classLoader)) } } as ArrayList<Audio>,
                    parcel.readString()!!,
                    ArrayList<Video?>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable<Video>(AudioExo::class.java.classLoader)) } } as ArrayList<Video>,
                    AudioAction.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    ArrayList<Photo?>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable<Photo>(AudioExo::class.java.classLoader)) } } as List<Photo>,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    ArrayList<Question>().apply { repeat(parcel.readInt()) { add(Question.CREATOR.createFromParcel(parcel)) } },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readParcelable<ImageSet>(AudioExo::class.java.classLoader),
                    ActivityType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
            )

            // Creates the empty array that Android fills when a parcel holds an array of AudioExo.
            override fun newArray(size: Int): Array<AudioExo?> = arrayOfNulls(size)
        }

        const val AUDIO_ACTION_FINISH_REQUIRED = 1
        const val AUDIO_ACTION_FINISH_NOT_REQUIRED = 2
    }
}
