/*
 * Models one exercise slot of a workout: its round and order, a target value, the done value and
 * done time, a mute flag, and the Exercise it wraps. The constructors pass the given Exercise to
 * setExercise on the slot's own exo. The pace helpers derive exo.pace and exo.objectiveTime from
 * value with pace = ceil(value × 300 / time × 1.01). progress, setObjectiveTime and
 * setWorkoutExoPace all write into exo, so later reads see the changed fields. Parceling writes
 * the fields in a fixed order, and CREATOR reads them back in that same order.
 */
package com.allalio.goliazapp.activities.workout.models

import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.shared.utils.Utilities
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

class WorkoutExo : Parcelable {
    var round = 0
    var order = 0
    var replaced = false
    var doneTime = 0
    var mute = false
    var exo = Exercise()
    var doneValue = 0
    var value = 0

    constructor() {}

    constructor(round: Int = 0,
                order: Int = 0,
                replaced: Boolean = false,
                doneTime: Int = 0,
                mute: Boolean = false,
                exo: Exercise = Exercise(),
                doneValue: Int = 0,
                value: Int = 0) {
        this.round = round
        this.order = order
        this.replaced = replaced
        this.doneTime = doneTime
        this.mute = mute
        this.exo = exo
        this.doneValue = doneValue
        this.value = value
    }

    constructor(replacedExo: Exercise) {
        this.exo.setExercise(replacedExo)
    }

    /**
     * With a null exercise the default exo is kept, but its objectiveTime and this slot's value
     * are still set.
     */
    constructor(exercise: Exercise?, value: Int, time: Int) {
        if (exercise != null) {
            this.exo.setExercise(exercise)
            this.exo.value = value
        }
        this.exo.objectiveTime = time.toDouble()
        this.value = value
    }

    constructor(exercise: Exercise?,
                round: Int,
                order: Int,
                value: Int,
                time: Int,
                replaced: Boolean) {
        this.round = round
        this.order = order
        // doneValue starts equal to the target value.
        this.doneValue = value
        this.value = value
        this.doneTime = time
        this.replaced = replaced
        // Runs before the exercise is applied to exo below, so its reps check reads the default
        // exo's typeExo and uses the doneTime set just above.
        resetObjectiveTime()
        if (exercise != null) {
            this.exo.setExercise(exercise)
            this.exo.value = value
        }
    }

    fun clearDoneTime() {
        doneValue = -1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (super.equals(other)
                &&
                other is WorkoutExo
                && round == other.round
                && order == other.order)
    }

    override fun hashCode(): Int {
        return (((round * 31 + order) * 31 + replaced.hashCode()) * 31 + doneTime) * 31 + mute.hashCode()
    }

    /**
     * For rest or time exercises, moves elapsedRealtime back by the remaining seconds (value −
     * time) in milliseconds: value 30 and time 10 give elapsedRealtime − 20000. Once time passes
     * value, elapsedRealtime is returned unchanged. Other exercises move back by the elapsed time
     * instead, so time 10 gives elapsedRealtime − 10000.
     */
    fun getFormatedStrengthElapsedTime(elapsedRealtime: Long, time: Int): Long {
        if (exo.isRest || exo.isTime) {
            return if (value - time >= 0) elapsedRealtime - (value - time) * 1000 else elapsedRealtime
        }
        return elapsedRealtime - time * 1000
    }

    val wodName: String
        get() = if (value == 0) {
            exo.baseName
        } else {
            val name = when (exo.typeExo) {
                Exercise.TYPE_EXO_REPS -> "$value "
                Exercise.TYPE_EXO_METERS -> Utilities.distanceFormatFromMeters(value) + " "
                Exercise.TYPE_EXO_TIME, Exercise.TYPE_EXO_TIME_LIMIT -> "${value}s "
                else -> ""
            }
            name + exo.baseName
        }
    val workoutPace: Int
        get() {
            // A stored positive pace wins. Otherwise only reps exercises compute a pace, and every
            // other type returns -1.
            if (exo.pace > 0) return exo.pace

            when (exo.typeExo) {
                Exercise.TYPE_EXO_REPS -> {
                    if (exo.objectiveTime == 0.0) return -1
                    // Value 10 over objectiveTime 60 gives 3000 / 60 = 50, then × 1.01 = 50.5,
                    // rounded up to 51. A zero time returns -1 above, so there is no division by
                    // zero.
                    return ceil((value * 300 / exo.objectiveTime) * 1.01).roundToInt()
                }
            }
            return -1
        }

    /**
     * True only for time-type exercises in the plain exercise category.
     */
    val isHold: Boolean
        get() = exo.typeExo == Exercise.TYPE_EXO_TIME && exo.exo_category == Exercise.CATEGORY_EXO

    fun hasBeeps(): Boolean {
        return exo.hasPace() && !mute
    }

