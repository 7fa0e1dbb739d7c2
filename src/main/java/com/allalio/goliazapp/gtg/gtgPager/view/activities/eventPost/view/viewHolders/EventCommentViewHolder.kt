/*
 * Binds one comment row: the creator's avatar, name, relative posting time and the comment body.
 * One TimeSpan formatter and one RouterHelper are made per holder and reused on every rebind.
 * Tapping the avatar opens the creator's profile, passing the session user's id, except when the
 * creator is an admin.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentCreator
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.GtgComment
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.DateTimeCommon
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.TimeSpan
import com.allalio.goliazapp.shared.views.FontTextView

class EventCommentViewHolder(view: View, val context: Context): BaseAdapter.ViewHolder<CommentItem>(view) {

    /**
     * Built once per holder, so recycling the row reuses the same formatter for each comment it
     * shows.
     */
    var timeAgo: TimeSpan = DateTimeCommon.getTimeAgo(context)
    var routerHelper: RouterHelper

    init {
        routerHelper = RouterHelper(context)
        view.findViewById<ImageView>(R.id.userIv).setOnClickListener {
            // mItem is read when the tap happens, not captured in init, so a recycled holder acts
            // on the comment it currently shows.
            val commentCreator = mItem.comment?.creator
            val user = DataManager.getManager(SessionManager::class.java).user

            // This requires the item to carry a comment with a creator, and the creator id is
            // widened to Long for the router.
            if (!commentCreator!!.isAdmin){
                routerHelper.handleProfileNavigation(user.id, commentCreator.id.toLong())
            }
        }
    }

    private fun setUser(comment: GtgComment?) {

        // With a null comment, the avatar, name and time keep whatever the previous bind set on
        // this recycled view.
        if (comment != null) {

            val user: CommentCreator = comment.creator!!

            val glideHelper = GlideHelper(context)

            glideHelper.loadProfilePhotoInto(getView().findViewById<ImageView>(R.id.userIv), user.hasPhoto(), user.getPhotoUrl(context))
            getView().findViewById<FontTextView>(R.id.nameTv).text = user.name
            getView().findViewById<FontTextView>(R.id.timeTv).text = DateTimeUtils.getTimeAgo(timeAgo, comment.created)

        }
    }

    fun bindItem(commentItem: CommentItem){

        val comment = commentItem.comment
        setUser(comment)
        // setUser runs first, and the body line requires the item's comment to be non-null.
        getView().findViewById<FontTextView>(R.id.commentTv).text = comment!!.body

    }

}
