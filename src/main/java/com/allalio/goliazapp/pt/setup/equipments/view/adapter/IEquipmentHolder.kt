/*
 * Lets a row holder report a tapped row position to the adapter.
 */
package com.allalio.goliazapp.pt.setup.equipments.view.adapter

interface IEquipmentHolder {
    fun enableOrDisableEquipment(position: Int)
}
