/*
 * Connects the limitations screen to the exercise, video and plan managers. It attaches itself as
 * a listener to all three when built, and onDestroy detaches it from the same three. The list
 * comes from PtSetupManager. A row click either opens the exercise video when its file is on disk
 * or starts a download. The managers report that download's progress through onDataChanged, and
 * onFinishLoading ends the loading state or reloads the list.
 */
package com.allalio.goliazapp.pt.setup.limitations.presentation

import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.setup.data.PtSetupManager
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.video.data.VideoManager

import java.util.TreeSet

class LimitationsPtPresenter(var view: LimitationsPtContract.LimitationsPtView, var routerHelper: RouterHelper)
    : DataManager.IDataListener, LimitationsPtContract.LimitationsPtPresenter {

    //region Variables
    //region Managers
    private val mVideoManager = DataManager.getManager(VideoManager::class.java)
    private val mExoManager = DataManager.getManager(ExoManager::class.java)
    private val ptManager = DataManager.getManager(PtManager::class.java)
    private val ptSetupManager = PtSetupManager
    //endregion
    //endregion

    //region Initialization
    init {
        mExoManager.attach(this)
        mVideoManager.attach(this)
        ptManager.attach(this)
    }
    //endregion

    //region LimitationsPtContract.LimitationsPtPresenter Members
    override fun getLimitations(): ArrayList<ExoReplacements> {
        return ptSetupManager.limitations
    }

    override fun onReplacementSelected(replacement: ExoReplacements, selectedItem: Exercise, removedExo: Exercise, position: Int, selected: TreeSet<ExoReplacements>) {
        // Picking the same exercise that was removed undoes the replacement, and any other pick
        // becomes the new replacement. Either way, the item is stored as a temporary limitation
        // before its row is redrawn.
        if (selectedItem == removedExo) {
            replacement.clearReplaced()
        } else {
            replacement.replaced = selectedItem
        }

        ptSetupManager.setTempLimitation(replacement)
        view.updateItemAt(replacement, position)
    }
    //endregion

    override fun handleViewClick(item: ExoReplacements, position: Int) {
        // The exercise is looked up again by id in ExoManager, and that copy's id and video are
        // used for the file check and the download.
        val exo = mExoManager.getValue(item.exo.id)
        val file = mVideoManager.getValue(exo.id)
        // A null or missing file leads to a download. The row keeps showing progress until
        // onFinishLoading receives RC_VIDEO_DOWNLOAD.
        if (file != null && file.exists()) {
            routerHelper.navigateToVideoActivity(item.exo)
        } else {
            view.startLoading(item.exo.id.toInt(), position)
            mVideoManager.load(exo.id.toInt(), exo.video)
        }
    }

    override fun initialize() {
        view.initLimitations(getLimitations())
    }

    override fun onDataChanged(code: Int, `object`: Any?) {
        // Every data change from any attached manager pushes the current video download percentage
        // to the view, whatever the code.
        view.setDownloadProgress(mVideoManager.progressPercentage)
    }

    override fun onDestroy() {
        mVideoManager.detach(this)
        mExoManager.detach(this)
        ptManager.detach(this)
    }

    override fun onFinishLoading(code: Int, `object`: Any?) {
        // Result codes sent by the attached managers
        when (code) {
            // A new active plan rebuilds the list from PtSetupManager, and a finished video
            // download clears the loading row. Other codes are ignored.
            RT.PT_GET_CURRENT_ACTIVE -> initialize()
            RT.RC_VIDEO_DOWNLOAD -> view.stopLoading()
        }
    }

    override fun onStart() {
        // When the screen starts again, a download that is still running keeps its row by
        // redrawing the list. Otherwise any leftover loading state is cleared.
        if (mVideoManager.isLoading) {
            view.updateRecyclerView()
        } else {
            view.stopLoading()
        }
    }

    override fun onStartLoading(code: Int) {
    }
}
