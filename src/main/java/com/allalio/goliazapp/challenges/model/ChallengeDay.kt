/*
 * Models one challenge day that arrives from JSON through Gson field names and travels between
 * Android components as a Parcelable. The nested types describe the day's duties (initial
 * exercises, an audio with its linked exercises, a tabata timer, all-in-row, WOD and ticket
 * entries) and the user's recorded value, and each type has its own writeToParcel and CREATOR
 * pair. Parcel serialization is strictly positional: every writeToParcel emits its fields in a
 * fixed order, and the matching createFromParcel reads them back in that same order. Adding,
 * removing or reordering a field must therefore change both sides together. Nullable values use an
 * int presence flag, 0 for absent and 1 for present, and lists follow that flag with their size
 * and then each element.
 */
package com.allalio.goliazapp.challenges.model

import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.questions.model.Question
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Holds the day's identity, its timing values (start, end, date) and its contents. The timing
 * values are handed to java.util.Date below, so they are treated as epoch milliseconds. name falls
 * back to an empty string when a Kotlin caller omits it, and isWrongReport is private and exposed
 * only through isWrongReport().
 */
class ChallengeDay(
    val day: Int,
    val ticket_wod_type: Int,
    val num_min_wods: Int,
    val name: String = "",
    val description: String,
    val info: String,
    val date_label: String,
    val status: Boolean,
    val id: Long,
    val start: Long,
    val end: Long,
    val date: Long,
    val user_value: UserValue?,
    @SerializedName("day_format")
    val dayFormat: DayFormat,
    val photos: ArrayList<Photo>?,
    val questions: ArrayList<Question>?,
    val duties: Duties?,
    @SerializedName("is_wr")
    private val isWrongReport: Boolean? = false
): Parcelable {
    /**
     * These are shared int constants and the Parcelable creator; the constants carry no behavior
     * inside this class.
     */
    companion object {
        const val TYPE_TICKET_PACE = 1
        const val TYPE_TICKET_HOLD = 2

        const val AUDIO_FINISH_REQUIRED = 1
        const val AUDIO_NORMAL = 2

        @JvmField
        val CREATOR: Parcelable.Creator<ChallengeDay> =
            object: Parcelable.Creator<ChallengeDay> {
                override fun createFromParcel(parcel: Parcel): ChallengeDay {
                    // Reads in the order writeToParcel writes. It takes three ints, then four
                    // strings, then status as an int where any nonzero value is true, then four
                    // longs. After that come the flagged user_value, the day format name, flagged
                    // photos, questions and duties, and finally the wrong-report presence flag
                    // followed by a 0/1 int.
                    return ChallengeDay(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        if (parcel.readInt() != 0) UserValue.CREATOR.createFromParcel(parcel) else null,
                        DayFormat.valueOf(parcel.readString()),
                        if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { Photo.CREATOR.createFromParcel(parcel) }) else null,
                        if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { Question.CREATOR.createFromParcel(parcel) }) else null,
                        if (parcel.readInt() != 0) Duties.CREATOR.createFromParcel(parcel) else null,
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                    )
                }

                // Parcelable.Creator needs this to build typed arrays; the framework fills the
                // null slots afterwards.
                override fun newArray(size: Int): Array<ChallengeDay?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Uses end as the deadline and falls back to date only when end is 0. For example, end=0 and
     * date=1700000000000 gives a Date at that millisecond, while any nonzero end wins regardless
     * of date.
     */
    val limitDate: Date
        get() = Date(if (end == 0L) date else end)

    /**
     * Compares the current device time with limitDate through Date.after, so it turns true only
     * once now is strictly later than the deadline. At the exact same millisecond it is still
     * false.
     */
    fun hasPassed(): Boolean {
        return (Calendar.getInstance().time).after(limitDate)
    }

    /**
     * An audio track attached to a day's duties, with optional file info and the ChallengeAudioExo
     * entries linked to it. The defaults apply only when a Kotlin caller omits an argument; a
     * parceled instance carries whatever was written, including null for audioAction and
     * audioType.
     */
    class Audio(
        val id: Long,
        val name: String,
        val audio: String,
        @SerializedName("audio_type_name")
        val audioTypeName: String = "",
        @SerializedName("audio_type_name_singular")
        val audioTypeNameSingular: String = "",
        @SerializedName("audio_action")
        val audioAction: AudioExo.AudioAction? = AudioExo.AudioAction.NORMAL,
        @SerializedName("type_audio")
        val audioType: Int? = 0,
        val audio_file: FileInfo?,
        var exos: ArrayList<ChallengeAudioExo>?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Audio> =
                object: Parcelable.Creator<Audio> {
                    override fun createFromParcel(parcel: Parcel): Audio {
                        // Mirrors writeToParcel below. It reads the id, then four strings (name,
                        // audio, type name, singular type name), then the action as a flag plus
                        // its enum name, the type as a flag plus an int, the flagged file info,
                        // and finally the flagged exercise list.
                        return Audio(
                            parcel.readLong(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) AudioExo.AudioAction.valueOf(parcel.readString()) else null,
                            if (parcel.readInt() != 0) parcel.readInt() else null,
                            if (parcel.readInt() != 0) FileInfo.CREATOR.createFromParcel(parcel) else null,
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { ChallengeAudioExo.CREATOR.createFromParcel(parcel) }) else null
                        )
                    }

                    override fun newArray(size: Int): Array<Audio?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * Returns 0 because no field is a file descriptor, which is the only content flag
         * Parcelable defines.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.id)
            out.writeString(this.name)
            out.writeString(this.audio)
            out.writeString(this.audioTypeName)
            out.writeString(this.audioTypeNameSingular)
            // The action is written by its enum name and restored with valueOf, so renaming an
            // AudioAction constant makes parcels written earlier fail to read. audioAction is a
            // val, so the null check smart-casts it directly.
            if (this.audioAction == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeString(this.audioAction.name)
            }
            if (this.audioType == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.audioType)
            }
            if (this.audio_file == null) out.writeInt(0) else {
                out.writeInt(1)
                this.audio_file.writeToParcel(out, flags)
            }
            // exos is a var, so it is copied into a local before the null check. Kotlin cannot
            // smart-cast a mutable property, and the local also keeps the size and the loop on the
            // same list.
            val exos = this.exos
            if (exos == null) out.writeInt(0) else {
                out.writeInt(1)
                // The size goes before the elements so the reader can call List(size) and run the
                // element creator exactly that many times.
                out.writeInt(exos.size)
                for (exo in exos) exo.writeToParcel(out, flags)
            }
        }
    }

    /**
     * A starting exercise entry in a day's duties. Every field is a mutable var with a default:
     * done_value starts at -1 rather than 0, and exercise stays null until it is set.
     */
    class InitialDuty(
        var time_format: Int = 0,
        var exo: Int = 0,
        var id: Int = 0,
        var done_value: Int = -1,
        var exo_category: Int = 0,
        var value: Int = 0,
        var exercise: Exercise? = null
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InitialDuty> =
                object: Parcelable.Creator<InitialDuty> {
                    override fun createFromParcel(parcel: Parcel): InitialDuty {
                        // Reads six ints in declaration order and then the optional Exercise
                        // behind a presence flag, matching writeToParcel below.
                        return InitialDuty(
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            if (parcel.readInt() != 0) Exercise.CREATOR.createFromParcel(parcel) else null
                        )
                    }

                    override fun newArray(size: Int): Array<InitialDuty?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(this.time_format)
            out.writeInt(this.exo)
            out.writeInt(this.id)
            out.writeInt(this.done_value)
            out.writeInt(this.exo_category)
            out.writeInt(this.value)
            // Copied to a local for the same smart-cast reason as exos in Audio, since exercise is
            // a var.
            val exercise = this.exercise
            if (exercise == null) out.writeInt(0) else {
                out.writeInt(1)
                exercise.writeToParcel(out, flags)
            }
        }
    }

    /**
     * A single all-in-row entry with its id, wod number and points. Duties keeps two separate
     * lists of this type.
     */
    class AllInRow(
        var id: Long,
        var wod: Int,
        var points: Int
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AllInRow> =
                object: Parcelable.Creator<AllInRow> {
                    override fun createFromParcel(parcel: Parcel): AllInRow {
                        return AllInRow(
                            parcel.readLong(),
                            parcel.readInt(),
                            parcel.readInt()
                        )
                    }

                    override fun newArray(size: Int): Array<AllInRow?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.id)
            out.writeInt(this.wod)
            out.writeInt(this.points)
        }
    }

    /**
     * Groups everything a day asks of the user, and any part may be absent. hasAudio only checks
     * that audio is non-null; it does not look at the audio's exercises.
     */
    class Duties(
        @SerializedName("if_duties")
        val initialDuties: ArrayList<InitialDuty>?,
        val audio: Audio?,
        val tabata: Tabata?,
        val air: ArrayList<AllInRow>?,
        val wodx: ArrayList<WodX>?,
        val ticket: ArrayList<Ticket>?,
        val allinrow: ArrayList<ChallengeDay.AllInRow>?
    ): Parcelable {
        fun hasAudio(): Boolean {
            return audio != null
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Duties> =
                object: Parcelable.Creator<Duties> {
                    override fun createFromParcel(parcel: Parcel): Duties {
                        // Reads seven flagged parts in writeToParcel order. air and allinrow share
                        // the AllInRow element type but occupy separate slots, so swapping their
                        // order on only one side would silently swap their contents instead of
                        // failing.
                        return Duties(
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { InitialDuty.CREATOR.createFromParcel(parcel) }) else null,
                            if (parcel.readInt() != 0) Audio.CREATOR.createFromParcel(parcel) else null,
                            if (parcel.readInt() != 0) Tabata.CREATOR.createFromParcel(parcel) else null,
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { AllInRow.CREATOR.createFromParcel(parcel) }) else null,
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { WodX.CREATOR.createFromParcel(parcel) }) else null,
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { Ticket.CREATOR.createFromParcel(parcel) }) else null,
                            if (parcel.readInt() != 0) ArrayList(List(parcel.readInt()) { AllInRow.CREATOR.createFromParcel(parcel) }) else null
                        )
                    }

                    override fun newArray(size: Int): Array<Duties?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each branch writes 0 for null, or 1 followed by the payload, and lists add their size
         * first. These fields are vals, so the null checks smart-cast them without locals.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (this.initialDuties == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.initialDuties.size)
                for (duty in this.initialDuties) duty.writeToParcel(out, flags)
            }
            if (this.audio == null) out.writeInt(0) else {
                out.writeInt(1)
                this.audio.writeToParcel(out, flags)
            }
            if (this.tabata == null) out.writeInt(0) else {
                out.writeInt(1)
                this.tabata.writeToParcel(out, flags)
            }
            if (this.air == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.air.size)
                for (row in this.air) row.writeToParcel(out, flags)
            }
            if (this.wodx == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.wodx.size)
                for (wod in this.wodx) wod.writeToParcel(out, flags)
            }
            if (this.ticket == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.ticket.size)
                for (item in this.ticket) item.writeToParcel(out, flags)
            }
            if (this.allinrow == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.allinrow.size)
                for (row in this.allinrow) row.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Links an exercise to an audio. exo defaults to -1 when a Kotlin caller omits it, but it can
     * still be null after JSON parsing or unparceling.
     */
    class ChallengeAudioExo(
        val id: Long,
        val exo: Int? = -1
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChallengeAudioExo> =
                object: Parcelable.Creator<ChallengeAudioExo> {
                    override fun createFromParcel(parcel: Parcel): ChallengeAudioExo {
                        return ChallengeAudioExo(
                            parcel.readLong(),
                            if (parcel.readInt() != 0) parcel.readInt() else null)
                    }

                    override fun newArray(size: Int): Array<ChallengeAudioExo?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.id)
            // The presence flag separates null from every int value, so -1 survives a round trip
            // as -1 rather than becoming null.
            if (this.exo == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.exo)
            }
        }
    }

    /**
     * A tabata timer definition with per-round work and rest durations, a round count, and a
     * type_counter alongside the TYPE_NORMAL and TYPE_REVERSE constants. It is parceled as a long,
     * a string and four ints.
     */
    class Tabata(
        val id: Long,
        val name: String,
        val round_time: Int,
        val rest_time: Int,
        val rounds: Int,
        val type_counter: Int
    ): Parcelable {
        companion object {
            const val TYPE_NORMAL = 1
            const val TYPE_REVERSE = 2
            @JvmField
            val CREATOR: Parcelable.Creator<Tabata> =
                object: Parcelable.Creator<Tabata> {
                    override fun createFromParcel(parcel: Parcel): Tabata {
                        return Tabata(
                            parcel.readLong(),
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt()
                        )
                    }

                    override fun newArray(size: Int): Array<Tabata?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        /**
         * Counts rest only between rounds, not after the last one. For example, round_time=20,
         * rest_time=10 and rounds=8 give 20*8 + 7*10 = 230, in the same unit as the two durations.
         */
        fun getTotalTime(): Int {
            return (round_time * rounds) + ((rounds - 1) * rest_time)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.id)
            out.writeString(this.name)
            out.writeInt(this.round_time)
            out.writeInt(this.rest_time)
            out.writeInt(this.rounds)
            out.writeInt(this.type_counter)
        }
    }

    /**
     * A WOD entry holding an exercise number, id, round and value, all ints that default to 0. It
     * is parceled as four ints in declaration order.
     */
    class WodX(
        var exo: Int = 0,
        var id: Int = 0,
        var round: Int = 0,
        var value: Int = 0
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WodX> =
                object: Parcelable.Creator<WodX> {
                    override fun createFromParcel(parcel: Parcel): WodX {
                        return WodX(
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt()
                        )
                    }

                    override fun newArray(size: Int): Array<WodX?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(this.exo)
            out.writeInt(this.id)
            out.writeInt(this.round)
            out.writeInt(this.value)
        }
    }

    /**
     * A ticket entry. is_ticket_exo travels through the parcel as an int, 1 for true and 0 for
     * false, and any nonzero value read back counts as true.
     */
    class Ticket(
        val id: Long,
        val exo: Int,
        val challenge_exo_value: Int,
        val is_ticket_exo: Boolean
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Ticket> =
                object: Parcelable.Creator<Ticket> {
                    override fun createFromParcel(parcel: Parcel): Ticket {
                        return Ticket(
                            parcel.readLong(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<Ticket?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.id)
            out.writeInt(this.exo)
            out.writeInt(this.challenge_exo_value)
            out.writeInt(if (this.is_ticket_exo) 1 else 0)
        }
    }

    /**
     * The value the user recorded for the day, with its display label. It is parceled as one
     * string followed by two ints.
     */
    class UserValue(
        val label: String,
        val value: Int,
        val ticketExoValue: Int
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserValue> =
                object: Parcelable.Creator<UserValue> {
                    override fun createFromParcel(parcel: Parcel): UserValue {
                        return UserValue(
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt()
                        )
                    }

                    override fun newArray(size: Int): Array<UserValue?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.label)
            out.writeInt(this.value)
            out.writeInt(this.ticketExoValue)
        }
    }

    enum class DayFormat(val value: Int) {
        @SerializedName("1")
        INITIAL_DUTY(0b1),
        @SerializedName("2")
        AUDIO(0b10),
        @SerializedName("3")
        TABATA(0b11),
        @SerializedName("4")
        AIR(0b100),
        @SerializedName("5")
        TICKET(0b101),
        @SerializedName("6")
        WOD(0b110)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when duties exists and its initial duty list is non-null and non-empty; an empty
     * list counts as false.
     */
    fun isInitialDuty(): Boolean {
        return duties?.initialDuties != null && duties.initialDuties!!.size > 0
    }

    /**
     * Returns null when the JSON or the parcel had no flag, so callers have to handle three states
     * instead of two.
     */
    fun isWrongReport(): Boolean? {
        return isWrongReport
    }

    /**
     * The field order here is the contract that CREATOR.createFromParcel above depends on, so
     * change both together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.day)
        out.writeInt(this.ticket_wod_type)
        out.writeInt(this.num_min_wods)
        out.writeString(this.name)
        out.writeString(this.description)
        out.writeString(this.info)
        out.writeString(this.date_label)
        out.writeInt(if (this.status) 1 else 0)
        out.writeLong(this.id)
        out.writeLong(this.start)
        out.writeLong(this.end)
        out.writeLong(this.date)
        if (this.user_value == null) out.writeInt(0) else {
            out.writeInt(1)
            this.user_value.writeToParcel(out, flags)
        }
        // Written as the constant name and read back with DayFormat.valueOf, which throws
        // IllegalArgumentException for a name that no longer exists.
        out.writeString(this.dayFormat.name)
        if (this.photos == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(this.photos.size)
            // Nothing marks where one Photo ends in the parcel, so the reader depends on
            // Photo.CREATOR consuming exactly what Photo.writeToParcel wrote. The same holds for
            // questions and every nested list in this file.
            for (photo in this.photos) photo.writeToParcel(out, flags)
        }
        if (this.questions == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(this.questions.size)
            for (question in this.questions) question.writeToParcel(out, flags)
        }
        if (this.duties == null) out.writeInt(0) else {
            out.writeInt(1)
            this.duties.writeToParcel(out, flags)
        }
        // A nullable Boolean takes two ints: the presence flag, then 1 or 0. This lets null, false
        // and true each round-trip distinctly.
        if (this.isWrongReport == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (this.isWrongReport) 1 else 0)
        }
    }
}
