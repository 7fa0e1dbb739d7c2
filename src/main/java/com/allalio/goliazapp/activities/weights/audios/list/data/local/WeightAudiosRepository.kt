/*
 * Singleton lookup returning the first inherited AudioExo with the given id, or null when there is
 * no match or no item list.
 */
package com.allalio.goliazapp.activities.weights.audios.list.data.local

import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.shared.repository.BaseRepository

object WeightAudiosRepository : BaseRepository<AudioExo>(), IWeightAudiosRepository {

    override fun getItemWith(id: Long) = getItems()?.firstOrNull { it.id == id }
}
