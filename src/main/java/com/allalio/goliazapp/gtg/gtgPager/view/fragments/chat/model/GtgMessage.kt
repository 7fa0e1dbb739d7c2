/*
 * Holds one chat message and its creator, and exposes the Int id as a Long for DataManager. It
 * builds a server image URL from the creator's photo path only when that path is present.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model

import android.content.Context
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.SPM

data class GtgMessage(
      val creator: MessageCreator = MessageCreator(),
      val created: Long = 0,
      private val id: Int = 0,
      val title: String = "",
      val body: String = ""
) : DataManager.IIdentifiable {
      override fun getId(): Long {
            return this.id.toLong()
      }

      fun getPhotoUrl(context: Context): String {
            if (!this.hasPhoto()) {
                  return ""
            } else {
                  return SPM.getCompleteServerImageUrl(
                        context,
                        this.creator.photo,
                        null,
                        null
                  )
            }
      }

      fun hasPhoto(): Boolean {
            // Only a non-empty photo path counts, so the default empty string gives false and
            // getPhotoUrl returns an empty string.
            return this.creator != null && this.creator.photo.length > 0
      }
}
