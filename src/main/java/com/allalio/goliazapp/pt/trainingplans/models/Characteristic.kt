package com.allalio.goliazapp.pt.trainingplans.models

/**
 * One entry of the characteristics list that comes with the training plans (74); plans name them
 * by id.
 */
data class Characteristic(
    val id: Int,
    val name: String
)
