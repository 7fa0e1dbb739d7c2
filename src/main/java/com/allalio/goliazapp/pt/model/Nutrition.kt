/*
 * Holds one nutrition plan's figures (weight, calorie, macronutrient and water targets, owner id)
 * and passes them between Android components as a Parcelable. The secondary constructor reads
 * fields in exactly the order writeToParcel writes them, and CREATOR sends unparceling through
 * that constructor. getGoalTranslated turns the goal key into a localized string by looking up a
 * resource by name.
 */
package com.allalio.goliazapp.pt.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import timber.log.Timber

data class Nutrition(var id: Int,
                         var weight: Float,
                         var goal_label: String?,
                         var goal: String?,
                         var daily_caloric_needs: Int,
                         var protein: Int,
                         var carbs: Int, var fat: Int, var water: Double, var water_max: Double, var user: Int) : Parcelable {

    fun getGoalTranslated(context: Context): String {
        Timber.d("goal = $goal")
        return if (goal == null || goal!!.isEmpty()) "" else {
            // Looks up the string resource named pt_ plus the goal, so a goal of abc resolves to
            // pt_abc; getIdentifier returns 0 when no such resource exists, which yields "".
            val nutritionId = context.resources.getIdentifier("pt_$goal", "string", context.packageName)
            if (nutritionId == 0)
                ""
            else
                context.getString(nutritionId)
        }
    }

    /**
     * Read order must match writeToParcel field by field; adding or reordering a field on one side
     * only misaligns every later read.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readFloat(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readDouble(), parcel.readDouble(), parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeFloat(weight)
        parcel.writeString(goal_label)
        parcel.writeString(goal)
        parcel.writeInt(daily_caloric_needs)
        parcel.writeInt(protein)
        parcel.writeInt(carbs)
        parcel.writeInt(fat)
        parcel.writeDouble(water)
        parcel.writeDouble(water_max)
        parcel.writeInt(user)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Nutrition> = object : Parcelable.Creator<Nutrition> {
            override fun createFromParcel(`in`: Parcel): Nutrition {
                return Nutrition(`in`)
            }

            override fun newArray(size: Int): Array<Nutrition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