    /**
     * Not read-only. For types 1 and 2 this rewrites pace and then recomputes objectiveTime from
     * the rounded pace: value 10 over 60s gives pace 51 and objectiveTime 3000 / 51 ≈ 58.8. A pace
     * of 0 (value 0) keeps objectiveTime.
     */
    fun progress(): Double {
        // A zero objectiveTime returns 0.0 and leaves pace untouched.
        return if (exo.objectiveTime == 0.0) {
            0.0
        } else {
            if (exo.typeExo == Exercise.TYPE_EXO_REPS || exo.typeExo == Exercise.TYPE_EXO_METERS) {
                exo.pace = ceil((value * 300).toFloat() / exo.objectiveTime.toFloat() * 1.01f)
                    .toInt()
                if (exo.pace != 0) exo.objectiveTime = (value * 300).toDouble() / exo.pace
                exo.objectiveTime
            } else {
                exo.objectiveTime
            }
        }
    }

    /**
     * Seeds the objective from doneTime, so for reps this also recomputes pace from that time.
     */
    fun resetObjectiveTime() {
        setObjectiveTime(doneTime)
    }

    /**
     * Stores time as objectiveTime and returns it truncated to Int. For reps, a zero time clears
     * pace, and any other time sets pace by the rounded-up rule: value 20 over 120 s gives 6000 /
     * 120 × 1.01 = 50.5, so pace 51. Other types keep their pace.
     */
    fun setObjectiveTime(time: Int): Int {
        exo.objectiveTime = time.toDouble()
        when (exo.typeExo) {
            Exercise.TYPE_EXO_REPS -> if (time == 0) {
                exo.pace = 0
            } else {
                exo.pace = ceil((value * 300).toFloat() / exo.objectiveTime.toFloat() * 1.01f)
                    .toInt()
            }
        }
        return exo.objectiveTime.toInt()
    }

    fun setWorkoutExoPace(pace: Int): Double {
        return when (exo.typeExo) {
            Exercise.TYPE_EXO_REPS -> {
                // The pace is clamped to at least 1, so pace 0 with value 10 stores 1 and returns
                // 3000.0. The returned time is not written to exo.objectiveTime. Non-reps types
                // return 0.0 and keep their pace.
                val clampedPace = if (pace < 1) 1 else pace
                exo.pace = clampedPace
                (value * 300).toDouble() / clampedPace
            }
            else -> 0.0
        }
    }

    override fun toString(): String {
        // Timed exercises without a value show the objective seconds: objectiveTime 45 gives "45s
        // " before the upper-cased name.
        return if (value == 0 && exo.objectiveTime > 0 && exo.typeExo == Exercise.TYPE_EXO_TIME) {
            "${exo.objectiveTime.toInt()}s ${exo.baseName.uppercase(Locale.ROOT)}"
        } else if (value == 0) {
            exo.baseName.uppercase(Locale.ROOT)
        } else if (exo.exo_category > 7) {
            "$value ${exo.baseName.uppercase(Locale.ROOT)}"
        } else {
            // Categories above 7 were handled above with no unit. Here the unit follows the type:
            // "s" for the time types, "M" for meters outside run and cycle, and a plain space
            // otherwise.
            val end = when (exo.typeExo) {
                Exercise.TYPE_EXO_TIME,
                Exercise.TYPE_EXO_TIME_LIMIT,
                Exercise.TYPE_EXO_TIME_LIMIT_SPECIAL -> "s "
                Exercise.TYPE_EXO_METERS -> if (exo.exo_category == Exercise.CATEGORY_RUN
                    || exo.exo_category == Exercise.CATEGORY_CYCLE
                ) {
                    // Run and cycle distances return early with the formatted distance and skip
                    // the value-and-unit string below.
                    return Utilities.distanceFormatFromMeters(value)
                        .toString() + " " + exo.baseName.uppercase(Locale.ROOT)
                } else "M "
                else -> " "
            }
            "$value$end${exo.baseName.uppercase(Locale.ROOT)}"
        }
    }

    /**
     * The field order here must match createFromParcel exactly. Booleans are written as 1 or 0,
     * and the Exercise is written inline between mute and doneValue, so its own write and read
     * must consume the same data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(round)
        parcel.writeInt(order)
        parcel.writeInt(if (replaced) 1 else 0)
        parcel.writeInt(doneTime)
        parcel.writeInt(if (mute) 1 else 0)
        exo.writeToParcel(parcel, flags)
        parcel.writeInt(doneValue)
        parcel.writeInt(value)
    }

    companion object CREATOR : Parcelable.Creator<WorkoutExo> {
        override fun createFromParcel(parcel: Parcel): WorkoutExo {
            // Reads fields in the order writeToParcel wrote them; any non-zero int becomes true.
            return WorkoutExo(
                round = parcel.readInt(),
                order = parcel.readInt(),
                replaced = parcel.readInt() != 0,
                doneTime = parcel.readInt(),
                mute = parcel.readInt() != 0,
                exo = Exercise.CREATOR.createFromParcel(parcel),
                doneValue = parcel.readInt(),
                value = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WorkoutExo?> {
            return arrayOfNulls(size)
        }
    }
}
