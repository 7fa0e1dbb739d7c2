/*
 * Holds one fitness profile record: body data, the goal and diet strings, weekly running, cycling
 * and swimming plan values, exercise test counts, an encoded limitations string and equipment ids.
 * Gson fills it from JSON, with SerializedName mapping the snake_case keys, and Android components
 * pass it between them as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in exactly the same order, because a Parcel stores no field names. Equality, hashing and
 * the copy constructor ignore tp_id and planId, so two records with the same content are equal
 * whatever their ids.
 */
package com.allalio.goliazapp.pt.model

import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.google.gson.annotations.SerializedName

/**
 * Defaults mark unset values: -1 for the id and test counts, 0F for body and plan values, and
 * empty strings and an empty equipment list for the rest.
 */
data class LastPT(
        var tp_id: Int = -1,
        var weight: Float = 0F,
        var height: Float = 0F,
        var gender: String = "",
        var work: String = "",
        var goal: String = "",
        var diet: String = "",
        var birthdate: String = "",
        @SerializedName("weekly_plan_running")
        var runningPlan: Float = 0F,
        @SerializedName("weekly_plan_cycling")
        var cyclingPlan: Float = 0F,
        @SerializedName("weekly_plan_swimming")
        var swimmingPlan: Float = 0F,
        var limitations: String = "",
        @SerializedName("num_burpees")
        var burpees: Int = -1,
        @SerializedName("num_situps")
        var situps: Int = -1,
        @SerializedName("num_squats")
        var squats: Int = -1,
        @SerializedName("num_pushups")
        var pushups: Int = -1,
        @SerializedName("num_pullups")
        var pullups: Int = -1,
        var points: Int = 0,
        @SerializedName("available_equipments")
        var availableEquipments: ArrayList<Int> = ArrayList()
) : Parcelable {

    // Copies everything except tp_id and planId
    constructor(lastPT: LastPT) : this() {
        // tp_id and planId keep their -1 defaults. availableEquipments is copied into a new list, so
        // the two objects do not share one list.
        this.weight = lastPT.weight
        this.height = lastPT.height
        this.gender = lastPT.gender
        this.work = lastPT.work
        this.goal = lastPT.goal
        this.diet = lastPT.diet
        this.birthdate = lastPT.birthdate
        this.runningPlan = lastPT.runningPlan
        this.cyclingPlan = lastPT.cyclingPlan
        this.swimmingPlan = lastPT.swimmingPlan
        this.limitations = lastPT.limitations
        this.burpees = lastPT.burpees
        this.situps = lastPT.situps
        this.squats = lastPT.squats
        this.pushups = lastPT.pushups
        this.pullups = lastPT.pullups
        this.points = lastPT.points
        this.availableEquipments = ArrayList(lastPT.availableEquipments)
    }

    /**
     * It is declared outside the primary constructor, so the generated copy() resets it to -1 and
     * it never goes into the parcel; a record rebuilt from a Parcel always has planId -1.
     */
    var planId = -1

    /**
     * Reads values in the order writeToParcel writes them: tp_id, two floats, five strings, three
     * plan floats, limitations, six ints, then the equipment list.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readFloat(),
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            ArrayList<Int>().apply {
                // The list arrives as its length followed by that many ints; for example 2, 4, 9
                // rebuilds [4, 9], and an empty list is just 0.
                val size = source.readInt()
                for (i in 0 until size) {
                    add(source.readInt())
                }
            }
    )

    /**
     * @return True if the LastPT object contains the fitness information, false otherwise.
     */
    fun checkFitness(): Boolean {
        // Only -1 counts as missing, so a test result of 0 passes; pullups are not part of this
        // check.
        return burpees != -1 && situps != -1 && squats != -1 && pushups != -1
    }

    /**
     * @return True if all the setup information is filled in, false otherwise.
     */
    fun checkSetup(): Boolean {
        // Returns false as soon as weight or height is exactly 0F or any of birthdate, gender,
        // work, goal and diet is empty; plans, limitations and test counts play no part here.
        return !(weight == 0F || height == 0F || birthdate.isEmpty() || gender.isEmpty() || work.isEmpty() ||
                goal.isEmpty() || diet.isEmpty())
    }

    /**
     * override equals.
     * @param other Other Last PT
     * @return True if two Last PT are the same, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // Compares every constructor field except tp_id, and never planId; hashCode uses the same
        // set, so equal objects hash alike. Because this is a data class, this explicit override
        // replaces the generated one.
        if (other !is LastPT) return false
        return this.weight == other.weight && this.height == other.height && this.gender == other.gender &&
                this.work == other.work && this.goal == other.goal && this.diet == other.diet &&
                this.birthdate == other.birthdate && this.runningPlan == other.runningPlan &&
                this.cyclingPlan == other.cyclingPlan && this.swimmingPlan == other.swimmingPlan &&
                this.limitations == other.limitations && this.burpees == other.burpees && this.situps == other.situps &&
                this.squats == other.squats && this.pushups == other.pushups && this.pullups == other.pullups &&
                this.points == other.points &&
                this.availableEquipments == other.availableEquipments
    }

    /**
     * @return List of replacement exercises built from string limitation.
     */
    fun getLimitationsListFromString(): ArrayList<ExoReplacements.Replacement> {
        val replacements = ArrayList<ExoReplacements.Replacement>()
        // limitations holds pairs joined by "|", each written as "original;replacement"; for
        // example "3;7|5;9" gives (3,7) and (5,9). Empty segments are skipped, so an empty string
        // gives an empty list.
        for (limitation in this.limitations.split("|")) {
            if (limitation.isNotEmpty()) {
                val ids = limitation.split(";")
                // A segment without ";" makes ids[1] throw IndexOutOfBoundsException, and a
                // non-numeric id makes toInt throw NumberFormatException; any parts after a second
                // ";" are ignored.
                val original = ids[0].toInt()
                val replacement = ids[1].toInt()
                replacements.add(ExoReplacements.Replacement(original, replacement))
            }
        }
        return replacements
    }

    override fun hashCode(): Int {
        // Folds in the same fields that equals compares, using the usual 31 multiplier and
        // starting from 0; floats go through hashCode, ints are added directly, and the list hash
        // depends on element order.
        var result = 0
        result = 31 * result + weight.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + work.hashCode()
        result = 31 * result + goal.hashCode()
        result = 31 * result + diet.hashCode()
        result = 31 * result + birthdate.hashCode()
        result = 31 * result + runningPlan.hashCode()
        result = 31 * result + cyclingPlan.hashCode()
        result = 31 * result + swimmingPlan.hashCode()
        result = 31 * result + limitations.hashCode()
        result = 31 * result + burpees
        result = 31 * result + situps
        result = 31 * result + squats
        result = 31 * result + pushups
        result = 31 * result + pullups
        result = 31 * result + points
        result = 31 * result + availableEquipments.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows tp_id, which equals ignores, but leaves out planId.
        return "LastPT(tp_id=$tp_id, weight=$weight, height=$height, gender=$gender, work=$work, goal=$goal, " +
                "diet=$diet, birthdate=$birthdate, runningPlan=$runningPlan, cyclingPlan=$cyclingPlan, " +
                "swimmingPlan=$swimmingPlan, limitations=$limitations, burpees=$burpees, situps=$situps, " +
                "squats=$squats, pushups=$pushups, pullups=$pullups, points=$points, " +
                "availableEquipments=$availableEquipments)"
    }

    override fun describeContents() = 0

    /**
     * The write order here defines the parcel format; adding, removing or reordering a field needs
     * the same change in the Parcel constructor, or every later value is read into the wrong
     * field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeInt(tp_id)
            it.writeFloat(weight)
            it.writeFloat(height)
            it.writeString(gender)
            it.writeString(work)
            it.writeString(goal)
            it.writeString(diet)
            it.writeString(birthdate)
            it.writeFloat(runningPlan)
            it.writeFloat(cyclingPlan)
            it.writeFloat(swimmingPlan)
            it.writeString(limitations)
            it.writeInt(burpees)
            it.writeInt(situps)
            it.writeInt(squats)
            it.writeInt(pushups)
            it.writeInt(pullups)
            it.writeInt(points)
            // The size goes first so the reader knows how many ints follow.
            it.writeInt(availableEquipments.size)
            for (availableEquipment in availableEquipments) {
                it.writeInt(availableEquipment)
            }
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LastPT> = object : Parcelable.Creator<LastPT> {
            override fun createFromParcel(source: Parcel) = LastPT(source)

            override fun newArray(size: Int) = arrayOfNulls<LastPT?>(size)
        }
    }
}
