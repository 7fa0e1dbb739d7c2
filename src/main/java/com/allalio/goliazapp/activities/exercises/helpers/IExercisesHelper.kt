/*
 * Contract for turning a done value into text and supplying pbIcon.
 */
package com.allalio.goliazapp.activities.exercises.helpers

interface IExercisesHelper {
    fun getDoneValue(value: Int): String
    val pbIcon: Int
}
