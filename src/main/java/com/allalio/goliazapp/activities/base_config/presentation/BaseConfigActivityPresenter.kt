/*
 * Presenter for the config screens. It forwards screen setup to the view, hands video lookup and
 * adding to a BaseVideoInteractor, and sends navigation to VideoRouter. It registers itself as the
 * interactor's listener and asks the view to rebuild its menu when a load with code
 * RT.RC_VIDEO_DOWNLOAD finishes, ignoring the other callbacks. Its onDestroy is passed on to the
 * interactor.
 */
package com.allalio.goliazapp.activities.base_config.presentation

import com.allalio.goliazapp.activities.base_config.view.IBaseConfigActivityView
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.video.data.BaseVideoInteractor
import com.allalio.goliazapp.video.helpers.VideoRouter

class BaseConfigActivityPresenter(var view: IBaseConfigActivityView, var videoRouter: VideoRouter) : IBaseConfigActivityPresenter, BaseVideoInteractor.IBaseVideoListener {
    private var videoInteractor: BaseVideoInteractor

    /**
     * These view calls run inside the constructor, so the view's widgets must already exist when
     * the presenter is created.
     */
    init {
        videoInteractor = BaseVideoInteractor(this)
        initDescription()
        loadBackgroundImage()
        loadLinearTitle()
    }

    override fun hasVideo(id: Long, resource: String?): Boolean {
        return videoInteractor.hasVideo(id, resource)
    }

    override fun initDescription() {
        view.initDescription()
    }

    override fun loadLinearTitle() {
        view.loadLinearTitle()
    }

    override fun loadBackgroundImage() {
        view.loadBackgroundImage()
    }

    override fun goToVideoActivity(id: Int, resource: String?, type: Int) {
        videoRouter.navigateToVideoActivity(id, resource, type)
    }

    override fun addVideo(hasMedia: Boolean, id: Int, resource: String?) {
        videoInteractor.addVideo(hasMedia, id, resource)
    }

    override fun onDataChanged() {

    }

    override fun onDestroy() {
        videoInteractor.onDestroy()
    }

    override fun onFinishLoading(code: Int) {
        if (code == RT.RC_VIDEO_DOWNLOAD) {
            view.invalidateMenu()
        }
    }

    override fun onStartLoading() {

    }

}
