/*
 * User stats returned inside a save response; Gson maps the snake_case keys onto the camelCase
 * fields.
 */
package com.allalio.goliazapp.save.models

import com.google.gson.annotations.SerializedName

data class UserStatus(
        val level: Int,
        val points: Int,
        @SerializedName("training_time")
        val trainingTime: Int,
        @SerializedName("notification_counter")
        val notificationCounter: Int)
