/*
 * A RecyclerView adapter for the chat list that holds message items and load-more items in one
 * list and picks each row's type from the item's type field. The loading and has-more flags live
 * on the adapter and are read only when a load-more row binds, so changing them needs a notify
 * before the row shows it.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessageItem
import com.allalio.goliazapp.session.data.manager.SessionManager

class GtgChatAdapter(val context: Context, var messages: ArrayList<GtgMessageItem>, var listener: ChatLoadingViewHolder.IMessageListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isLoadingMessages: Boolean = false
    var hasMoreMessages: Boolean = false

    companion object {
        /**
         * These values are stored in GtgMessageItem.type, and onCreateViewHolder treats any type
         * other than TYPE_LOADING as a message row.
         */
        const val TYPE_LOADING = 1
        const val TYPE_MESSAGE = 2
    }

    fun addMessage(newMessage: GtgMessageItem) {
        messages.add(newMessage)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        return messages[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts assume isLoadingType() agrees with the type used when the holder was created;
        // a mismatch raises ClassCastException.
        if (messages[position].isLoadingType()) {
            val viewHolder = holder as ChatLoadingViewHolder
            viewHolder.bindItem(isLoadingMessages, hasMoreMessages)
        } else {
            val viewHolder = holder as ChatViewHolder
            viewHolder.bindItem(messages[position].message)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == TYPE_LOADING) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_gtg_chat_load_more, parent, false)
            viewHolder = ChatLoadingViewHolder(view, context, listener)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_gtg_message, parent, false)
            // The signed-in user is read from SessionManager for each new message holder and used
            // to tell own messages from others'.
            val manager = DataManager.getManager(SessionManager::class.java)
            viewHolder = ChatViewHolder(context, view, manager.user, listener)
        }

        return viewHolder
    }

    fun updateAdapter(messages: ArrayList<GtgMessageItem>) {
        // Copying keeps later changes to the caller's list from reaching the adapter; until this
        // first runs, addMessage appends to the list passed to the constructor.
        this.messages = ArrayList(messages)
        notifyDataSetChanged()
    }
}
