/*
 * Shows a "load more" row below an event's comments and forwards taps on it to an
 * ICommentLoadListener. The adapter passes the current loading and more-available flags to
 * bindItem, which only switches the button's visibility.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders

import android.content.Context
import android.view.View
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.shared.views.FontTextView

class EventCommentLoadingViewHolder(view: View, val context: Context, val listener: ICommentLoadListener): BaseAdapter.ViewHolder<CommentItem>(view) {

    init {
        // The click handler is attached once, in init, so rebinding never stacks listeners; what a
        // tap starts is left entirely to the listener.
        view.findViewById<FontTextView>(R.id.loadTv).setOnClickListener {
            listener.onLoadMoreClick()
        }
    }

    fun bindItem(loadingComments: Boolean, hasMoreComments: Boolean){
        // The load button is shown only when more comments exist and none are loading
        var visibility = View.GONE
        // Traced: loading=true and more=true gives GONE, loading=false and more=true gives
        // VISIBLE, and more=false gives GONE whatever the loading flag is.
        if (loadingComments || hasMoreComments) {
            if (!loadingComments && hasMoreComments){
                visibility = View.VISIBLE
            }
        }
        getView().findViewById<FontTextView>(R.id.loadTv).visibility = visibility
    }

    interface ICommentLoadListener{
        fun onLoadMoreClick()
    }

}
