/*
 * Drives the PT setup holder screen. It waits for training plans, exercises and the current PT to
 * load, seeds the shared setup from a plan, and reacts to paging by creating or updating the PT.
 * It listens to three data managers, attached in the constructor and detached in destroy(). Their
 * finish callbacks re-enter initialize(), which requests the next missing piece.
 */
package com.allalio.goliazapp.pt.pt_holder.presentation

import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.pt_holder.view.ISetupFragment
import com.allalio.goliazapp.pt.setup.data.PtSetupManager
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager
import com.allalio.goliazapp.shared.helpers.DataManagerHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper

class PTSetupHolderPresenter(var planId: Int?, var view: ISetupFragment, var routerHelper: RouterHelper) : IPTSetupHolderPresenter, DataManager.IDataListener {

    /**
     * Refers to the PtSetupManager object itself rather than to a new instance, so every presenter
     * reads and writes the same ptSetup.
     */
    private var ptSetupManager = PtSetupManager
    private var trainingPlansManager = DataManager.getManager(TrainingPlansManager::class.java)
    private var ptManager : PtManager = DataManager.getManager(PtManager::class.java)
    private var exoManager : ExoManager = DataManager.getManager(ExoManager::class.java)

    /**
     * Registering here means callbacks can arrive from construction onward, so destroy() must be
     * called to detach all three.
     */
    init {
        exoManager.attach(this)
        ptManager.attach(this)
        trainingPlansManager.attach(this)
    }


    override fun addPt() {
        ptManager.createPT(ptSetupManager.ptSetup)
    }

    /**
     * Only a call with true pushes the setup and fitness validation results to the view. A call
     * with false does nothing.
     */
    override fun checkSetupStatus(lastItem: Boolean) {
        if (lastItem) {
            val checkSetup = ptSetupManager.ptSetup.checkSetup()
            val checkFitness = ptSetupManager.ptSetup.checkFitness()

            view.notifyAdapterWith(checkSetup, checkFitness)
        }
    }

    override fun closePT() {
        ptManager.abortPT()
    }

    override fun createPT() {
        val pt = ptManager.pt
        val status = pt.status

        // An existing PT that is paused or has its week closed is updated with the new setup.
        // Otherwise a new PT is created, and the same happens when there is no status. For
        // example, hasPT true but neither paused nor closed still goes to addPt().
        status?.let {
            val onPause = TrainingPlanHelper.isPTOnPause(it)
            val closeWeek = TrainingPlanHelper.isWeekClosed(it)

            if(pt.hasPT && (onPause || closeWeek)){
                updatePT()
            }else{
                addPt()
            }
        } ?: addPt()
    }

    override fun destroy() {
        exoManager.detach(this)
        ptManager.detach(this)
        trainingPlansManager.detach(this)
        ptSetupManager.onDestroy()
    }

    override fun handleBackClick(currentItem: Int) {
        if(currentItem == PtConfig.PT_SETUP_POSITION){
            if(ptManager.pt.hasPT) {
                view.showAbortPlanDialog()
            }else{
                view.refreshPTInfo()
            }
        }else{
            view.goToPreviousPage(currentItem)
        }
    }

    override fun handlePageChange(currentItem: Int) {
        var back = false
        var next = true

        // Reaching the rank page submits the PT and hides the next button, so the user cannot page
        // further from it.
        if(currentItem == PtConfig.PT_RANK_POSITION){
            createPT()
            next = false
        }

        if(currentItem == PtConfig.PT_SETUP_POSITION && ptManager.pt.hasPT){
            back = true
        }
        view.updateBackIcon(back)
        view.updateNextButton(next)
    }

    override fun initSetup() {
        // An existing PT's plan takes priority over planId. With no PT and either a null planId or
        // an unknown plan, the setup is left untouched.
        val pt = when(ptManager.hasPt()){
            true -> ptManager.pt.trainingPlan
            false -> planId?.let { trainingPlansManager.getPlanBy(it) }
        }

        pt?.let { plan ->
            ptSetupManager.initSetup(plan)
            checkSetupStatus(true)
        }
    }

    override fun initialize() {
        // Loads run one at a time in this order. The finish callbacks call initialize() again, so
        // setup starts only after all three report loaded.
        when {
            !trainingPlansManager.arePlansLoaded() -> trainingPlansManager.requestScopes()
            !exoManager.isLoaded() -> exoManager.requestExos()
            !ptManager.isPtLoaded() -> ptManager.requestPT()
            else -> initSetup()
        }
    }

    override fun navigateToVideo(exoId: Int) {
        exoManager.getValue(exoId.toLong())?.let { routerHelper.navigateToVideoActivity(it) }
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when(code){
            // data needed for the setup has loaded, continue initialization
            RT.EXO_GET, RT.PT_PLAN_GET_SCOPES, RT.PT_GET_CURRENT -> initialize()
            // PT creation finished; a null result means it failed
            RT.PT_GET_OR_CREATE_WORKLOAD -> {
                if(obj != null) {
                    DataManagerHelper.reloadActivitiesOnPtCreate()
                }else{
                    view.showErrorDialog()
                }
            }
            RT.PT_ABORT, RT.PT_FINISH -> view.refreshPTInfo()
        }
    }

    override fun onStartLoading(code: Int) {

    }

    override fun startWeek() = ptManager.startWeek()

    override fun updatePT(){
        ptManager.updatePT(ptSetupManager.ptSetup)
    }
}
