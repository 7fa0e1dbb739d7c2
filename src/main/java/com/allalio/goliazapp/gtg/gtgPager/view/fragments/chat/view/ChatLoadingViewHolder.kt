/*
 * A row at the edge of the chat list shows either a load-more label or a progress bar, and a tap
 * on the label calls IMessageListener.onLoadMoreClick.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

class ChatLoadingViewHolder(val view: View, val context: Context, val listener: IMessageListener) : RecyclerView.ViewHolder(view) {

    interface IMessageListener {
        fun onClick()
        fun onLoadMoreClick()
    }

    init {
        // This row never calls onClick; only message rows call it.
        view.findViewById<FontTextView>(R.id.loadTv).setOnClickListener { listener.onLoadMoreClick() }
    }

    /**
     * While loading, only the progress bar shows; when idle with more to load, only the label
     * shows; when idle with nothing left, both are hidden.
     */
    fun bindItem(isLoadingMessages: Boolean, hasMessagesToLoad: Boolean) {

        var tvVisibility = View.VISIBLE
        var progressVisibility = View.GONE

        if (isLoadingMessages) {
            tvVisibility = View.GONE
            progressVisibility = View.VISIBLE
        } else {
            if (hasMessagesToLoad) {
                progressVisibility = View.GONE
            } else {
                tvVisibility = View.GONE
            }
        }

        if (!isLoadingMessages && !hasMessagesToLoad) {
            tvVisibility = View.GONE
            progressVisibility = View.GONE
        }

        view.findViewById<FontTextView>(R.id.loadTv).visibility = tvVisibility
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = progressVisibility
    }
}
