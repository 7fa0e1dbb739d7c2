package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.shared.repository.BaseSingleRepository

/************************
---- MODEL  REPOSITORY
--------------------------------------------*/
object PTRepository: BaseSingleRepository<PersonalTrainer>()
