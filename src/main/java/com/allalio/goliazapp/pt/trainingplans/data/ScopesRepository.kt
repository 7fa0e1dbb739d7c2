/*
 * Single shared store of Scope items, with all behavior inherited from BaseRepository.
 */
package com.allalio.goliazapp.pt.trainingplans.data

import com.allalio.goliazapp.pt.trainingplans.models.Scope
import com.allalio.goliazapp.shared.repository.BaseRepository

object ScopesRepository: BaseRepository<Scope>()
