/*
 * Contract for getting equipment as a new list of copied items.
 */
package com.allalio.goliazapp.activities.exercises.data

import com.allalio.goliazapp.pt.model.Equipment

interface IEquipmentRepository {
    fun getItemsCopy(): ArrayList<Equipment>
}
