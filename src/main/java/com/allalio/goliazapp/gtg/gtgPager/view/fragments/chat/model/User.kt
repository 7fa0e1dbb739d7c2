/*
 * Holds a user's notification count, level and points, each defaulting to zero.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model

data class User(
      val notificationCounter: Int = 0,
      val level: Int = 0,
      val points: Int = 0
)
