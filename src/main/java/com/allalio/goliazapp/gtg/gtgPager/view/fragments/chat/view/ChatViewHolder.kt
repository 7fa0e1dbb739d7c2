/*
 * Binds one chat message into a row that holds two layouts, one for the signed-in user's messages
 * and one for everyone else's, and shows only the one matching the message's creator. Each bind
 * fills in the name, the profile photo through GlideHelper, the relative time and the body. A tap
 * anywhere on the row calls the listener's onClick.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessage
import com.allalio.goliazapp.shared.DateTimeCommon
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.TimeSpan
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.users.User

class ChatViewHolder(val context: Context, val view: View, val user: User, listener: ChatLoadingViewHolder.IMessageListener) : RecyclerView.ViewHolder(view) {
    var timeAgo: TimeSpan

    init {
        // The relative-time formatter is created once per holder and reused for every message the
        // holder binds.
        timeAgo = DateTimeCommon.getTimeAgo(context)
        view.setOnClickListener { listener.onClick() }
    }

    /**
     * A null creator id never matches, so such messages use the others layout; the Int id is
     * widened to Long to compare with the user's id.
     */
    private fun isMe(creatorId: Int?): Boolean {
        return creatorId != null && creatorId.toLong() == user.id
    }

    fun bindItem(message: GtgMessage) {
        if (isMe(message.creator.id)) {
            setMeMessageInfo(message)
        } else {
            setOtherMessageInfo(message)
        }
    }

    private fun setMeMessageInfo(message: GtgMessage) {
        // Both containers are set on every bind because holders are recycled and may have last
        // shown the other layout.
        view.findViewById<LinearLayout>(R.id.othersContainer).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.meContainer).visibility = View.VISIBLE

        val glideHelper = GlideHelper(context)

        val photoUrl = message.getPhotoUrl(context)
        glideHelper.loadProfilePhotoInto(view.findViewById<ImageView>(R.id.meIv), message.hasPhoto(), photoUrl)
        view.findViewById<FontTextView>(R.id.meNameTv).text = message.creator.name
        // created is turned into a relative time string with the holder's formatter.
        view.findViewById<FontTextView>(R.id.meTimeTv).text = DateTimeUtils.getTimeAgo(timeAgo, message.created)
        view.findViewById<FontTextView>(R.id.meMessageTv).text = message.body
    }

    private fun setOtherMessageInfo(message: GtgMessage) {
        view.findViewById<LinearLayout>(R.id.othersContainer).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.meContainer).visibility = View.GONE

        val glideHelper = GlideHelper(context)

        val photoUrl = message.getPhotoUrl(context)
        glideHelper.loadProfilePhotoInto(view.findViewById<ImageView>(R.id.otherUserIv), message.hasPhoto(), photoUrl)
        view.findViewById<FontTextView>(R.id.otherNameTv).text = message.creator.name
        view.findViewById<FontTextView>(R.id.otherTimeTv).text = DateTimeUtils.getTimeAgo(timeAgo, message.created)
        view.findViewById<FontTextView>(R.id.otherMessageTv).text = message.body
    }
}
