/*
 * Connects an assessment screen to video handling. Video add and check calls go to a
 * BaseVideoInteractor that this presenter creates for itself, and play requests go to the
 * VideoRouter. The interactor reports back through the listener callbacks, and only a finished
 * RT.RC_VIDEO_DOWNLOAD result reaches the view, by rebuilding its menu.
 */
package com.allalio.goliazapp.activities.assessment.config.base.presentation

import com.allalio.goliazapp.activities.assessment.config.base.view.IBaseAssessmentView
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.video.data.BaseVideoInteractor
import com.allalio.goliazapp.video.helpers.VideoRouter

class BaseAssessmentPresenter(var view: IBaseAssessmentView,
                              private var videoRouter: VideoRouter)
    : IBaseAssessmentPresenter, BaseVideoInteractor.IBaseVideoListener{

    /**
     * The interactor is given this presenter as its listener, so it must be released through
     * onDestroy.
     */
    private val interactorBase = BaseVideoInteractor(this)

    override fun addVideo(hasMedia: Boolean, id: Int, resource: String?){
        interactorBase.addVideo(hasMedia, id, resource)
    }

    override fun hasVideo(id: Long, resource: String?) = interactorBase.hasVideo(id, resource)

    override fun goToVideoActivity(id: Int, resource: String?, type: Int) {
        videoRouter.navigateToVideoActivity(id, resource, type)
    }

    override  fun onDestroy() {
        interactorBase.onDestroy()
    }

    override fun onStartLoading() {}

    override fun onFinishLoading(code: Int) {
        // Other result codes are ignored, so the menu only changes after a video load completes.
        when(code){
            RT.RC_VIDEO_DOWNLOAD -> {
                view.invalidateMenu()
            }
        }
    }

    override fun onDataChanged() {}

}
