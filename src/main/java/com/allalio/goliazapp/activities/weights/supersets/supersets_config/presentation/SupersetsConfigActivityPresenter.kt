/*
 * Drives the superset configuration screen. It pushes the exercise's title, weight scale, sets,
 * personal best and points into the view, and keeps the chosen weight in exo.value. Weight
 * positions from the view are converted to values through weightsList, which is generated once by
 * initLevelBar. Navigation is delegated to the router, passing along the same exo.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_config.presentation

import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetPointsCalculator
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetsFactory
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.supersets_config.view.ISupersetsConfigActivity

class SupersetsConfigActivityPresenter(
    var view: ISupersetsConfigActivity,
    var exo: SupersetExo,
    var supersetRouter: SupersetRouter
) : ISupersetsConfigPresenter {

    private lateinit var weightsList: ArrayList<Int>

    /**
     * Order matters: initLevelBar fills the lateinit weightsList, which initWeight then reads.
     * Calling initWeight first would throw UninitializedPropertyAccessException.
     */
    init {
        setTitle()
        initLevelBar()
        initReps()
        initWeight()
        initPb()
        initPoints()
    }

    override fun getActivityId(): Long {
        return exo.exo.getId()
    }

    override fun getVideoResource(): String? {
        return exo.exo.video
    }

    /**
     * Returns the first index whose value equals liftTarget.
     */
    override fun getWeightIndex(liftTarget: Int): Int {
        weightsList.forEachIndexed { index, weight ->
            if (weight == liftTarget) return index
        }
        // Weight not in the list: fall back to the second entry
        return 1;
    }

    override fun hasMedia(): Boolean {
        return exo.exo.video != null
    }

    override fun initLevelBar() {
        weightsList = SupersetsFactory.generateWeightList()
        view.initLevelBar(weightsList, exo.value)
    }

    override fun initPb() {
        view.setPb(exo.pb > 0, exo.pb)
    }

    override fun initPoints() {
        // The point value shown is always computed for an argument of 5.
        view.initPoints(SupersetPointsCalculator.getSupersetPoints(5))
    }

    override fun initReps() {
        // Sets are shown only when the workout has a repetitions list.
        exo.weightWorkout.repetitions?.let { reps -> view.initSets(reps) }
    }

    override fun initWeight() {
        view.setWeight(weightsList[getWeightIndex(exo.value)])
    }

    override fun navigateToAssessmentActivity() {
        supersetRouter.navigateToSupersetAssessmentConfig(exo)
    }

    override fun navigateToSupersetActivity() {
        supersetRouter.navigateToSupersetActivity(exo)
    }

    override fun setTitle() {
        view.setTitle(exo.exo.name)
    }

    /**
     * Maps the selected position to its weight value, stores it in exo so later navigation carries
     * it, and echoes it to the view.
     */
    override fun setWeight(position: Int) {
        exo.value = weightsList[position]
        view.setWeight(exo.value)
    }

    override fun setWorkoutName(name: String) {
        val workoutName = exo.weightWorkout.name

        if (workoutName != null) {
            view.setWorkoutName(workoutName)
        }

    }

}
