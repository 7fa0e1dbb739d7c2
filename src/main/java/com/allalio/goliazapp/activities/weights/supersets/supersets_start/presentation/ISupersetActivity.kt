/*
 * Lets the presenter hand the view its media list for the looping pager.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_start.presentation

import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia

interface ISupersetActivity {
    fun initLoopPager(mediaFromExo: ArrayList<ExoMedia>)
}
