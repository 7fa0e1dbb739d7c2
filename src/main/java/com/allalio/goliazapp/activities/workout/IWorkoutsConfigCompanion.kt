/*
 * Contract for building a workout launch intent, or filling an existing intent, with the workout,
 * pace mode and beep flag.
 */
package com.allalio.goliazapp.activities.workout

import android.content.Context
import android.content.Intent

import com.allalio.goliazapp.activities.workout.models.Workout

interface IWorkoutsConfigCompanion {

    fun getStartIntent(context: Context?, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean): Intent

    fun getIntentWithExtras(intent: Intent, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean): Intent

}
