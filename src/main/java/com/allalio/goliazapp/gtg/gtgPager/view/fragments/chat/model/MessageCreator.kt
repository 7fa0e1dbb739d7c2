/*
 * Describes a message's author, with empty-string and zero defaults, so a missing photo reads as
 * an empty path.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model

data class MessageCreator(
      val fullName: String = "",
      val city: String = "",
      val name: String = "",
      val countryName: String = "",
      val photo: String = "",
      val id: Int = 0
)
