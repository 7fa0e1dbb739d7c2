/*
 * Drives the superset start screen by pulling the loops and superset video managers from
 * DataManager, mapping the superset into the videos to download, and running the inherited
 * initialization. It then pushes this exercise's media to the view and starts loading loops. All
 * of this runs inside init, so the view must already be able to accept initLoopPager when the
 * presenter is created. goToQuestions turns the same superset into a questions item and hands it
 * to the router.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_start.presentation

import com.allalio.goliazapp.activities.data.SupersetVideoManager
import com.allalio.goliazapp.activities.loops.mappers.LoopsMapper
import com.allalio.goliazapp.activities.loops.presentation.LoopsPresenter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.questions.helper.QuestionsRouter
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache

class SupersetActivityPresenter(var view: ISupersetActivity,
                                var exo: SupersetExo,
                                var router: QuestionsRouter,
                                videosSettingsCache: VideosSettingsCache,
                                var questionsMapper: QuestionsItemMapper)
    : LoopsPresenter(), ISupersetActivityPresenter {

    init {
        //节点_Loops_逻辑0.Loops变量初始化
        loopsManager = DataManager.getManager(LoopsManager::class.java)
        videoManager = DataManager.getManager(SupersetVideoManager::class.java)
        this.videosSettingsCache = videosSettingsCache

        //Map superset to Loops
        videosToDownload = LoopsMapper.mapSupersetToLoops(exo)
        // Called only after the managers, the settings cache and videosToDownload have been
        // assigned above.
        onInitialize()

        initLoopPager()
    }

    override fun notifyMediaAdapter() {
    }

    override fun getMediaFromExo(): ArrayList<ExoMedia> {
        // Always a one-element list built from the superset's own exercise id and media.
        val media = ArrayList<ExoMedia>()

        media.add(ExoMedia(
                exo.exo.id,
                exo.exo.activityMedia
        ))

        return media
    }

    override fun goToQuestions() {
        val item = questionsMapper.supersetToItem(exo)
        router.navigateToQuestionsActivity(item)
    }

    override fun initLoopPager() {
        view.initLoopPager(getMediaFromExo())
        startLoadingLoops()
    }
}
