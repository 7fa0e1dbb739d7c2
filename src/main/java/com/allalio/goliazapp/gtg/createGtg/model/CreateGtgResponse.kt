package com.allalio.goliazapp.gtg.createGtg.model

import com.allalio.goliazapp.gtg.models.Gtg

/**
 * Model - response for CreateGtg
 */

data class CreateGtgResponse(val status: Boolean, val msg: String, val mygtg: Gtg, val user: GtgUserInfo)
