/*
 * Lets the adapter pass a tapped equipment item back to the fragment.
 */
package com.allalio.goliazapp.pt.setup.equipments.view.adapter

import com.allalio.goliazapp.pt.model.Equipment

interface IEquipmentAdapter {
    fun enableOrDisableEquipment(item: Equipment)
}
