/*
 * Initialization event carrying a SupersetExo, which is also handed to the InitEvent base.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.events

import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.base.microService.InitEvent

class SupersetInitEvent (var exo: SupersetExo) : InitEvent<SupersetExo>(exo)
