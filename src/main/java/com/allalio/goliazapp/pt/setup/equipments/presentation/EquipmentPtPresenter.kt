/*
 * Presenter for the equipment step. It sends the setup manager's equipment list to the view on
 * initialize, after each allowed toggle, and when PtManager finishes loading the current active
 * PT. It attaches to PtManager on construction, so onDestroy must be called to detach it.
 */
package com.allalio.goliazapp.pt.setup.equipments.presentation

import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.setup.data.PtSetupManager

class EquipmentPtPresenter(var view: EquipmentContract.EquipmentPtFragmentView): EquipmentContract.EquipmentPtPresenter, DataManager.IDataListener {
    var exoManager = DataManager.getManager(ExoManager::class.java)
    var ptManager = DataManager.getManager(PtManager::class.java)
    var ptSetupManager = PtSetupManager

    init {
        ptManager.attach(this)
    }

    /**
     * The mandatory-included check comes first, so an item flagged both ways shows the included
     * message. Only other items are toggled, after which the equipment limitations are recomputed
     * and the list is sent again.
     */
    override fun enableOrDisableEquipment(item: Equipment) {
        when{
            item.isMandatoryIncluded -> view.showMandatoryIncludedMessage()
            item.isMandatoryExcluded -> view.showMandatoryExcludedMessage()
            else -> {
                ptSetupManager.enableOrDisableEquipment(item)
                ptSetupManager.setEquipmentLimitations()
                updateData()
                view.notifyEquipmentsFragment()
            }
        }
    }

    fun initialize() {
        updateData()
    }

    /**
     * Left empty: only finished loads trigger a refresh.
     */
    override fun onDataChanged(code: Int, obj: Any?) {

    }

    fun onDestroy() {
        ptManager.detach(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when(code){
            RT.PT_GET_CURRENT_ACTIVE -> updateData()
        }
    }

    override fun onStartLoading(code: Int) {

    }

    fun updateData() {
        ptSetupManager.setupEquipments?.apply {
            view.updateData(this)
        }
    }
}
