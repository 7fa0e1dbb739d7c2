/*
 * Singleton equipment store on BaseRepository that hands out a new list of copied items, so
 * callers can replace or edit entries in the result without touching the stored list.
 */
package com.allalio.goliazapp.activities.exercises.data

import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.shared.repository.BaseRepository

object EquipmentRepository : BaseRepository<Equipment>(), IEquipmentRepository {
    override fun getItemsCopy(): ArrayList<Equipment> {
        // Each item is copied with its own four fields; when nothing is stored the method returns
        // an empty list, not null.
        val list = getItems()?.map {
            it.copy(it.id, it.name, it.subname, it.image)
        }

        val finalItems = ArrayList<Equipment>()
        list?.forEach {
            finalItems.add(it)
        }

        return finalItems
    }
}
