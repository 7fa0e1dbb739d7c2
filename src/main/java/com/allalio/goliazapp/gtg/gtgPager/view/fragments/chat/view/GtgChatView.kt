/*
 * Lists the calls a chat presenter makes to update its screen: building the list, loading and
 * empty states, timeouts, and full, incremental or single-message updates.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view

import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessageItem

interface GtgChatView {

    fun initUi(items: ArrayList<GtgMessageItem>)

    fun updateLoading(isLoading: Boolean)

    fun updateData(messages: ArrayList<GtgMessageItem>, areAllMessagesLoaded: Boolean, scrollToFirst:Boolean, ignoreScroll:Boolean)

    fun updateNewMessages(items: ArrayList<GtgMessageItem>, hasMoreMessages: Boolean)

    fun updateEmptyPage(isEmpty: Boolean)

    fun showTimeout()

    fun addMessage(newMessage: GtgMessageItem)
}
