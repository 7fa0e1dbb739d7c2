/*
 * Declares the display calls a superset configuration screen offers its presenter: title, workout
 * name, weight, level bar, sets, points and personal best.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_config.view

interface ISupersetsConfigActivity {
    fun setTitle(workoutName: String?)
    fun setWorkoutName(wodName: String?)
    fun setWeight(supersetWeight: Int)
    fun initLevelBar(label: ArrayList<Int>, currentIndex: Int)
    fun initSets(sets: ArrayList<Int>)
    fun initPoints(supersetPoints: Int)
    fun setPb(pbExists: Boolean, pbWeight: Int)
}
