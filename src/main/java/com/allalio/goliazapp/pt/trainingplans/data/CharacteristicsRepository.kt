/*
 * Single shared store of Characteristic items, with all storage behavior inherited from
 * BaseRepository.
 */
package com.allalio.goliazapp.pt.trainingplans.data

import com.allalio.goliazapp.pt.trainingplans.models.Characteristic
import com.allalio.goliazapp.shared.repository.BaseRepository

object CharacteristicsRepository: BaseRepository<Characteristic>()
