/*
 * Pairs a message with a row type, so a list can tell loading rows from message rows.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model

class GtgMessageItem(
      var message: GtgMessage = GtgMessage(),
      var type: Int
) {

      companion object {
            const val TYPE_LOADING = 1
            const val TYPE_MESSAGE = 2
      }

      fun isLoadingType() = type == TYPE_LOADING
}
