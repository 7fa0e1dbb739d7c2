/*
 * Single-instance holder of an OldPersonalTrainer, with all of its behaviour coming from
 * BaseSingleRepository.
 */
package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.pt.model.OldPersonalTrainer
import com.allalio.goliazapp.shared.repository.BaseSingleRepository

object OldPTRepository: BaseSingleRepository<OldPersonalTrainer>() {
}
