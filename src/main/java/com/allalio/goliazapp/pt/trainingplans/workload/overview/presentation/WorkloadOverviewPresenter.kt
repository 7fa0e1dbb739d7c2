/*
 * Pushes the current PT's training plan description to the view, at startup and again each time
 * the PT manager finishes a PT_GET_CURRENT load. Construction attaches the presenter as a data
 * listener, so onDestroy must follow to detach it.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.overview.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.trainingplans.workload.overview.view.IWorkloadOverviewFragment

class WorkloadOverviewPresenter(view: IWorkloadOverviewFragment): IWorkloadOverviewPresenter, DataManager.IDataListener{

    var view: IWorkloadOverviewFragment = view
    val ptManager = DataManager.getManager(PtManager::class.java)

    init {
        ptManager.attach(this)
    }

    override fun initialize() {
        // No PT yet, or no plan below, leaves the view unchanged until a later reload.
        val pt = ptManager.getPT() ?: return
        val trainingPlan = pt.trainingPlan
        if(trainingPlan!=null){
            view.loadDescription(trainingPlan.description)
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        // reload the description once the PT manager reports code 75
        if(code == RT.PT_GET_CURRENT){
            initialize()
        }
    }

    override fun onStartLoading(code: Int) {
    }

    override fun onDestroy() {
        ptManager.detach(this)
    }
}
