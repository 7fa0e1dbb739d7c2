/*
 * Holds one challenge's data and turns it into a Parcel and back, field by field. Its
 * subscription, closed and name checks first look up the ChallengeStatusManager entry for the
 * challenge's id, and use the challenge's own fields only when there is no entry. The nested Post
 * pairs a challenge with one of its days and the user's result (chosen value, done time, reported
 * AllInRow entries). Post sends the user on to the questions or save screen, and builds an RT that
 * carries the answers as JSON arrays. Every writeToParcel must write values in exactly the order
 * its matching Creator reads them.
 */
package com.allalio.goliazapp.challenges.model

import android.content.Context
import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.activities.ChallengeQuestionsActivity
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper
import com.allalio.goliazapp.challenges.model.ChallengeDay.AllInRow
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.shared.models.Images
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.training.data.ChallengeStatusManager
import com.allalio.goliazapp.training.models.ChallengeStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Challenge(
    private var name: String?,
    private val description: String?,
    val start: Long?,
    val end: Long?,
    private val id: Int?,
    private val can_subscribe: Boolean?,
    private val has_initial_duties_past_due: Boolean?,
    private val type_challenge: Int?,
    private var is_subscribed: Boolean?,
    val days: ArrayList<ChallengeDay>?,
    val creator: ChallengeCreator?,
    val photos: ArrayList<Photo>?,
    val images: Images?,
    var comment: String?
) : Parcelable, DataManager.IIdentifiable {

    /**
     * Linear scan that returns the first day whose id matches, or null. days must not be null,
     * because !! throws otherwise.
     */
    fun getDay(id: Long): ChallengeDay? {
        for (day in days!!) {
            if (day.id == id) {
                return day
            }
        }
        return null
    }

    /**
     * A missing id maps to -1, so an id-less challenge still yields a Long; for example id 42
     * gives 42L.
     */
    override fun getId(): Long = if (id != null) id.toLong() else -1

    // Falls back to the name known by the challenge status when no name is set
    fun getName(): String? =
        if (name.isNullOrEmpty()) this.nameFromChallengeStatus else name

    /**
     * Returns an empty string when there is no id or no stored status, so getName gives "" rather
     * than null for a nameless challenge that has no status.
     */
    private val nameFromChallengeStatus: String
        get() {
            val manager = DataManager.getManager(ChallengeStatusManager::class.java)
            val value: ChallengeStatus? = if (id != null) manager.getValue(id.toLong()) else null
            if (value == null) {
                return ""
            }
            return value.name.toString()
        }

    /**
     * A null flag counts as false.
     */
    fun hasInitialDutiesPastDue(): Boolean = has_initial_duties_past_due == true

    /**
     * A stored status for this id wins over the local flag, and the local flag is used only when
     * none exists. Without an id the answer is always false.
     */
    fun is_subscribed(): Boolean {
        val manager = DataManager.getManager(ChallengeStatusManager::class.java)
        return if (id != null) {
            val challengeStatus = manager.getValue(id.toLong())
            if (challengeStatus == null) is_subscribed == true else challengeStatus.is_subscribed
        } else {
            false
        }
    }

    /**
     * False without an id or end. With no stored status, the end date decides; otherwise the
     * status's close flag.
     */
    val isClosed: Boolean
        get() {
            val manager = DataManager.getManager(ChallengeStatusManager::class.java)
            if (id == null || end == null) return false

            // With no stored status the end date alone decides; once a status exists its close
            // flag wins even if the date has passed.
            val challengeStatus = manager.getValue(id.toLong()) ?: return ChallengeHelper.isChallengeClosedByDate(end)
            return challengeStatus.is_close
        }

    fun onChallengeClick(
        title: String,
        context: Context,
        challengeListener: DialogInterface.OnClickListener?,
        listener: IChallengesHelper
    ) {
        // The subscribe flow is handled by ChallengeHelper for this challenge; the listeners are
        // passed through unchanged.
        ChallengeHelper.subscribeChallenge(this, context, title, challengeListener, listener)
    }

    /**
     * A null flag counts as not subscribable.
     */
    fun canSubscribe(): Boolean = can_subscribe == true

    fun setName(name: String?) {
        this.name = name
    }

    /**
     * Changes only the local flag, and is_subscribed() prefers a stored status, so this is visible
     * only while no status exists for the id.
     */
    fun setSubscribed(is_subscribed: Boolean) {
        this.is_subscribed = is_subscribed
    }

    override fun describeContents(): Int = 0

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match Challenge.Creator exactly. Booleans are stored as an int
        // after the flag: can_subscribe = false writes 1 then 0, and null writes just 0.
        dest.writeString(name)
        dest.writeString(description)
        if (start == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(start)
        }
        if (end == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(end)
        }
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        if (can_subscribe == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (can_subscribe) 1 else 0)
        }
        if (has_initial_duties_past_due == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (has_initial_duties_past_due) 1 else 0)
        }

        if (type_challenge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type_challenge)
        }
        // Copying the var property into a local val lets Kotlin smart-cast it to non-null in the
        // else branch.
        val is_subscribed = this.is_subscribed
        if (is_subscribed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (is_subscribed) 1 else 0)
        }
        // Lists are written as a flag, then the size, then each element inline; Creator rebuilds
        // them with the element type's CREATOR.
        if (days == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(days.size)
            for (cd in days) {
                cd.writeToParcel(dest, flags)
            }
        }
        // Unlike the other nested objects, creator goes through writeParcelable, which also
        // records its class; Creator reads it back with readParcelable.
        dest.writeParcelable(creator, flags)
        if (photos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(photos.size)
            for (p in photos) {
                p.writeToParcel(dest, flags)
            }
        }

        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            images.writeToParcel(dest, flags)
        }
        dest.writeString(comment)
    }

    /**
     * One user report for one day of a challenge, kept as an IActiv so it can be shown and saved
     * like other activities. chosenValue and doneTime use -1 for "not given", and getRt leaves
     * such values out of the request. The same challenge, day and AllInRow objects are parceled
     * inside it so the report survives passing between screens.
     */
    class Post : IActiv, Parcelable {
        override fun getActivityType() = 0
        /**
         * Needs both challenge and day; for example name "Winter", date_label "Mon 5" and day name
         * "Sprint" give "Winter - Mon 5 Sprint".
         */
        override fun getName(): String =
            challenge!!.getName() + " - " + day!!.date_label + " " + day!!.name

        private var challenge: Challenge?
        var day: ChallengeDay?
        private var reportedAllInRows: ArrayList<AllInRow>?
        private var chosenValue: Int
        private var doneTime: Int
        /**
         * A negative doneTime always gives null. Otherwise ticket duties give a count with plural,
         * so 1 gives "1 TICKET" and 3 gives "3 TICKETS". An initial duty gives null, and anything
         * else gives the formatted time. The ticket check runs before the initial-duty check, and
         * day.duties must not be null.
         */
        override fun getStringValue(): String? {
            if (this.doneTime < 0) return null

            return when {
                day!!.duties!!.ticket?.isNotEmpty() == true ->
                    if (chosenValue == 1) "$chosenValue TICKET" else "$chosenValue TICKETS"
                day!!.isInitialDuty() ->
                    null
                else ->
                    DateTimeUtils.getTimeFormatted(doneTime)
            }
        }

        /**
         * This and the following overrides return fixed neutral values for Post.
         */
        override fun getActivityIdFromPT(): Int = -1

        override fun getTimeAgo(): Long = 0

        override fun getPbIcon(): Int = 0

        override fun isThreeMoons(): Boolean = false

        override fun getBonusPoints(): Int = 0

        override fun getChecked(): Boolean = false

        override fun getPoints(): Int = 0

        override fun showArrow(): Boolean = false

        /**
         * Full constructor, used by Post.Creator when rebuilding from a Parcel.
         */
        constructor(
            challenge: Challenge?,
            day: ChallengeDay?,
            chosenValue: Int,
            doneTime: Int,
            reportedAllInRows: ArrayList<AllInRow>?
        ) {
            this.challenge = challenge
            this.day = day
            this.chosenValue = chosenValue
            this.doneTime = doneTime
            this.reportedAllInRows = reportedAllInRows
        }

        /**
         * The shorter constructors fill whatever they are not given with -1 for numbers and null
         * for the AllInRow list.
         */
        constructor(challenge: Challenge?, day: ChallengeDay?) {
            this.reportedAllInRows = null
            this.challenge = challenge
            this.day = day
            this.chosenValue = -1
            this.doneTime = -1
        }

        constructor(challenge: Challenge?, day: ChallengeDay?, doneTime: Int) {
            this.reportedAllInRows = null
            this.challenge = challenge
            this.day = day
            this.chosenValue = -1
            this.doneTime = doneTime
        }

        constructor(challenge: Challenge?, day: ChallengeDay?, doneTime: Int, value: Int) {
            this.reportedAllInRows = null
            this.challenge = challenge
            this.day = day
            this.chosenValue = value
            this.doneTime = doneTime
        }

        constructor(
            challenge: Challenge?,
            day: ChallengeDay?,
            doneTime: Int,
            reportedAllInRows: ArrayList<AllInRow>?
        ) {
            this.challenge = challenge
            this.day = day
            this.reportedAllInRows = reportedAllInRows
            this.chosenValue = -1
            this.doneTime = doneTime
        }

        /**
         * Everything is null or -1 here, so methods that dereference challenge or day throw until
         * those are set.
         */
        constructor() : this(null, null, -1, -1, null)

        // True when the day has no questions to answer
        fun hasQuestions(): Boolean = day!!.questions == null || day!!.questions?.isEmpty() == true

        /**
         * The Post itself and its day are handed to the questions screen through its start intent.
         */
        fun startQuestionsActivity(context: Context) {
            context.startActivity(ChallengeQuestionsActivity.getStartIntent(context, this, this.day))
        }

        fun startSaveActivity(context: Context?) {
            // The save screen gets the negation of the day's status flag as its second argument.
            SaveRouter(context).navigateToSaveScreenWith(this, !this.day!!.status, "")
        }

        /**
         * When hasQuestions() is true, meaning there is nothing to answer, the user goes straight
         * to saving; otherwise questions come first.
         */
        fun startNextActivity(context: Context) {
            if (hasQuestions()) {
                this.startSaveActivity(context)
            } else {
                this.startQuestionsActivity(context)
            }
        }

        /**
         * The challenge and day ids are always set. Reports and duties are added only when their
         * arrays are non-empty, and done_time and chosen_value only when they are 0 or more, so
         * doneTime 0 is sent but -1 is not.
         */
        override fun getRt(context: Context?): RT {
            val report = questionReportJson
            val air = airReportJson
            val rt = RT(context, RT.CHALLENGE_REPORT)
                .setParams("challenge", challenge!!.getId(), "challenge_day", day!!.id) as RT
            if (report.length() > 0) {
                rt.addParams("reports", report.toString())
            }
            if (air.length() > 0) {
                rt.addParams("duties", air.toString())
            }
            if (this.doneTime > -1) {
                rt.addParams("done_time", this.doneTime)
            }
            if (this.chosenValue > -1) {
                rt.addParams("chosen_value", this.chosenValue)
            }
            return rt
        }

        /**
         * One {id, answer} object per question of the day. A JSONException for one question is
         * printed and that entry skipped, so the rest are still added.
         */
        private val questionReportJson: JSONArray
            get() {
                val jsonArray = JSONArray()
                val questions = this.day!!
                    .questions
                if (questions != null && questions.size > 0) {
                    for (q in questions) {
                        try {
                            jsonArray.put(JSONObject()
                                .put("id", q.id)
                                .put("answer", q.answer))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }

                return jsonArray
            }

        /**
         * One {id, value} object per reported AllInRow, with its points as the value. Failures are
         * printed and skipped as for questions.
         */
        private val airReportJson: JSONArray
            get() {
                val jsonArray = JSONArray()
                val reportedAir = this.reportedAllInRows
                if (reportedAir != null && reportedAir.size > 0) {
                    for (i in 0 until reportedAir.size) {
                        val air = reportedAir[i]
                        try {
                            jsonArray.put(JSONObject().put("id", air.id).put("value", air.points))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }

                return jsonArray
            }

        override fun describeContents(): Int = 0

        /**
         * Post writes its own presence flags for challenge and day and delegates to their
         * writeToParcel. chosenValue and doneTime are always written, even at -1.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (challenge == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                challenge!!.writeToParcel(dest, flags)
            }
            if (day == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                day!!.writeToParcel(dest, flags)
            }
            dest.writeInt(chosenValue)
            dest.writeInt(doneTime)
            if (reportedAllInRows == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(reportedAllInRows!!.size)
                for (a in reportedAllInRows!!) {
                    a.writeToParcel(dest, flags)
                }
            }
        }

        class Creator : Parcelable.Creator<Post> {
            override fun createFromParcel(source: Parcel): Post {
                // Reads mirror Post.writeToParcel step by step; reading one value out of order
                // would shift every later read.
                val challenge = if (source.readInt() == 0) {
                    null
                } else {
                    Challenge.CREATOR.createFromParcel(source)
                }
                val day = if (source.readInt() == 0) {
                    null
                } else {
                    ChallengeDay.CREATOR.createFromParcel(source)
                }
                val chosenValue = source.readInt()
                val doneTime = source.readInt()
                var allInRow: ArrayList<AllInRow>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    // The list is created with the written size as capacity, then filled from the
                    // Parcel.
                    allInRow = ArrayList(size)
                    for (i in 0 until size) {
                        allInRow.add(
                            AllInRow.CREATOR.createFromParcel(source))
                    }
                }

                return Post(challenge, day, chosenValue, doneTime, allInRow)
            }

            override fun newArray(size: Int): Array<Post?> = arrayOfNulls(size)
        }

        companion object {

            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Reads fields in the same order Challenge.writeToParcel writes them. Each nullable starts as
     * null and is set only when its presence flag is non-zero.
     */
    class Creator : Parcelable.Creator<Challenge> {
        override fun createFromParcel(source: Parcel?): Challenge {
            var start: Long? = null
            var end: Long? = null
            var id: Int? = null
            var can_subscribe: Boolean? = null
            var has_initial_duties_past_due: Boolean? = null
            var type_challenge: Int? = null
            var is_subscribed: Boolean? = null
            var creator: ChallengeCreator? = null
            var images: Images? = null
            // source must not be null; !! throws on null.
            val name = source!!.readString()
            val description = source.readString()
            if (source.readInt() != 0) {
                start = source.readLong()
            }
            if (source.readInt() != 0) {
                end = source.readLong()
            }
            if (source.readInt() != 0) {
                id = source.readInt()
            }
            if (source.readInt() != 0) {
                // Any non-zero int after the flag decodes to true.
                can_subscribe = source.readInt() != 0
            }
            if (source.readInt() != 0) {
                has_initial_duties_past_due = source.readInt() != 0
            }
            if (source.readInt() != 0) {
                type_challenge = source.readInt()
            }
            if (source.readInt() != 0) {
                is_subscribed = source.readInt() != 0
            }
            var days: ArrayList<ChallengeDay>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                days = ArrayList(size)
                for (i in 0 until size) {
                    days.add(ChallengeDay.CREATOR.createFromParcel(source))
                }
            }
            // Challenge's class loader is used to resolve the class recorded by writeParcelable.
            creator = source.readParcelable(Challenge::class.java.classLoader)
            var photos: ArrayList<Photo>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                photos = ArrayList(size)
                for (i in 0 until size) {
                    photos.add(Photo.CREATOR.createFromParcel(source))
                }
            }
            if (source.readInt() != 0) {
                images = Images.CREATOR.createFromParcel(source)
            }
            val comment = source.readString()

            return Challenge(name, description, start, end, id, can_subscribe, has_initial_duties_past_due,
                type_challenge, is_subscribed, days, creator, photos, images, comment)
        }

        override fun newArray(size: Int): Array<Challenge?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
