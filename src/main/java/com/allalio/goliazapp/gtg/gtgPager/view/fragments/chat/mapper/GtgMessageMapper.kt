/*
 * Turns chat messages into list rows, putting one loading row ahead of the message rows.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.mapper

import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessage
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessageItem

class GtgMessageMapper {
    fun mapMessagesToItems(messages: ArrayList<GtgMessage>): ArrayList<GtgMessageItem> {
        val list = ArrayList<GtgMessageItem>()
        // The loading row always sits at index 0 with an empty default message, so message rows
        // start at index 1, and an empty input still yields one row.
        list.add(GtgMessageItem(GtgMessage(), GtgMessageItem.TYPE_LOADING))
        messages.forEach {
            list.add(GtgMessageItem(it, GtgMessageItem.TYPE_MESSAGE))
        }
        return list
    }
}
