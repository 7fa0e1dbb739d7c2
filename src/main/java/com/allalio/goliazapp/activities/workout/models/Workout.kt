/*
 * Holds one workout as listed in the catalogue, together with the state of a session built from
 * it: the three exercise lists, the objective time, the done time, the manual and challenge flags,
 * and the route coordinates. The secondary constructors turn a template workout and the user's
 * exercises into WorkoutExo items through WorkoutMapper, then copy the template's catalogue fields
 * with setWod. Changing objectiveTime rescales every exercise's own objective, while
 * calculateObjectiveTime and progress rebuild oTime from the exercises. getRt turns a finished
 * session into a request. writeToParcel and CREATOR must keep exactly the same field order.
 */
package com.allalio.goliazapp.activities.workout.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.collection.LongSparseArray
import com.allalio.goliazapp.R
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper
import com.allalio.goliazapp.activities.workout.mappers.WorkoutMapper
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTaskFactory
import com.allalio.goliazapp.premium.subscription.models.IFreeItem
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt

/**
 * Gson fills the catalogue fields, with wodName and wodId mapped from the JSON keys name and id;
 * the fields from workoutExos down to ptActivityId hold session state. compareTo orders workouts
 * by name.
 */
class Workout (
    @SerializedName("name") var wodName : String = "",
    @SerializedName("id") var wodId : Int = 0,
    var rounds : Int = 0,
    var pb_done_time : Int = 0,
    var transition : Int = 0,
    var exos : String? = null,
    var is_free : Boolean = false,
    var is_new : Boolean = false,
    var excluded : Int = 0,
    var total_points : Int = 0,
    var custom_total_points : Int = 0,
    var muscle_groups : String? = null,
    var groupPoints : HashMap<String?, Int>? = null,
    var type_wod : Int = 0,
    var custom_wod: Int = 0,
    var photos : ArrayList<Photo>? = null,
    var replacements : String? = null,
    var min_rank : Int = 0,
    var max_rank : Int = 0,
    var muscle_groups_filters : String? = null,
    var other_filters : String? = null,
    var has_all_muscle_groups : Boolean = false,
    var rank_label : String? = null,
    var cardio_level : Int = 0,
    var strength_level : Int = 0,
    var wodSize : Int = 0,

    var workoutExos : ArrayList<WorkoutExo> = ArrayList(),
    var warmups : ArrayList<WorkoutExo> = ArrayList(),
    var cooldowns : ArrayList<WorkoutExo> = ArrayList(),
    var oTime : Int = -1,
    var doneTime : Int = 0,
    var mIsManual : Boolean = false,
    var isChallenge : Boolean = false,
    var challengeId : Int = -1,
    var dayId : Int = -1,
    var challengeName : String = "",
    /**
     * id of the message to show when quitting
     */
    var quitMessageResId : Int = 0,
    /**
     * id of the message to show when finishing
     */
    var finishMessageId : Int = 0,

    /**
     * Location points that act as the route of the workout.
     */
    var wodCordinates : String = "",

    /**
     * The activity ID given by the PT, linking this workout to the PT's activity.
     */
    var ptActivityId : Int = -1

) : Parcelable, ICrosstrain, IActiv, IFreeItem, DataManager.IIdentifiable, Comparable<Any?> {

    // Values for type_wod. The numbers are not contiguous, so test each one by name rather than by
    // range.
    companion object {
        const val TYPE_MUSCLE : Int = 1
        const val TYPE_RUN : Int = 2
        const val TYPE_CYCLE : Int = 3
        const val TYPE_SWIMMING : Int = 4
        const val TYPE_ROWING : Int = 11
        const val TYPE_COOLDOWN : Int = 7
        const val TYPE_WARMUP : Int = 6
        const val TYPE_AUDIO : Int = 8
        const val TYPE_WEIGHT_WORKOUT : Int = 10
        const val TYPE_STRENGTH : Int = 9
        /**
         * Share of total_points given as a bonus by getBonusPoints, for example 200 points give a
         * bonus of 30.
         */
        private const val BONUS_MULTIPLIER : Float = 0.15f

        @JvmField
        val CREATOR : Parcelable.Creator<Workout> = object : Parcelable.Creator<Workout> {
            // Reads the fields in the same order writeToParcel writes them. wodName, challengeName
            // and cordinates come from non-null properties, so the non-null assertions on their
            // strings hold for parcels this class writes.
            override fun createFromParcel(parcel : Parcel) : Workout {
                val wodName = parcel.readString()!!
                val wodId = parcel.readInt()
                val rounds = parcel.readInt()
                val pb = parcel.readInt()
                val transition = parcel.readInt()
                val exos = parcel.readString()
                val isFree = parcel.readInt() != 0
                val isNew = parcel.readInt() != 0
                val excluded = parcel.readInt()
                val totalPoints = parcel.readInt()
                val customTotalPoints = parcel.readInt()
                val muscles = parcel.readString()
                // A leading 0 marks a null map; otherwise a size follows, then that many key and
                // value pairs.
                val groupPoints : HashMap<String?, Int>? =
                    if (parcel.readInt() == 0) {
                        // HashMap is null
                        null
                    } else {
                        val size = parcel.readInt()
                        val groupPoints: HashMap<String?, Int> = HashMap(size)
                        for (i in 0 until size) {
                            groupPoints[parcel.readString()] = parcel.readInt()
                        }
                        groupPoints
                    }

                val type = parcel.readInt()
                val isCustom = parcel.readInt()

                // Photos use the same scheme: a null flag, then a size, then each Photo read by
                // its own CREATOR.
                val photos : ArrayList<Photo>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val photos : ArrayList<Photo> = ArrayList(size)
                    for (i in 0 until size)
                        photos.add(Photo.CREATOR.createFromParcel(parcel))
                    photos
                }

                val replacements = parcel.readString()
                val minRank = parcel.readInt()
                val maxRank = parcel.readInt()
                val muscleFilters = parcel.readString()
                val otherFilters = parcel.readString()
                val hasAllMuscle = parcel.readInt() != 0
                val rankLabel = parcel.readString()
                val cardioLevel = parcel.readInt()
                val strengthLevel = parcel.readInt()
                val wodSize = parcel.readInt()

                // The three exercise lists are never null, so they carry no null flag, only a size
                // followed by the items.
                val workoutExosSize = parcel.readInt()
                val workoutExos = ArrayList<WorkoutExo>(workoutExosSize)
                for (i in 0 until workoutExosSize)
                    workoutExos.add(WorkoutExo.CREATOR.createFromParcel(parcel))

                val warmupsSize = parcel.readInt()
                val warmups = ArrayList<WorkoutExo>(warmupsSize)
                for (i in 0 until warmupsSize)
                    warmups.add(WorkoutExo.CREATOR.createFromParcel(parcel))

                val cooldownsSize = parcel.readInt()
                val cooldowns = ArrayList<WorkoutExo>(cooldownsSize)
                for (i in 0 until cooldownsSize)
                    cooldowns.add(WorkoutExo.CREATOR.createFromParcel(parcel))

                val oTime = parcel.readInt()
                val doneTime = parcel.readInt()
                val isManual = parcel.readInt() != 0
                val isChallenge = parcel.readInt() != 0
                val challengeId = parcel.readInt()
                val dayId = parcel.readInt()
                val challengeName = parcel.readString()!!
                val quitMessageResId = parcel.readInt()
                val finishMessageId = parcel.readInt()
                val cordinates = parcel.readString()!!
                val actFromPT = parcel.readInt()

                // Arguments are positional and must follow the primary constructor's parameter
                // order.
                return Workout(wodName, wodId, rounds, pb, transition, exos, isFree, isNew,
                    excluded, totalPoints, customTotalPoints, muscles, groupPoints, type, isCustom, photos,
                    replacements, minRank, maxRank, muscleFilters, otherFilters, hasAllMuscle,
                    rankLabel, cardioLevel, strengthLevel, wodSize, workoutExos, warmups,
                    cooldowns, oTime, doneTime, isManual, isChallenge, challengeId, dayId,
                    challengeName, quitMessageResId, finishMessageId, cordinates, actFromPT)
            }

            override fun newArray(size : Int) : Array<Workout?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Maps the template into exercises first, then copies its catalogue fields. Only after that is
    // the objective seeded from pb_done_time. With a null template, pb_done_time stays 0, so oTime
    // becomes 0.
    constructor(wod : Workout?, userExos : LongSparseArray<out Exercise>) : this() {
        workoutExos = WorkoutMapper.exosFromWod(wod, userExos)
        // Set+store selected workout
        wod?.also { setWod(it) }
        // Set objective time
        oTime = pb_done_time
    }

    // Each warmup and cooldown becomes a WorkoutExo that wraps the exercise. A null list leaves
    // the empty default from the primary constructor in place.
    constructor(wod : Workout?, data : LongSparseArray<Exercise>, warmups : List<Exercise>?, cooldowns : List<Exercise>?) : this(wod, data) {

        warmups?.also {
            this.warmups = ArrayList(it.size)
            for (exercise in it)
                exercise?.also { this.warmups.add(WorkoutExo(exo = it)) }
        }

        cooldowns?.also {
            this.cooldowns = ArrayList(it.size)
            for (exercise in it)
                exercise?.also { this.cooldowns.add(WorkoutExo(exo = it)) }
        }
    }

    // Stores the given list itself, not a copy. All other fields keep their defaults, so wodId
    // stays 0.
    constructor(workoutName : String, exos : ArrayList<WorkoutExo>) : this() {
        wodName = workoutName
        workoutExos = exos
    }

    // Joins the exercises of several workouts and puts the same exo instance between each pair of
    // neighbours. For example, three workouts get two separators and none at the end. No template
    // fields are copied.
    constructor(wods : List<Workout>, userExos : LongSparseArray<out Exercise>, exo : WorkoutExo) : this() {
        workoutExos = ArrayList()
        for (i in wods.indices) {
            workoutExos.addAll(WorkoutMapper.exosFromWod(wods[i], userExos))
            if (i < wods.size - 1)
            // add the given exo between consecutive workouts
                workoutExos.add(exo)
        }
    }

    // region - Getters & setters

    val parsedMuscleGroups : HashMap<String?, Int>
        get() = groupPoints?.let { HashMap(it) } ?: HashMap<String?, Int>()
            .also { gp ->
                groupPoints = gp
                // This branch runs only while groupPoints is null. The new map is stored in
                // groupPoints and filled from muscle_groups, written as name|points entries joined
                // by commas, so "legs|3,arms|2" gives {legs=3, arms=2}. Later calls return a copy
                // of the stored map. An entry with no bar, or with points that are not numeric,
                // throws.
                val length : Int = muscle_groups?.let { it.length } ?: 0
                if (length > 0) {
                    // Parse groups
                    muscle_groups!!.split(",".toRegex())
                        .toTypedArray()
                        .forEach {
                            val pair = it.split("\\|".toRegex())
                                .toTypedArray()
                            // The map keys on the text before the bar; a repeated name keeps the
                            // last value.
                            gp[pair[0]] = pair[1].toInt()
                        }
                }
            }

    val pbFormatted : String
        get() = DateTimeUtils.getTimeFormatted(pb_done_time)

    // Shows the personal-best icon only for workouts that pass isThreeMoons and have either no PB
    // yet or a done time under the PB. For example, with a PB of 600 and a done time of 550, the
    // icon is shown.
    override fun getPbIcon() : Int {
            return if (!isRoutine && !mIsManual && isThreeMoons && (pb_done_time == 0 || doneTime < pb_done_time))
                R.drawable.ic_pb_icon_32dp
            else
                0
        }

    override fun isFree() : Boolean = is_free

    override fun getId() : Long = wodId.toLong()

    override fun getName() : String = wodName

    override fun getActivityType() : Int = type_wod

    // A workout counts as custom only when the flag is exactly 1.
    val isCustom : Boolean
        get() = custom_wod == 1

    // Warmup and cooldown workouts are routines and never get PB icons or bonus points.
    val isRoutine : Boolean
        get() = type_wod == TYPE_COOLDOWN || type_wod == TYPE_WARMUP

    val timeFormatted : String
        get() = DateTimeUtils.getTimeFormatted(objectiveTime)

    override fun getTime() : Int = doneTime
    override fun setTime(secs : Int) {
            doneTime = secs
        }

    // Rescales each exercise by the ratio of the new exercise time to the PB exercise time, with
    // transition removed from both. For example, with a PB of 700, a transition of 100 and a new
    // objective of 400, the ratio is 300/600 = 0.5, so an exercise with objective 120 becomes 60.
    // A value at or below the transition is ignored and leaves oTime unchanged.
    var objectiveTime : Int
        get() = oTime
        set(objectiveTime) {
            // Calculate progress ratio
            val exoTime = objectiveTime - transition
            if (exoTime <= 0) {
                // Invalid obj time
                return
            }
            val ratio = (exoTime).toFloat() / (pb_done_time - transition).toFloat()
            // Load progress for each exercise
            for (exo in workoutExos) {
                // Each exercise is reset before rescaling, and the ratio is applied to the wrapped
                // exercise's own objective time. Exercises with no objective stay reset.
                exo.resetObjectiveTime()
                // Get objective time
                val time = exo.exo.objectiveTime.toDouble()
                if (time > 0) {
                    // Modify objective time
                    exo.setObjectiveTime((time * ratio).toInt())
                }
            }
            // oTime is stored only after every exercise has been updated.
            oTime = objectiveTime
        }

    // Distance is always derived from the exercises, so setDistance ignores its argument.
    override fun getDistance() : Int = WorkoutsHelper.getTotalDistanceInteger(workoutExos)
    override fun setDistance(meters : Int) {}

    override fun getStringValue() : String = DateTimeUtils.getTimeFormatted(doneTime)

    override fun getChecked() : Boolean = false

    // Points depend on whether type_wod is a crosstraining type.
    override fun getPoints() : Int = WorkoutsHelper.calculatePointsFromWorkout(this, isCrosstraining)

    override fun getTimeAgo() : Long = 0

    // Catalogue workouts only: routines, custom, manual and challenge workouts are all excluded.
    override fun isThreeMoons() : Boolean = !isRoutine && custom_wod == 0 && !mIsManual && !isChallenge

    // The multiplier is 0.15 only when the PB icon shows, and the bonus needs isThreeMoons as
    // well. For example, 200 points give round(200 × 0.15) = 30, and any other case gives 0.
    override fun getBonusPoints() : Int = (if (pbIcon != 0) BONUS_MULTIPLIER else 0f)
            .let {
                if (isThreeMoons)
                    (total_points * it).roundToInt()
                else
                    0
            }

    // Run, cycle, swimming and rowing count as crosstraining.
    val isCrosstraining : Boolean
        get() = type_wod == TYPE_RUN || type_wod == TYPE_CYCLE ||
                type_wod == TYPE_SWIMMING || type_wod == TYPE_ROWING

    override fun getCoordinates() : String? = wodCordinates
    // The backing field is non-null, so passing null throws.
    override fun setCoordinates(coordinates : String?) {
            wodCordinates = coordinates!!
        }

    override fun getActivityIdFromPT() : Int = ptActivityId

    // endregion

    override fun getRt(context : Context) : RT {
        // Instantiate request
        val rt = RT(context, RT.WOD_ADD_RECORD)
        // Manual entries report only the workout id and the done time.
        if (mIsManual) { // Create manual workout report
            rt.addParams("workout", wodId)
            rt.addParams("done_time", doneTime)
        } else if (isChallenge) {
            // Challenge workouts get their own request from the factory and return early, so route
            // points are never added to them.
            return RequestTaskFactory.getChallengeWorkoutReport(context, challengeId, dayId, doneTime)
        } else {
            // Recorded workout
            rt.addParams("exos", Record(wodId, workoutExos, null, null).exos)
            // Recorded workouts send each exercise's data as encoded by Record, plus the workout
            // id.
            rt.addParams("workout", wodId)
        }
        // Route points are sent only when some were recorded.
        if (coordinates!!.isNotEmpty()) {
            rt.addParams("location_points", coordinates)
        }
        return rt
    }

    // A workout counts as excluded only when the flag is exactly 1.
    fun isExcluded() : Boolean {
        return excluded == 1
    }

    override fun showArrow() : Boolean {
        return false
    }

    override fun setManual(manual : Boolean) {
        mIsManual = manual
    }

    // Sums each exercise's objective time, rounds it and adds the transition. For example, 120 +
    // 90 with a transition of 30 gives 240. The result is also stored in oTime.
    fun calculateObjectiveTime() : Int {
        var time = 0f
        for (exo in workoutExos)
            time += exo.exo.objectiveTime.toFloat()
        oTime = time.roundToInt() + transition
        return oTime
    }

    fun clearObjectiveTime() {
        for (exo in workoutExos)
            exo.resetObjectiveTime()
        oTime = pb_done_time
    }

    // Overwrites oTime with the rounded sum of every exercise's progress plus the transition, and
    // returns it.
    fun progress() : Int {
        var time = 0.0
        for (exo in workoutExos)
            time += exo.progress()
        oTime = time.roundToInt() + transition
        return oTime
    }

    // except holds indices into workoutExos whose done times are kept. When the exos string is
    // null, nothing is cleared.
    fun clearDoneTimes(except : Collection<Int>) {
        exos ?: return
        for (i in workoutExos.indices)
            if (!except.contains(i))
                workoutExos[i].clearDoneTime()
    }

    override fun toString() : String {
        return wodName
    }

    // Orders by name with case-sensitive String.compareTo. Anything that is not a Workout compares
    // as smaller, so this workout sorts before it.
    override fun compareTo(other : Any?) : Int {
        if (other !is Workout)
            return -1
        return wodName.compareTo(other.wodName)
    }

    fun setCrosstraining(isCrosstraining : Boolean) {
    }

    // Copies only catalogue fields from the template. Exercise lists, photos, ranks, is_new,
    // groupPoints and all session state are left as they are. The id passes through getId, so it
    // is converted from Long back to Int.
    fun setWod(workout : Workout) {
        wodId = workout.id.toInt()
        wodName = workout.name
        rounds = workout.rounds
        pb_done_time = workout.pb_done_time
        transition = workout.transition
        total_points = workout.total_points
        custom_wod = workout.custom_wod
        is_free = workout.is_free
        type_wod = workout.type_wod
        muscle_groups = workout.muscle_groups
        muscle_groups_filters = workout.muscle_groups_filters
        cardio_level = workout.cardio_level
        custom_total_points = workout.custom_total_points
        excluded = workout.excluded
        has_all_muscle_groups = workout.has_all_muscle_groups
        other_filters = workout.other_filters
        exos = workout.exos
        ptActivityId = workout.ptActivityId
    }

    // region - Parcelable

    override fun describeContents() : Int {
        // No file descriptors are written.
        return 0
    }

    // The order here defines the parcel layout that CREATOR reads. Booleans are written as 1 or 0,
    // and nullable collections are preceded by a presence flag.
    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.run {
            writeString(wodName)
            writeInt(wodId)
            writeInt(rounds)
            writeInt(pb_done_time)
            writeInt(transition)
            writeString(exos)
            writeInt(if (is_free) 1 else 0)
            writeInt(if (is_new) 1 else 0)
            writeInt(excluded)
            writeInt(total_points)
            writeInt(custom_total_points)
            writeString(muscle_groups)
            // Marshall HashMap
            if (groupPoints == null)
                // A 0 flag stands for a null map; 1 is followed by the size and the entries.
                writeInt(0)
            else {
                writeInt(1)
                writeInt(groupPoints!!.size)
                for ((key, value) in groupPoints!!.entries) {
                    writeString(key)
                    writeInt(value)
                }
            }
            writeInt(type_wod)
            writeInt(custom_wod)
            // Marshall array list
            if (photos == null)
                // Photos use the same null-flag and size scheme as groupPoints.
                writeInt(0)
            else {
                writeInt(1)
                writeInt(photos!!.size)
                for (p in photos!!)
                    p.writeToParcel(this, flags)
            }
            writeString(replacements)
            writeInt(min_rank)
            writeInt(max_rank)
            writeString(muscle_groups_filters)
            writeString(other_filters)
            writeInt(if (has_all_muscle_groups) 1 else 0)
            writeString(rank_label)
            writeInt(cardio_level)
            writeInt(strength_level)
            writeInt(wodSize)
            // WorkoutExos
            writeInt(workoutExos.size)
            // Each exercise writes itself in turn, right after the list size.
            for (exo in workoutExos)
                exo.writeToParcel(this, flags)
            // Warmups
            writeInt(warmups.size)
            for (exo in warmups)
                exo.writeToParcel(this, flags)
            // Cooldowns
            writeInt(cooldowns.size)
            for (exo in cooldowns)
                exo.writeToParcel(this, flags)
            // The session fields follow the lists, in the order the constructor expects them.
            writeInt(oTime)
            writeInt(doneTime)
            writeInt(if (mIsManual) 1 else 0)
            writeInt(if (isChallenge) 1 else 0)
            writeInt(challengeId)
            writeInt(dayId)
            writeString(challengeName)
            writeInt(quitMessageResId)
            writeInt(finishMessageId)
            // The coordinates string is never null here, which the reader's non-null assertion
            // relies on.
            writeString(wodCordinates)
            writeInt(ptActivityId)
        }
    }

    // endregion

}
