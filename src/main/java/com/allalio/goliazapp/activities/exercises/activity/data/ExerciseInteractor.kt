/*
 * Makes sure an exercise's loop media is available through the shared LoopsManager and reports
 * back when loading ends. The owner calls initLoopManager to attach, then loadLoop for each
 * exercise, and onDestroy to detach and interrupt downloads. Completion reaches the listener
 * through onFinishLoading.
 */
package com.allalio.goliazapp.activities.exercises.activity.data

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager
import com.allalio.goliazapp.base.DataManager

class ExerciseInteractor(var listener: IExerciseInteractor) : DataManager.IDataListener {
    private var loopsManager: LoopsManager = DataManager.getManager(LoopsManager::class.java)

    interface IExerciseInteractor {
        fun loopsFinishedLoading()
    }

    fun initLoopManager() {
        loopsManager.attach(this)
    }

    fun loadLoop(exo: Exercise) {
        // Reattaches when the manager has been closed, so the finish callback can still arrive for
        // this load.
        if(loopsManager.isClosed) {
            initLoopManager()
        }

        val file = loopsManager.getValue(exo.id)

        // Loads only when no file is stored for the id or the stored file is missing on disk, and
        // only if the exercise has a non-empty loop reference.
        if (file == null || file.exists() == false) {
            val loop = exo.activity_media?.loop
            if (loop != null && loop.isNotEmpty())
                loopsManager.load(exo.id.toInt(), loop)
        }
    }

    fun onDestroy() {
        loopsManager.detachAndInterruptDownload(this)
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    override fun onStartLoading(code: Int) {
    }

    /**
     * Every finish, whatever its code or object, is passed on to the listener as loops finished.
     */
    override fun onFinishLoading(code: Int, obj: Any) {
        listener.loopsFinishedLoading()
    }
}
