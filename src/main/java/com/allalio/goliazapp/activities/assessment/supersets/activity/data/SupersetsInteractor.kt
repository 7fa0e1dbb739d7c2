/*
 * Connects a presenter to the shared WeightLoopsManager that DataManager returns. It attaches
 * itself as a data listener and asks for a loop download only when nothing is cached and the media
 * supplies a non-empty loop. Each finish-loading notification is passed on to the listener.
 * initLoopManager runs before loading, and onDestroy detaches and interrupts any download.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.data

import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo
import com.allalio.goliazapp.base.DataManager

class SupersetsInteractor(var listener:IWeightExerciseInteractor) : ISupersetsInteractor, DataManager.IDataListener {

    private var loopsManager: WeightLoopsManager = DataManager.getManager(WeightLoopsManager::class.java)

    override fun initLoopManager() {
        loopsManager.attach(this)
    }

    override fun onDataChanged(code: Int, obj: Any?) {}

    override fun onStartLoading(code: Int) {}

    override fun onDestroy() {
        loopsManager.detachAndInterruptDownload(this)
    }

    override fun loadLoop(exo: WeightExo) {

        // When the manager reports itself closed, this listener is attached again before the cache
        // lookup, so loadLoop also works without a prior initLoopManager call.
        if(loopsManager.isClosed)
            initLoopManager()

        val hasCachedFile   = loopsManager.getValue(exo.id)?.exists() ?: false
        val activityMedia   = exo.activityMedia

        // Only download the loop when it is not cached yet and the media provides one
        if(!hasCachedFile && activityMedia != null) {
            val loop = activityMedia.loop
            if (loop != null && loop.isNotEmpty())
                loopsManager.load(exo.id.toInt(), loop)
        }
    }

    /**
     * Fires for every finished load, whatever the code, and passes no data on.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        listener.loopsFinishedLoading()
    }

}
