/*
 * Shows a day's list of section headers and exercise rows, and tracks one video download at a time
 * so that the matching row can show a progress ring. A click travels from a row holder to this
 * adapter as a position, then on to the listener together with its item. Callers must start a
 * download, send rising progress values and then finish it, in that order.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper

class ChallengeDayAdapter(val context: Context, var items: ArrayList<DayDetailsItem>,
                          var listener: IChallengeDayAdapter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IDayDetailsItemHolder {

    /**
     * Highest percentage drawn so far for the current download; only onVideoDownloadFinished
     * resets it to 0.
     */
    private var progress: Int = 0
    private var loadingId = -1
    /**
     * Adapter position of the row being downloaded, or -1 when no download is active, so that
     * bound rows show no progress ring.
     */
    private var loadingPosition = -1
    /**
     * Set in onAttachedToRecyclerView, whose cast requires a LinearLayoutManager; the download
     * methods read both fields, so calling them before the adapter is attached throws.
     */
    lateinit var layoutManager: LinearLayoutManager
    lateinit var recyclerView: RecyclerView

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader)
            DayDetailsItemsViewType.HEADER.ordinal
        else
            DayDetailsItemsViewType.ITEM.ordinal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DayDetailsItemHolder) {
            holder.bind(items[position], loadingPosition)
        } else if (holder is DayDetailsHeaderHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == DayDetailsItemsViewType.HEADER.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_day_details_header, parent, false)
            holder = DayDetailsHeaderHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_day_details_item, parent, false)
            holder = DayDetailsItemHolder(view, GlideHelper(context), this)
        }

        return holder
    }

    override fun onVideoClick(position: Int) {
        listener.onVideoClick(items[position], position)
    }

    fun onVideoDownloadFinished(){
        this.loadingId = -1
        this.loadingPosition = -1
        this.progress = 0
    }

    fun startDownloadVideo(id: Int, position: Int){
        this.loadingId = id
        this.loadingPosition = position

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Only a visible row is rebound now: with rows 3 to 7 on screen, position 9 is skipped and
        // gets its ring later, when onBindViewHolder binds it with loadingPosition.
        if(firstVisibleItemPosition > loadingPosition || loadingPosition > lastVisibleItemPosition){
            return
        }

        val holder = recyclerView.findViewHolderForAdapterPosition(loadingPosition)
        (holder as? DayDetailsItemHolder)?.bind(items[loadingPosition], loadingPosition)
    }

    fun updateDownloadProgress(progressPercentage: Int){
        // Drops values that do not rise: with progress at 40, an update of 35 or 40 returns and 41
        // is stored, so progress must be reset between downloads.
        if(progress >= progressPercentage)
            return

        progress = progressPercentage

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        if(firstVisibleItemPosition > loadingPosition || loadingPosition > lastVisibleItemPosition){
            return
        }

        val holder = recyclerView.findViewHolderForAdapterPosition(loadingPosition)

        if(holder != null)
            (holder as DayDetailsItemHolder).setProgress(progressPercentage)
    }

    /**
     * Replaces the whole list and redraws every row; the download state is kept, so the row at
     * loadingPosition keeps its ring.
     */
    fun updateItems(items: ArrayList<DayDetailsItem>) {
        this.items = items
        notifyDataSetChanged()
    }
}
