/*
 * Feeds a RecyclerView a mixed list of header and duty rows, choosing the holder type from each
 * item's isHeader flag. Duty holders report clicks and edits by position through
 * IInitialDutiesHolder, and the adapter turns those into item-based calls on its listener. It
 * tracks one focused row and rebinds every row so only that one requests focus. It also tracks one
 * video download, and its start, progress and finish reach the row's holder only while that row is
 * on screen. The RecyclerView and LinearLayoutManager captured on attach must exist before any
 * download or focus method runs.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem

class InitialDutiesAdapter(
    val context: Context,
    var items: ArrayList<InitialDutiesItem>,
    var listener: IInitialDutiesAdapter
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), IInitialDutiesHolder{

    /**
     * Highest percentage already pushed for the current download, and reset to 0 when the download
     * finishes.
     */
    private var progress: Int = 0
    private var loadingId: Int = -1
    /**
     * Adapter position of the row whose video is downloading, or -1 when there is none.
     */
    private var loadingPosition: Int = -1
    lateinit var layoutManager: LinearLayoutManager
    /**
     * The value -1 means no row is focused. onBindViewHolder compares each bound position against
     * this value.
     */
    var focusedPosition = -1
    lateinit var recyclerView: RecyclerView

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if(items[position].isHeader) DutiesItemsViewType.HEADER.ordinal else DutiesItemsViewType.ITEM.ordinal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The `as` cast throws if the list uses a layout manager that is not linear. The download
        // methods need this manager to read the visible range.
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is InitialDutiesItemHolder -> {
                val hasFocus = focusedPosition == position
                holder.bind(items[position], hasFocus)
            }
            holder is InitialDutiesHeaderHolder -> holder.bind(items[position].headerTitle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than the HEADER ordinal gets a duty item holder, which receives this
        // adapter as its listener.
        if(viewType == DutiesItemsViewType.HEADER.ordinal){
            holder = InitialDutiesHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_initial_duties_header, parent, false))
        }else {
            holder = InitialDutiesItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_initial_duties_item, parent, false), this)
        }
        return holder
    }

    override fun onGoClick(layoutPosition: Int) {
        listener.onGoClick(items[layoutPosition])
    }

    override fun onItemFocused(position: Int) {
        focusedPosition = position
        if(position == -1){
            listener.hideKeyboard()
        }
        // Posting defers the full rebind to a later frame instead of running it inside the focus
        // callback that called this method.
        recyclerView.post { notifyDataSetChanged() }
    }

    override fun onValueTvClicked(position: Int) {
        val item = items[position]
        listener.showTimeDialog(item)
    }

    override fun onVideoClick(layoutPosition: Int) {
        listener.onVideoClick(items[layoutPosition], layoutPosition)
    }

    fun onVideoDownloadFinished(){
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Only on-screen rows are updated. For example, with visible rows 3 to 8, loadingPosition
        // 5 gets stopDownloading but 12 is skipped. The reset below runs in both cases.
        if(firstVisible <= loadingPosition && loadingPosition <= lastVisible) {
            // The lookup can return null when the row has no bound holder, so the cast is nullable
            // and the call below is skipped in that case.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(loadingPosition) as InitialDutiesItemHolder?
            viewHolder?.stopDownloading(items[loadingPosition])
        }
        loadingId = -1
        loadingPosition = -1
        progress = 0
    }

    override fun sendDuty(value: String, position: Int) {
        listener.sendDuty(value, items[position])
    }

    fun startDownloadVideo(id: Int, position: Int){
        this.loadingId = id
        this.loadingPosition = position
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if(firstVisible <= loadingPosition && loadingPosition <= lastVisible) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(loadingPosition) as InitialDutiesItemHolder?
            viewHolder?.startDownloading()
        }
    }

    fun updateDownloadProgress(progressPercentage: Int) {
        // Reports that do not raise the percentage are dropped, for example 40 arriving after 45.
        // This keeps repeated or out-of-order updates from redrawing the row.
        if (progress >= progressPercentage)
            return
        progress = progressPercentage
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if(firstVisible <= loadingPosition && loadingPosition <= lastVisible) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(loadingPosition) as InitialDutiesItemHolder?
            viewHolder?.setProgress(progressPercentage)
        }
    }

    fun updateItems(items: ArrayList<InitialDutiesItem>){
        // The caller's list is copied, so later changes the caller makes to it do not alter the
        // adapter's data without a notify.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

}
