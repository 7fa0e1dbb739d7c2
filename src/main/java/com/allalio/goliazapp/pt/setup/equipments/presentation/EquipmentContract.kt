/*
 * Pairs the view and presenter interfaces of the setup's equipment screen: the presenter receives
 * taps on equipment, and the view shows the list or a refusal message.
 */
package com.allalio.goliazapp.pt.setup.equipments.presentation

import com.allalio.goliazapp.pt.model.Equipment

class EquipmentContract {
    interface EquipmentPtFragmentView{
        fun notifyEquipmentsFragment()
        fun showMandatoryExcludedMessage()
        fun showMandatoryIncludedMessage()
        fun updateData(items: ArrayList<Equipment>)
    }

    interface EquipmentPtPresenter{
        fun enableOrDisableEquipment(item: Equipment)
    }
}
