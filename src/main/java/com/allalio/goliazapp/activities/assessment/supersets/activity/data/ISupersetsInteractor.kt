/*
 * Contract to attach a loop manager, load an exercise's loop, and detach on destroy.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.data

import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo

interface ISupersetsInteractor {
    fun initLoopManager()
    fun loadLoop(exo: WeightExo)
    fun onDestroy()
}
