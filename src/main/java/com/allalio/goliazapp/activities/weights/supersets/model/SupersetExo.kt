/*
 * Pairs one weight exercise with one workout and exposes the pair as an IActiv entry: a two-line
 * name, a weight string, points and an icon from SupersetPointsCalculator, and an RT carrying exo
 * id, workout id, value (as "weight") and sets (as "unbroken"). setWeightExo swaps the exercise
 * and reloads pb and lt from its per-workout strings, matched on weightWorkout.id. The object
 * parcels with its nested WeightExo and WeightWorkout written inline.
 */
package com.allalio.goliazapp.activities.weights.supersets.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetPointsCalculator
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.model.FileInfo
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper

data class SupersetExo(
    var exo: WeightExo,
    var value: Int,

    var sets: Int,
    var pb: Int,
    var lt: Int,

    var weightWorkout: WeightWorkout,
    var ptActivityId: Int = -1
) : IActiv {

    val workoutId: Long get() = weightWorkout.id.toLong()
    val assessmentName: String? get() = exo.name
    val workoutFileInfo: FileInfo? get() = weightWorkout.fileInfo
    val workoutAudio: String? get() = weightWorkout.audio

    override fun getActivityType() : Int = 0
    override fun showArrow(): Boolean = false


    override fun getRt(context: Context): RT {
        return RT(context, RT.WEIGHT_ADD_RECORD)
            .setParams(
                "exo", exo.id,
                "workout", weightWorkout.id,
                "weight", value,
                "unbroken", sets
            ) as RT
    }

    /**
     * trimIndent drops the blank first and last lines and the shared indentation, leaving the
     * workout name and the exercise name on two lines.
     */
    override fun getName() : String = """
            ${weightWorkout.name}
            ${exo.name}
            """.trimIndent()
    override fun getPbIcon() : Int = SupersetPointsCalculator.getPbIcon(sets, value, pb)
    override fun getPoints() : Int = SupersetPointsCalculator.getSupersetPoints(sets)
    override fun getBonusPoints() : Int = SupersetPointsCalculator.getBonusPoints(sets, value, pb)

    override fun getTimeAgo(): Long = 0
    override fun getStringValue() : String = "$value ${ActivityLabelHelper.getKgsLabel(value)}"
    override fun getChecked() : Boolean = false

    override fun isThreeMoons() : Boolean = false

    override fun getActivityIdFromPT() : Int = ptActivityId

    fun wodHasLt(): Boolean {
        return lt > 0
    }

    fun getMaxWeight(currentWeight: Int): Int {
        // Caps at 200: an lt entry of 250 gives 200, one of 180 stays 180.
        return if (currentWeight > 200) 200
        else currentWeight
    }

    /**
     * Overwrites value from pb and leaves pb unchanged; with pb 60, value becomes 62.
     */
    fun progress() {
        //when progress, go to pb + 2
        value = pb + 2
    }

    fun setWeightExo(weightExo: WeightExo) {
        // Clearing the four counters first means an exercise with no entry for this workout ends
        // with zeros, not the previous exercise's numbers.
        exo = weightExo
        pb = 0
        sets = 0
        value = 0
        lt = 0
        // pbs holds "workoutId;weight" entries joined by "|"; the first entry whose id equals
        // weightWorkout.id wins.
        weightExo.pbs?.takeIf { it.isNotEmpty() }?.split("|")?.let { pbsList ->
            for (pbsInfo in pbsList) {
                // The emptiness check above matters because splitting "" yields one empty entry,
                // whose toInt would throw; any non-numeric field throws NumberFormatException too.
                val pbsSplit = pbsInfo.split(";")
                if (pbsSplit[0].toInt() == weightWorkout.id) {
                    pb = pbsSplit[1].toInt()
                    break
                }
            }
        }
        // Runs after the pb loop, so a matching lt entry overrides value; with weightWorkout.id 12
        // and lts "12;250", lt and value both become 200.
        if (weightExo.hasLt()) {
            weightExo.lts?.split("|")?.let { ltsList ->
                for (ltsInfo in ltsList) {
                    val ltsSplit = ltsInfo.split(";")
                    if (ltsSplit[0].toInt() == weightWorkout.id) {
                        getMaxWeight(ltsSplit[1].toInt()).apply {
                            lt = this
                            value = this
                        }
                        break
                    }
                }
            }
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; the nested objects carry no
     * null marker, so both must be present.
     */
    constructor(parcel: Parcel) : this(
        WeightExo.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        WeightWorkout.CREATOR.createFromParcel(parcel),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        exo.writeToParcel(parcel, flags)
        parcel.writeInt(value)
        parcel.writeInt(sets)
        parcel.writeInt(pb)
        parcel.writeInt(lt)
        weightWorkout.writeToParcel(parcel, flags)
        parcel.writeInt(ptActivityId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupersetExo> {
        override fun createFromParcel(parcel: Parcel): SupersetExo {
            return SupersetExo(parcel)
        }

        override fun newArray(size: Int): Array<SupersetExo?> {
            return arrayOfNulls(size)
        }
    }
}
