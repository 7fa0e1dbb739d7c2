/*
 * Models one exercise as Gson reads it, as a Parcelable passed between Android components, and as
 * an ICrosstrain row in crosstraining lists. Type and category fields decide the display name, the
 * points formula and whether a PB icon and bonus apply. value feeds names, points and the record's
 * chosen_value, while doneValue is exposed as time and sent as done_time. For rep exercises, pace
 * and objectiveTime are kept in step by setPaceWithInt, setPaceWithTime and setProgress. Copies go
 * through setExercise, and the parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.allalio.goliazapp.activities.exercises.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain
import com.allalio.goliazapp.activities.exercises.helpers.PointsCalculator
import com.allalio.goliazapp.activities.model.ActivityMedia
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.Utilities
import com.google.gson.annotations.SerializedName
import timber.log.Timber
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Every parameter has a default, so a no-argument primary constructor exists and each secondary
 * constructor starts from it. Fields marked SerializedName are filled by Gson from those JSON
 * keys, and other properties match their keys by name. ptActivityId and planValue default to -1 as
 * an unset marker.
 */
class Exercise(@field:SerializedName("replacements") var replacementForExos: String? = "", @field:SerializedName("id") var exoId: Int = -1, @field:SerializedName("name") var exoName: String? = "", var slug: String? = "", var code: Int = 0, var type_pace: Int = 0, @field:SerializedName("type_exo") var typeExo: Int = 0,
               var exo_category: Int = 0, var muscle_group: Int = 0, var points_per_rep: Double = 0.0, var is_free: Boolean = false, var is_new: Boolean = false, var video: String? = null, var video_thumbnail: String? = null,
               var activity_media: ActivityMedia? = null, @field:SerializedName("pb") var pbs: ArrayList<PB>? = null, var value: Int = 0, var doneValue: Int = 0, var isCrosstraining: Boolean = false, var objectiveTime: Double = 0.0,
               var pace: Int = 0, var equipments: ArrayList<Int> = ArrayList(), var isStrengthAssessment: Boolean = false, var strengthType: Int = 0, private var _coordinates: String? = "", private var isManual: Boolean = false, var ptActivityId: Int = -1, var planValue: Double = -1.0) : ICrosstrain, Parcelable, Comparable<Exercise>, DataManager.IIdentifiable {
    /**
     * JvmField exposes this as a plain public field to Java callers. Only the five-argument copy
     * constructor sets it, and it is not written to the parcel, so it is 0 after unparcelling.
     */
    @JvmField
    var titleDialogId = 0
    @JvmField
    var messageDialogId = 0

    /**
     * This constructor and the next four set only the given catalogue fields and leave every other
     * field at its default.
     */
    constructor(id: Int, name: String) : this() {
        exoId = id
        exoName = name
    }

    constructor(id: Int, name: String, category: Int, typeExo: Int) : this() {
        exoId = id
        exoName = name
        exo_category = category
        this.typeExo = typeExo
    }

    constructor(id: Int, name: String, category: Int, typeExo: Int, pointsPerRep: Double) : this() {
        exoId = id
        exoName = name
        exo_category = category
        this.typeExo = typeExo
        points_per_rep = pointsPerRep
    }

    constructor(id: Int, name: String, category: Int, type: Int, activity_media: ActivityMedia?) : this() {
        exoId = id
        exoName = name
        exo_category = category
        typeExo = type
        this.activity_media = activity_media
    }

    constructor(id: Int, name: String, category: Int, type: Int, activity_media: ActivityMedia?, pointsPerRep: Float) : this() {
        exoId = id
        exoName = name
        exo_category = category
        typeExo = type
        this.activity_media = activity_media
        points_per_rep = pointsPerRep.toDouble()
    }

    /**
     * The copy is field by field through setExercise, so pbs and activity_media end up shared with
     * the source, not duplicated.
     */
    constructor(userExercise: Exercise) : this() {
        setExercise(userExercise)
    }

    /**
     * The pace is written onto the given exercise before copying, so the source object changes
     * too. setExercise then re-runs setPaceWithInt with that pace.
     */
    constructor(exercise: Exercise, pace: Int) : this() {
        exercise.pace = pace
        setExercise(exercise)
    }

    /**
     * setExercise has already recomputed objectiveTime from the copied type and value, so the type
     * and value set here do not change objectiveTime. With a null exercise, pace and objectiveTime
     * stay at 0.
     */
    constructor(exercise: Exercise?, type: Int, value: Int) : this() {
        if (exercise != null) setExercise(exercise)
        typeExo = type
        this.value = value
    }

    /**
     * Like the constructor above, it also records strengthType. isStrengthAssessment stays false
     * unless set separately.
     */
    constructor(exercise: Exercise?, type: Int, value: Int, strengthAssessment: Int) : this() {
        if (exercise != null) setExercise(exercise)
        typeExo = type
        this.value = value
        strengthType = strengthAssessment
    }

    /**
     * The dialog ids set here are the only place titleDialogId and messageDialogId get values.
     */
    constructor(exercise: Exercise?, type: Int, value: Int, titleDialogId: Int, messageDialogId: Int) : this() {
        if (exercise != null) setExercise(exercise)
        typeExo = type
        this.value = value
        this.titleDialogId = titleDialogId
        this.messageDialogId = messageDialogId
    }

    // IS

    fun hasPace(): Boolean {
        // Only rep exercises take a pace, and both setPace methods return 0.0 without changing
        // anything for every other type.
        return typeExo == TYPE_EXO_REPS
    }

    /**
     * Compares the recorded time (doneValue) with value, and only for the time-based types. For
     * example, value 60 and doneValue 62 gives true.
     */
    val isCompleted: Boolean
        get() = isTimed && time >= getExoValue()

    val isExoCrosstraining: Boolean
        get() = typeExo == TYPE_EXO_METERS || typeExo == TYPE_EXO_FREE_DISTANCE

    val isFreeDistance: Boolean
        get() = typeExo == TYPE_EXO_FREE_DISTANCE

    val isWeight: Boolean
        get() = exo_category == CATEGORY_WEIGHT

    val isReps: Boolean
        get() = typeExo == TYPE_EXO_REPS

    val isAudio: Boolean
        get() = exo_category == CATEGORY_AUDIO

    val isRest: Boolean
        get() = exo_category == CATEGORY_REST

    val isStrength: Boolean
        get() = exo_category == CATEGORY_STRENGTH

    val isSwim: Boolean
        get() = exo_category == CATEGORY_SWIM

    val isRoutine: Boolean
        get() = exo_category == CATEGORY_WARMUP || exo_category == CATEGORY_COOLDOWN

    val isRowing: Boolean
        get() = exo_category == CATEGORY_ROWING

    val isCycle: Boolean
        get() = exo_category == CATEGORY_CYCLE

    val isTime: Boolean
        get() = typeExo == TYPE_EXO_TIME
    /**
     * The special time-limit type counts as time-limited, so isTimed is true for TIME, TIME_LIMIT
     * and TIME_LIMIT_SPECIAL.
     */
    val isTimeLimited: Boolean
        get() = typeExo == TYPE_EXO_TIME_LIMIT || isTimeSpecial

    val isTimed: Boolean
        get() = isTime || isTimeLimited

    /**
     * time and doneValue are the same storage, so setTime changes the value used by isCompleted,
     * getStringValue and the record's done_time.
     */
    override fun getTime() : Int = doneValue
    override fun setTime(seconds : Int) {
            doneValue = seconds
        }

    /**
     * getBonusPoints pays nothing when this is false.
     */
    override fun isThreeMoons(): Boolean {
        return !isStrengthAssessment && !isManual
    }
    // TIMED

    val isTimeSpecial: Boolean
        get() = typeExo == TYPE_EXO_TIME_LIMIT_SPECIAL
    /**
     * Looks up the PB for the current value. Changing value can therefore change the PB found, the
     * icon and the bonus.
     */
    val pb: PB?
        get() = getPb(value)

    private fun getPb(value: Int): PB? {
        if (pbs == null) return null
        // A TIME exercise has no per-value PBs: the first entry is used whatever value is.
        if (typeExo == TYPE_EXO_TIME) {
            return if (pbs!!.isNotEmpty()) pbs!![0] else null
        }
        // For all other types, the first PB whose value equals the requested value wins. Later
        // entries with the same value are never reached.
        for (pb in pbs!!) {
            if (pb.value == value) {
                return pb
            }
        }
        return null
    }

    fun hasPb(): Boolean {
        return pb != null
    }

    /**
     * Returns the last entry of pbs as stored. No sorting is done here.
     */
    val highestPb: PB?
        get() = if (pbs != null && pbs!!.size > 0) pbs!![pbs!!.size - 1] else null

    /**
     * Rounds up, so 59.2 becomes 60.
     */
    val objectiveTimeAsInt: Int
        get() = ceil(objectiveTime).toInt()

    fun hasPoints(): Boolean {
        return typeExo != TYPE_EXO_TIME
    }

    /**
     * Null-safe name, used wherever text is built so that a null exoName never shows as "null".
     */
    val baseName: String
        get() = if (exoName == null) "" else exoName!!

    /**
     * An empty string splits into one empty piece that is skipped, so "" yields an empty list.
     * "3,7" yields [3, 7]. replacementForExos must be non-null here, and each non-empty piece must
     * parse as an Int.
     */
    val replacementIds: ArrayList<Int>
        get() {
            val result = ArrayList<Int>()
            for (replacement in replacementForExos!!.split(",").toTypedArray()) {
                if (replacement.isEmpty()) continue
                result.add(replacement.toInt())
            }
            return result
        }

    /**
     * Orders exercises by name only, while equals uses the id only, so two exercises can compare
     * as 0 yet be unequal.
     */
    override fun compareTo(exercise: Exercise): Int {
        return baseName.compareTo(exercise.baseName)
    }

    /**
     * In crosstraining mode, the formula depends on the category, and categories without a branch
     * score 0.0. For example, a RUN with value 1000 gives 1000 / 20 = 50.0. Otherwise the result
     * is value times points_per_rep rounded to three decimals. For example, 12 × 0.3333 = 3.9996
     * becomes 4.0.
     */
    fun getPointsDouble(crosstraining: Boolean): Double {
        if (crosstraining) {
            when (exo_category) {
                CATEGORY_EXO -> return value * points_per_rep
                CATEGORY_RUN -> return (value / 20f).toDouble()
                CATEGORY_CYCLE -> return (value / 80f).toDouble()
                CATEGORY_SWIM -> return (value * 0.165f).toDouble()
                CATEGORY_ROWING -> return (value * 0.0425f).toDouble()
                CATEGORY_COOLDOWN -> return value * points_per_rep
            }
            return 0.0
        }
        return Math.round(value * points_per_rep * 1000.0).toDouble() / 1000.0
    }

    /**
     * Crosstraining mode is chosen from the type (METERS or FREE_DISTANCE), not from the
     * isCrosstraining flag. The Double is truncated, so 4.9 counts as 4.
     */
    override fun getPoints() : Int = getExoPoints(isExoCrosstraining).toInt()

    /**
     * Gives the same results as getPointsDouble for every input.
     */
    fun getExoPointsDouble(crosstraining: Boolean): Double {
        if (crosstraining) {
            when (exo_category) {
                CATEGORY_EXO -> return value * points_per_rep
                CATEGORY_RUN -> return (value / 20f).toDouble()
                CATEGORY_CYCLE -> return (value / 80f).toDouble()
                CATEGORY_SWIM -> return (value * 0.165f).toDouble()
                CATEGORY_ROWING -> return (value * 0.0425f).toDouble()
                CATEGORY_COOLDOWN -> return value * points_per_rep
            }
            return 0.0
        }
        return Math.round(value * points_per_rep * 1000.0).toDouble() / 1000.0
    }

    fun getExoPoints(crosstraining: Boolean): Double {
        Timber.d("DEBUG_EXO getPointsDouble: " + crosstraining + " " + name + " " + exo_category + " " + typeExo + " " + value + " " + doneValue + " " + isStrengthAssessment)
        if (crosstraining) {
            when (exo_category) {
                // Unlike the other two point methods, an EXO with value 0 falls back to doneValue.
                // For example, value 0, doneValue 15 and 0.5 points per rep give 7.5.
                CATEGORY_EXO -> return (if (value > 0) value else doneValue) * points_per_rep
                CATEGORY_RUN -> return (value / 20f).toDouble()
                CATEGORY_CYCLE -> return (value / 80f).toDouble()
                CATEGORY_SWIM -> return (value * 0.165f).toDouble()
                CATEGORY_ROWING -> return (value * 0.0425f).toDouble()
                CATEGORY_COOLDOWN -> return value * points_per_rep
            }
            return 0.0
        }
        // For a strength assessment, doneValue is passed in both value positions, so the score
        // follows the achieved amount rather than the set value.
        return PointsCalculator.getPointForExo(typeExo, if (isStrengthAssessment) doneValue else value, doneValue, points_per_rep)
    }

    fun getExoValue(): Int {
        return if (isRest) {
            value
        } else value
    }

    /**
     * Returns the icon resource id, or 0 for no icon, and getBonusPoints treats any non-zero id as
     * a PB. Free distance, manual and strength-assessment entries never get one.
     */
    override fun getPbIcon() : Int {
            var image = 0
            // Check if is PB
            if (typeExo != TYPE_EXO_FREE_DISTANCE && !isManual && !isStrengthAssessment) {
                val pb = getPb(value)
                // No stored PB counts as a new one. For TIME a larger doneValue beats the PB, and
                // for the other types a smaller one does. For example, a PB time of 60 with
                // doneValue 55 on a reps exercise shows the icon.
                if (pb == null || if (typeExo == TYPE_EXO_TIME) doneValue > pb.time else doneValue < pb.time) {
                    image = R.drawable.ic_pb_icon_32dp
                }
            }
            return image
        }

    /**
     * The id is exoId widened to Long, and equals, hashCode and getRt all use it.
     */
    override fun getId() : Long = exoId.toLong()

    /**
     * Prefixes the value in a category-specific format. For example, REST with value 30 gives "30s
     * Plank", and EXO of type TIME with 45 gives "45s Plank". A reps EXO with 10 gives "10 Plank".
     * A RUN, CYCLE or SWIM with value 0 gives the bare name in upper case under the default
     * locale.
     */
    override fun getName() : String {
            when (exo_category) {
                CATEGORY_RUN, CATEGORY_CYCLE, CATEGORY_SWIM -> {
                    if (value == 0) return baseName.uppercase(Locale.getDefault())
                    when (typeExo) {
                        TYPE_EXO_METERS -> return Utilities.metersToCrosstrainingFormat(value) + " " + baseName
                        TYPE_EXO_FREE_DISTANCE -> return baseName + " " + Utilities.metersToCorrectFormat(value)
                        else -> return baseName
                    }
                }
                // The rest label always shows the value, even 0.
                CATEGORY_REST -> return value.toString() + "s " + baseName
                CATEGORY_WEIGHT -> return value.toString() + " " + baseName
                // Suffix choice: METERS adds "M", the two timed types add "s", and the rest add
                // only a space. A value of 0 drops the prefix.
                CATEGORY_EXO, CATEGORY_STRENGTH -> {
                    val suffix = when (typeExo) {
                        TYPE_EXO_METERS -> "M "
                        TYPE_EXO_TIME, TYPE_EXO_TIME_LIMIT -> "s "
                        else -> " "
                    }
                    if (value == 0) return baseName
                    return value.toString() + suffix + baseName
                }
            }
            return baseName
        }

    /**
     * For EXO and categories without a branch, this returns getName(), value prefix included. The
     * four distance categories use a fixed resource string, chosen by whether the type is
     * FREE_DISTANCE.
     */
    fun getNameForManualLog(context: Context): String {
        return when (exo_category) {
            CATEGORY_EXO -> name
            CATEGORY_RUN -> if (typeExo == TYPE_EXO_FREE_DISTANCE) {
                context.getString(R.string.fragment_crosstraining_list_free_running)
            } else {
                context.getString(R.string.running)
            }
            CATEGORY_CYCLE -> if (typeExo == TYPE_EXO_FREE_DISTANCE) {
                context.getString(R.string.fragment_crosstraining_list_free_cycling)
            } else {
                context.getString(R.string.cycling)
            }
            CATEGORY_SWIM -> if (typeExo == TYPE_EXO_FREE_DISTANCE) {
                context.getString(R.string.free_swimming_uppercase)
            } else {
                context.getString(R.string.swimming)
            }
            CATEGORY_ROWING -> if (typeExo == TYPE_EXO_FREE_DISTANCE) {
                context.getString(R.string.free_rowing)
            } else {
                context.getString(R.string.rowing)
            }
            else -> name
        }
    }

    /**
     * This override and get_coordinates read the same field.
     */
    override fun getCoordinates(): String? {
        return _coordinates
    }

    override fun setCoordinates(coordinates: String) {
        _coordinates = coordinates
    }

    /**
     * get_coordinates and set_coordinates mirror the ICrosstrain accessors but accept and return
     * null.
     */
    fun get_coordinates(): String? {
        return _coordinates
    }

    fun set_coordinates(coordinates: String?) {
        _coordinates = coordinates
    }

    override fun getActivityIdFromPT() : Int = ptActivityId

    /**
     * distance and value share one field, so setDistance also changes points, names and the PB
     * lookup.
     */
    override fun getDistance() : Int = value
    override fun setDistance(distance : Int) {
            value = distance
        }

    /**
     * Picks one of two RT request kinds. A strength assessment sends its id and, only when
     * doneValue is positive, chosen_value. Otherwise it sends the exo id with the record's value
     * and doneValue.
     */
    override fun getRt(context: Context): RT {
        val rt: RT
        if (isStrengthAssessment) {
            rt = RT(context, RT.EXO_STRENGTH_REPORT)
            rt.setParams("id", id)
            if (doneValue > 0) rt.addParams("chosen_value", doneValue)
        } else {
            rt = RT(context, RT.EXO_ADD_RECORD)
            rt.setParams("exo", id)
            rt.addParams("chosen_value", record.chosen_value)
            rt.addParams("done_time", record.done_time)
        }
        // Coordinates must be non-null here. The default empty string adds no location_points.
        if (getCoordinates()!!.length > 0) rt.addParams("location_points", getCoordinates())
        return rt
    }

    /**
     * Inner class, so each Record holds a reference to its Exercise.
     */
    inner class Record(var chosen_value: Int, var done_time: Int, var comment: String?, var photo: String?) {
        /**
         * exo is copied from exoId when the Record is built and does not follow later changes to
         * exoId.
         */
        var exo: Int = exoId
    }
    // PACE
    fun setPaceWithInt(pace: Int): Double {
        // Must be an exo reps to set a pace
        if (!hasPace()) return 0.0
        // The pace is stored before clamping, so a pace of 0 or below is kept as 1.
        this.pace = pace

        // Min one
        if (this.pace <= 0) this.pace = 1
        // value * INT_PACE_SECS / pace uses floating-point division, rounded up after the +1. For
        // example, value 10 and pace 7 give 3000 / 7 + 1 = 429.57, so objectiveTime is 430.
        objectiveTime = ceil((value * INT_PACE_SECS).toDouble() / this.pace + 1)
        return objectiveTime
    }

    /**
     * Inverse of setPaceWithInt. For example, value 10 and time 61 give pace ceil(3000 / 60) = 50,
     * and setPaceWithInt(50) gives back ceil(3000 / 50 + 1) = 61.
     */
    fun setPaceWithTime(time: Int): Double {
        // Must be an exo reps to set a pace
        if (!hasPace()) return 0.0

        // Min time: 2 sec
        if (time <= 1) {
            // A time of 1 or less sets objectiveTime to 2 but leaves pace unchanged.
            objectiveTime = 2.0
        } else {
            objectiveTime = time.toDouble()
            // value * INT_PACE_SECS is an Int, so objectiveTime - 1 being a Double makes this a
            // floating-point division.
            pace = ceil((value * INT_PACE_SECS / (objectiveTime - 1)).toDouble()).toInt()
        }
        return objectiveTime
    }

    // Based on pb
    fun setProgress() {
        // Reads the current PB, so value must be set before calling this.
        val pb = pb
        // With no PB, pace 0 makes paceTick return -1.
        if (pb == null) {
            pace = 0
            objectiveTime = 1.0
            // Pace: you are planning on doing the exo in approx the pb time (+1%)
        } else if (pb!!.time < 2) {
            // A PB time of 0 or 1 would make the division below use 0 or a negative divisor, so
            // pace is set to 1 and the PB time becomes the objective.
            pace = 1
            objectiveTime = pb!!.time.toDouble()
        } else {
            // Aims about 1% faster than the PB. For example, value 10 and PB time 61 give 3000 /
            // 60 * 1.01 = 50.5, so pace is 51. objectiveTime is then ceil(3000 / 51 + 1) =
            // ceil(59.82) = 60. This uses float division, as setPaceWithInt does.
            pace = ceil(((value * 300).toFloat() / (pb!!.time - 1) * 1.01f).toDouble()).toInt()
            objectiveTime = ceil(((value * INT_PACE_SECS).toFloat() / pace + 1).toDouble()).toFloat().toDouble()
        }
    }

    /**
     * Milliseconds between pace increments: 300 seconds divided by pace. For example, pace 50
     * gives 6.0 s, so 6000 ms. Pace 0 returns -1.
     */
    val paceTick: Long
        get() {
            Timber.d("getPaceTick: " + pace)
            if (pace == 0) return -1

            // Get the time to wait to increase the pace by one
            val secsPerIncrement = 300.0 / pace
            Timber.d("getPaceTick: $secsPerIncrement")

            // Send back the time in ms to the next increment
            return (secsPerIncrement * 1000).toLong()
        }

    override fun getChecked() : Boolean = false

    override fun getStringValue() : String {
            // Time-style types show doneValue through DateTimeUtils.getTimeFormatted, TIME_LIMIT
            // shows the raw number, and every other type, TIME_LIMIT_SPECIAL included, shows "".
            return when (typeExo) {
                TYPE_EXO_REPS, TYPE_EXO_METERS, TYPE_EXO_TIME, TYPE_EXO_METERS_FAST, TYPE_EXO_FREE_DISTANCE -> DateTimeUtils.getTimeFormatted(doneValue)
                TYPE_EXO_TIME_LIMIT -> "" + doneValue
                else -> ""
            }
        }

    /**
     * The bonus is 15% of getPoints, rounded, and only with a PB icon. For example, 40 points with
     * an icon gives 6. Without an icon the multiplier is 0, so the bonus is 0.
     */
    override fun getBonusPoints() : Int {
            val multiplier = if (pbIcon != 0) BONUS_MULTIPLIER else 0f
            return if (isThreeMoons()) (points * multiplier).roundToInt() else 0
        }

    override fun getTimeAgo() : Long = 0

    override fun showArrow(): Boolean {
        return false
    }

    val hasEquipments: Boolean
        get() = equipments.size > 0

    /**
     * Equality is by id alone, so two entries of the same exercise with different values or
     * results are equal and collapse in sets and maps.
     */
    override fun equals(o: Any?): Boolean {
        return o is Exercise && id == o.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * A strength assessment is checked first, so it returns 13 even for a running-track category.
     * ACTIVITY_TYPE_RUN is a mutable companion var, so its value can be changed at runtime.
     */
    override fun getActivityType(): Int {
        return if (isStrengthAssessment) {
            13
        } else if (exo_category == CATEGORY_RUN && typeExo == TYPE_EXO_METERS) {
            ACTIVITY_TYPE_RUN
        } else 1
    }

    override fun setManual(manual: Boolean) {
        isManual = manual
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the METERS and FREE_DISTANCE types get a resource string. METERS covers only RUN and
     * CYCLE, and every other combination falls back to getName().
     */
    fun getTranslatedName(context: Context): String {
        if (typeExo == TYPE_EXO_METERS) {
            if (exo_category == CATEGORY_RUN) {
                return context.getString(R.string.fragment_crosstraining_list_running_track)
            } else if (exo_category == CATEGORY_CYCLE) {
                return context.getString(R.string.fragment_crosstraining_list_cycling_track)
            }
        } else if (typeExo == TYPE_EXO_FREE_DISTANCE) {
            if (exo_category == CATEGORY_RUN) {
                return context.getString(R.string.fragment_crosstraining_list_free_running)
            } else if (exo_category == CATEGORY_CYCLE) {
                return context.getString(R.string.fragment_crosstraining_list_free_cycling)
            } else if (exo_category == CATEGORY_SWIM) {
                return context.getString(R.string.fragment_crosstraining_list_free_swimming)
            } else if (exo_category == CATEGORY_ROWING) {
                return context.getString(R.string.free_rowing)
            }
        }
        return name
    }

    override fun toString(): String {
        return "Exercise with id: " + id + ", name: " + name + " basename: " + baseName + " value: " + value + " doneValue: " + doneValue
    }

    /**
     * Not copied: replacementForExos, is_new, isCrosstraining, equipments, isStrengthAssessment,
     * strengthType, coordinates, isManual, ptActivityId, planValue and the dialog ids. Those keep
     * whatever the target already had.
     */
    fun setExercise(exercise: Exercise) {
        slug = exercise.slug
        code = exercise.code
        type_pace = exercise.type_pace
        typeExo = exercise.typeExo
        exo_category = exercise.exo_category
        muscle_group = exercise.muscle_group
        points_per_rep = exercise.points_per_rep
        is_free = exercise.is_free
        video = exercise.video
        video_thumbnail = exercise.video_thumbnail
        activity_media = exercise.activity_media
        // Goes through id, which is exoId as Long, so the toInt brings back the same Int.
        exoId = exercise.id.toInt()
        pbs = exercise.pbs
        value = exercise.value
        doneValue = exercise.doneValue
        objectiveTime = exercise.objectiveTime
        // Copies baseName, so a null name on the source becomes "" here.
        exoName = exercise.baseName
        pace = exercise.pace
        // For a rep exercise this replaces the copied objectiveTime with one recomputed from pace,
        // and a pace of 0 becomes 1. Other types keep the copied objectiveTime.
        setPaceWithInt(pace)
    }

    // To string

    fun toStringEquipments(): String {
        var s = "No equipments found"
        if (equipments.size > 0) {
            for (equipment in equipments) {
                // The loop breaks after the first item, so only the first equipment id is
                // reported.
                s = "Equipment id: $equipment"
                break
            }
        }
        return s
    }

    // Parcel stuff
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field order here is the wire format. The private Parcel constructor must read exactly
        // the same sequence, and any field added to one must be added at the same point in the
        // other.
        out.writeString(replacementForExos)
        out.writeInt(exoId)
        out.writeString(exoName)
        out.writeString(slug)
        out.writeInt(code)
        out.writeInt(type_pace)
        out.writeInt(typeExo)
        out.writeInt(exo_category)
        out.writeInt(muscle_group)
        out.writeDouble(points_per_rep)
        out.writeInt(if (is_free) 1 else 0)
        out.writeInt(if (is_new) 1 else 0)
        out.writeString(video)
        out.writeString(video_thumbnail)
        // Nullable objects are written as a 0 or 1 marker, followed by the object only when the
        // marker is 1. pbs also writes its size before the entries.
        if (activity_media == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            activity_media!!.writeToParcel(out, flags)
        }
        if (pbs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pbs!!.size)
            for (pb in pbs!!) {
                pb.writeToParcel(out, flags)
            }
        }
        out.writeInt(value)
        out.writeInt(doneValue)
        out.writeInt(if (isCrosstraining) 1 else 0)
        out.writeDouble(objectiveTime)
        out.writeInt(pace)
        out.writeInt(equipments.size)
        for (equipment in equipments) {
            out.writeInt(equipment)
        }
        out.writeInt(if (isStrengthAssessment) 1 else 0)
        out.writeInt(strengthType)
        out.writeString(_coordinates)
        out.writeInt(if (isManual) 1 else 0)
        out.writeInt(ptActivityId)
        out.writeDouble(planValue)
    }

    /**
     * Personal best pairing a value with a time. Equality and hashing use both fields, so value 10
     * with time 60 hashes to 31 × 10 + 60 = 370.
     */
    data class PB(var value: Int, var time: Int) : Parcelable {

        val timeFormatted: String
            get() = DateTimeUtils.getTimeFormatted(time)

        // To string

        override fun toString(): String {
            return value.toString() + " " + time
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PB) return false
            return if (value != other.value) false else time == other.time
        }

        override fun hashCode(): Int {
            var result = value
            result = 31 * result + time
            return result
        }

        // PARCEL

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Written as value then time. CREATOR reads them back in that order because Kotlin
         * evaluates arguments left to right.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(value)
            out.writeInt(time)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PB> = object : Parcelable.Creator<PB> {
                override fun createFromParcel(source: Parcel): PB {
                    return PB(source.readInt(), source.readInt())
                }

                override fun newArray(size: Int): Array<PB?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reads in writeToParcel's order. Fields it does not write, such as the dialog ids, stay at
     * their defaults.
     */
    private constructor(source: Parcel) : this() {
        replacementForExos = source.readString()
        exoId = source.readInt()
        exoName = source.readString()
        slug = source.readString()
        code = source.readInt()
        type_pace = source.readInt()
        typeExo = source.readInt()
        exo_category = source.readInt()
        muscle_group = source.readInt()
        points_per_rep = source.readDouble()
        is_free = source.readInt() != 0
        is_new = source.readInt() != 0
        video = source.readString()
        video_thumbnail = source.readString()
        // A 0 marker means null. Otherwise ActivityMedia's own CREATOR consumes its part of the
        // stream.
        activity_media = if (source.readInt() == 0) null else ActivityMedia.CREATOR.createFromParcel(source)
        // Marker, then size, then that many PB entries, matching writeToParcel.
        pbs = if (source.readInt() == 0) null else {
            val pbsSize = source.readInt()
            val pbs = ArrayList<PB>(pbsSize)
            for (i in 0..<pbsSize) {
                val pb = PB.CREATOR.createFromParcel(source)
                pbs.add(pb)
            }
            pbs
        }
        value = source.readInt()
        doneValue = source.readInt()
        isCrosstraining = source.readInt() != 0
        objectiveTime = source.readDouble()
        pace = source.readInt()
        // The equipment list is read as a count followed by that many ints.
        val equipmentsSize = source.readInt()
        equipments = ArrayList(equipmentsSize)
        for (i in 0..<equipmentsSize) {
            val value = source.readInt()
            equipments.add(value)
        }
        isStrengthAssessment = source.readInt() != 0
        strengthType = source.readInt()
        _coordinates = source.readString()
        isManual = source.readInt() != 0
        ptActivityId = source.readInt()
        planValue = source.readDouble()
    }

    /**
     * Builds a new Record on every access from the current value and doneValue, with empty comment
     * and photo.
     */
    val record: Record
      get() = Record(value, doneValue, "", "")

    companion object {
        // Android finds this by name to rebuild an Exercise from a Parcel, and JvmField exposes it
        // as the static CREATOR field.
        @JvmField
        val CREATOR: Parcelable.Creator<Exercise> = object : Parcelable.Creator<Exercise> {
            override fun createFromParcel(source: Parcel): Exercise {
                return Exercise(source)
            }

            override fun newArray(size: Int): Array<Exercise?> {
                return arrayOfNulls(size)
            }
        }

        // These pace types index the two tables below, so a type_pace outside 0 to 4 would
        // overflow their bounds.
        const val TYPE_PACE_NONE = 0
        const val TYPE_PACE_UP = 1
        const val TYPE_PACE_DOWN_DOWN = 2
        const val TYPE_PACE_DOWN_UP = 3
        const val TYPE_PACE_SPECIAL = 4

        // The kind of exercise
        const val TYPE_EXO_REPS = 1
        const val TYPE_EXO_METERS = 2
        const val TYPE_EXO_TIME = 3
        const val TYPE_EXO_TIME_LIMIT = 4
        const val TYPE_EXO_METERS_FAST = 5
        const val TYPE_EXO_FREE_DISTANCE = 6
        const val TYPE_EXO_TIME_LIMIT_SPECIAL = 7

        // This is the category of the exercise
        const val CATEGORY_EXO = 1
        const val CATEGORY_RUN = 2
        const val CATEGORY_CYCLE = 3
        const val CATEGORY_SWIM = 4
        const val CATEGORY_REST = 5
        const val CATEGORY_WARMUP = 6
        const val CATEGORY_COOLDOWN = 7
        const val CATEGORY_AUDIO = 8
        const val CATEGORY_STRENGTH = 9
        const val CATEGORY_WEIGHT = 10
        const val CATEGORY_ROWING = 11
        const val CATEGORY_AUDIO_CHALLENGE = 12
        var ACTIVITY_TYPE_RUN = 3
        // Pace unit in seconds (300). setPaceWithInt, setPaceWithTime and setProgress all scale
        // value by it.
        private const val INT_PACE_SECS = 5 * 60
        // Share of points paid as a bonus for a PB in getBonusPoints.
        private const val BONUS_MULTIPLIER = .15f
        // Rows are indexed by the previous exercise's type_pace and columns by the next one's. For
        // prevs, a previous NONE gives NONE, a previous DOWN_UP gives DOWN_DOWN, and any other
        // previous type gives UP.
        private val prevs = arrayOf(intArrayOf(TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE), intArrayOf(TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP), intArrayOf(TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP), intArrayOf(TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP), intArrayOf(TYPE_PACE_DOWN_DOWN, TYPE_PACE_DOWN_DOWN, TYPE_PACE_DOWN_DOWN, TYPE_PACE_DOWN_DOWN, TYPE_PACE_DOWN_DOWN))
        // Same indexing as prevs. For example, previous UP and next DOWN_DOWN give DOWN_DOWN,
        // while any next SPECIAL after a non-NONE previous gives SPECIAL.
        private val nexts = arrayOf(intArrayOf(TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE, TYPE_PACE_NONE), intArrayOf(TYPE_PACE_NONE, TYPE_PACE_UP, TYPE_PACE_DOWN_DOWN, TYPE_PACE_DOWN_DOWN, TYPE_PACE_SPECIAL), intArrayOf(TYPE_PACE_NONE, TYPE_PACE_DOWN_DOWN, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_SPECIAL), intArrayOf(TYPE_PACE_NONE, TYPE_PACE_DOWN_DOWN, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_SPECIAL), intArrayOf(TYPE_PACE_NONE, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_UP, TYPE_PACE_SPECIAL))

        @JvmStatic
        fun getNextTime(prev: Exercise?, next: Exercise?): Int {
            // A null exercise on either side uses index NONE, so row 0 or column 0 applies. Row 0
            // and column 0 are all NONE.
            return nexts[if (prev == null) TYPE_PACE_NONE else prev.type_pace][next?.type_pace ?: TYPE_PACE_NONE]
        }

        @JvmStatic
        fun getPrevTime(prev: Exercise?, next: Exercise?): Int {
            // Same lookup as getNextTime but on the prevs table. For example, previous UP and next
            // DOWN_DOWN give UP.
            return prevs[if (prev == null) TYPE_PACE_NONE else prev.type_pace][next?.type_pace ?: TYPE_PACE_NONE]
        }
    }
}
