/*
 * Drives the superset assessment start screen. initialize gives the view its title and a zeroed
 * clock and builds the loop pager from the exercise's single media entry. It then creates a
 * SupersetsInteractor, attaches it and starts the loop download. When loading ends, the interactor
 * calls loopsFinishedLoading, which refreshes the pager adapter. navigateToQuestions maps the
 * exercise and elapsed time to a questions item and routes to the assessment questions, and
 * onDestroy hands teardown to the interactor.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.presentation

import com.allalio.goliazapp.activities.assessment.supersets.activity.data.IWeightExerciseInteractor
import com.allalio.goliazapp.activities.assessment.supersets.activity.data.SupersetsInteractor
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia
import com.allalio.goliazapp.questions.helper.QuestionsRouter
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class SupersetAssessmentStartPresenter(
        var view: ISupersetAssessmentStartView,
        var exo: SupersetExo,
        var questionsRouter: QuestionsRouter,
        var questionsItemMapper: QuestionsItemMapper
) : ISupersetAssessmentStartPresenter, IWeightExerciseInteractor {

    //region Object variables

    override val supersetExo: SupersetExo
        get() = exo

    override val exoMediaTime: Long
        get() = 201L

    //endregion

    //region Attributes
    private var interactor: SupersetsInteractor? = null
    //endregion

    override fun navigateToQuestions(time: Int) {
        val item = questionsItemMapper.assessmentSupersetExoToItem(exo, time)
        questionsRouter.navigateToSupersetAssessmentQuestions(item)
    }

    /**
     * Returns a one-element list built from the inner exercise's id and activity media; the local
     * exo shadows the property.
     */
    override fun getMediaFromExo(): ArrayList<ExoMedia> {
        val medias = ArrayList<ExoMedia>()
        val exo = this.exo.exo

        medias.add(ExoMedia(exo.id, exo.activityMedia))

        return medias
    }

    override fun initLoopPager() {
        view.initLoopPager(getMediaFromExo())
    }

    override fun handleTimeUpdate(time: Int) =
        view.updateTime(DateTimeUtils.getTimeFormatted(time))

    override fun initialize() {
        view.setTitle(exo.exo.name ?: "")

        handleTimeUpdate(0)
        view.setTimeFormat(4)

        // The pager is set up before the manager is attached and loading begins, so the adapter
        // refreshed by loopsFinishedLoading already exists.
        interactor = SupersetsInteractor(this)
        initLoopPager()
        interactor?.initLoopManager()
        interactor?.loadLoop(exo.exo)
    }


    override fun loopsFinishedLoading() {
        view.notifyLoopAdapter()
    }

    /**
     * Does nothing if initialize never ran, since the interactor is only created there.
     */
    override fun onDestroy() {
        interactor?.onDestroy()
    }
}
