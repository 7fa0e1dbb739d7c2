/*
 * Drives the group chat screen by forwarding load, paging, polling and send requests to
 * GtgChatManager. When the manager reports a finished request, it maps the manager's messages to
 * list items and pushes them into GtgChatView. The manager's start, error and finish callbacks
 * decide when the view's spinner shows. isLoadingMoreMessages marks a paging request from
 * requestMoreMessages until the next data update or error clears it.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.presentation

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.data.GtgChatManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.mapper.GtgMessageMapper
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessage
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessageItem
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.MessageCreator
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view.GtgChatAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view.GtgChatView
import com.allalio.goliazapp.session.data.manager.BaseSessionManager

/**
 * Subscribes to GtgChatManager for data, request and timeout callbacks as soon as it is built.
 * onDestroy must run to detach the data, request and timeout listeners.
 */
class GtgChatPresenter(var view: GtgChatView) : DataManager.IDataListener, BaseManager.IBaseRequestListener, BaseSessionManager.ITimeoutListener {

    var chatManager: GtgChatManager
    var isLoadingMoreMessages = false

    /**
     * Read by updateData before updateLoadingState resets the flag, so the view learns whether
     * this update came from a paging request.
     */
    private val scroll: Boolean
        get() = isLoadingMoreMessages

    init {
        chatManager = DataManager.getManager(GtgChatManager::class.java)
        chatManager.attach(this)
        chatManager.attachBaseRequestListener(this)
        chatManager.attachTimeoutListener(this)
    }

    /**
     * Builds a normal message row for the local user's own text from chatManager.user and the
     * given timestamp.
     */
    fun getNewMessage(message: String, timeStamp: Long): GtgMessageItem {
        val user = chatManager.user
        val creator = MessageCreator(user.getName(), user.cityString, user.name, user.country, user.photo, user.id.toInt())
        val gtgMessage = GtgMessage(creator, timeStamp, -1, "", message)
        return GtgMessageItem(gtgMessage, GtgChatAdapter.TYPE_MESSAGE)
    }

    /**
     * Both branches hide the spinner, and the first also ends the paging state, so this runs after
     * every data update and on error.
     */
    private fun updateLoadingState() {
        if (isLoadingMoreMessages) {
            isLoadingMoreMessages = false
            view.updateLoading(false)
        } else {
            view.updateLoading(false)
        }
    }

    fun initialize() {
        requestMessages()
    }

    fun requestMessages() {
        chatManager.requestMessages()
    }

    /**
     * The flag is set before the request so that onStartLoading skips its own spinner call and
     * scroll reports true on the resulting update.
     */
    fun requestMoreMessages() {
        isLoadingMoreMessages = true
        view.updateLoading(true)
        chatManager.requestMoreMessages()
    }

    fun requestNewMessages(lastIndex: Int) {
        if (!chatManager.isClosed) {
            val messages = chatManager.values
            if (messages.size > 0) {

                // Sorting newest first and then reversing gives oldest first, so lastIndex counts
                // from the oldest message: created times 30, 10, 20 become 10, 20, 30, and
                // lastIndex 2 asks for messages after 30. An index out of range sends nothing.
                messages.sortByDescending { it.created }

                val validMessages = messages.reversed()
                if (lastIndex > -1 && lastIndex < validMessages.size) {
                    val lastMessageEntered = validMessages[lastIndex]
                    chatManager.requestNewMessages(lastMessageEntered.created)
                }
            }
        }
    }

    fun sendMessage(message: String, timeStamp: Long) {
        val newMessage = getNewMessage(message, timeStamp)
        // The message is shown before the manager sends it, using the local user and timestamp,
        // in the list even if it was the empty page until now.
        view.addMessage(newMessage)
        view.updateEmptyPage(false)
        chatManager.sendMessage(message)
    }

    fun updateData(ignoreScroll: Boolean) {
        val messages = GtgMessageMapper().mapMessagesToItems(chatManager.values)

        // A mapped list of exactly one item counts as the empty page.
        view.updateEmptyPage(messages.size == 1)
        view.updateData(messages, chatManager.hasMoreMessages, scroll, ignoreScroll)
        updateLoadingState()
    }

    fun updateNewMessage() {
        val messages = GtgMessageMapper().mapMessagesToItems(chatManager.values)

        view.updateEmptyPage(messages.size == 1)
        view.updateNewMessages(messages, chatManager.hasMoreMessages)
        updateLoadingState()
    }

    override fun notifyOnSuccess(protocolCode: Int) {}

    override fun onDataChanged(protocolCode: Int, data: Any?) {

    }

    fun onDestroy() {
        chatManager.detach(this)
        chatManager.detachBaseRequestListener()
        chatManager.detachTimeoutListener()
    }

    override fun onError(protocolCode: Int) {
        updateLoadingState()
    }

    override fun onFinishLoading(protocolCode: Int, data: Any?) {
        when (protocolCode) {
            // Paging results pass ignoreScroll true, while polling for new messages uses the
            // view's separate new-message update.
            RT.GTG_GET_MESSAGES_V2 -> updateData(false)
            RT.GTG_GET_MORE_MESSAGES_V2 -> updateData(true)
            RT.GTG_GET_NEW_MESSAGES_V2 -> updateNewMessage()
            RT.GTG_GET_MORE_NEW_MESSAGES_V2 -> updateData(true)
        }
    }

    override fun onStartLoading(protocolCode: Int) {
        if (protocolCode == RT.GTG_SEND_MESSAGE_V2) return
        // Sending never shows the spinner. Neither do polls for new messages, nor a paging
        // request, which already showed it in requestMoreMessages.
        if (!isLoadingMoreMessages && protocolCode != RT.GTG_GET_NEW_MESSAGES_V2 && protocolCode != RT.GTG_GET_MORE_NEW_MESSAGES_V2) {
            view.updateLoading(true)
        }
    }

    override fun onTimeout(protocolCode: Int) {
        when (protocolCode) {
            // Only a timeout of the initial message load reaches the view, and other timeouts are
            // ignored.
            RT.GTG_GET_MESSAGES_V2 -> view.showTimeout()
        }
    }
}
