/*
 * Presenter contract for building the exercise media list, starting the looping pager and opening
 * questions.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_start.presentation

import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia

interface ISupersetActivityPresenter {
    fun initLoopPager()

    fun getMediaFromExo(): ArrayList<ExoMedia>
    
    fun goToQuestions()
}
