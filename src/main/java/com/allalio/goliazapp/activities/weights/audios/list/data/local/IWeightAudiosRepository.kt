/*
 * Looks up a single audio exercise by id, null when absent.
 */
package com.allalio.goliazapp.activities.weights.audios.list.data.local

import com.allalio.goliazapp.activities.audios.model.AudioExo

interface IWeightAudiosRepository {

    fun getItemWith(id: Long): AudioExo?
}
