/*
 * Connects a VideoManager from DataManager to an IBaseVideoListener. It attaches itself on
 * creation, passes on the manager's loading and change callbacks, and registers video ids only
 * when media is present. onDestroy clears the manager and then detaches from it.
 */
package com.allalio.goliazapp.video.data

import com.allalio.goliazapp.activities.assessment.config.base.data.IBaseAssessmentInteractor
import com.allalio.goliazapp.base.DataManager

class BaseVideoInteractor(var listener: IBaseVideoListener) : DataManager.IDataListener, IBaseAssessmentInteractor {

    var videoManager = DataManager.getManager(VideoManager::class.java)

    init {
        videoManager.attach(this)
    }

    override fun addVideo(hasMedia: Boolean, id: Int, resource: String?) {
        if (hasMedia)
            videoManager.addVideo(id, resource)
    }

    override fun hasVideo(id: Long, resource: String?): Boolean {
        // Reacquire the manager if it was closed in the meantime
        if (videoManager.isClosed) {
            // A fresh manager must be attached again, or its callbacks would not reach this
            // listener.
            videoManager = DataManager.getManager(VideoManager::class.java)
            videoManager.attach(this)
        }
        // The Long id is narrowed to Int before registering. The result is false if nothing is
        // returned or if the returned video does not exist.
        val video = videoManager.addVideo(id.toInt(), resource)
        return video != null && video.exists()
    }

    override fun onDataChanged(code: Int, obj: Any?) {
        // The code and obj are dropped, so the listener only learns that something changed.
        listener.onDataChanged()
    }

    override fun onDestroy() {
        videoManager.clear()
        videoManager.detach(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        listener.onFinishLoading(code)
    }

    override fun onStartLoading(code: Int) {
        listener.onStartLoading()
    }

    interface IBaseVideoListener {
        fun onDataChanged()
        fun onFinishLoading(code: Int)
        fun onStartLoading()
    }

}
