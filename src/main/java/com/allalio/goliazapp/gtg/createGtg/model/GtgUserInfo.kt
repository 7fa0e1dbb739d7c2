package com.allalio.goliazapp.gtg.createGtg.model

/**
 * User information required for CreateGTG
 * notification_counter, points, level
 */
data class GtgUserInfo(val notification_counter: Int, val points: Int, val level: Int)
