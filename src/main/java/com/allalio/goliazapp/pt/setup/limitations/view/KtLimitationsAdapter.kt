/*
 * Shows one row per ExoReplacements and tracks a single video download at a time. loadingPosition
 * marks the row that binds with a progress ring, and loadingId being -1 means nothing is loading.
 * Row clicks from the holders are turned into items and passed to the listener. The view layer
 * calls startLoading, then setProgress for each update, then stopLoading. setProgress redraws only
 * the visible loading holder directly instead of rebinding it.
 */
package com.allalio.goliazapp.pt.setup.limitations.view

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper

/**
 *
 * This is the adapter of the limitations recyclerView.
 * It handles the loading state, item clicks and updates.
 *
 * @param context Context
 * @property items Mutable list of [ExoReplacements]
 * @property glideHelper GlideHelper
 * @property listener IKtLimitationsAdapter
 */
class KtLimitationsAdapter(context: Context, var items: ArrayList<ExoReplacements>, var glideHelper: GlideHelper, var listener: IKtLimitationsAdapter)
    : BaseAdapter<ExoReplacements?>(context, items, R.layout.item_exo_limitations, -1), KtLimitationsViewHolder.IKtLimitationsViewHolder {

    //region Variables
    private var loadingId = -1
    private var progress = 0
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    var loadingPosition = -1
    //endregion

    //region Constants
    private var LOADING_OFFSET = 0.0.toInt()
    //endregion

    //region RecyclerView.Adapter Members
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only the row at loadingPosition binds with the progress ring. It receives the last stored
     * percentage, so a recycled holder resumes at the right value.
     */
    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<ExoReplacements?>, position: Int) {
        (holder as KtLimitationsViewHolder).bind(items[position], loadingPosition == position, progress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<ExoReplacements?> {
        return KtLimitationsViewHolder(inflate(parent, -1), context, glideHelper, this)
    }
    //endregion

    override fun onVideoClick(position: Int) {
        // bindingAdapterPosition is -1 while a holder has no position, so out-of-range positions
        // are dropped instead of throwing.
        if (position !in items.indices) return
        val exo = items[position]
        listener.onVideoClick(exo, position)
    }

    override fun onItemClick(position: Int) {
        if (position !in items.indices) return
        val exo = items[position]
        listener.onItemClick(exo, position)
    }

    override fun isLoading(): Boolean {
        return loadingId != -1
    }

    /**
     * rv is optional. If it is null and updateRv was never called, setProgress stores values
     * without drawing them until the row rebinds.
     */
    fun startLoading(id: Int, position: Int, rv: RecyclerView?) {
        loadingId = id
        loadingPosition = position
        if (rv != null) updateRv(rv)
        notifyItemChanged(position)
    }

    fun stopLoading() {
        // The row is notified before the fields are cleared. The rebind runs on a later layout
        // pass, sees loadingPosition -1 and hides the ring. Clearing first would notify position
        // -1 instead.
        notifyItemChanged(loadingPosition)
        loadingId = -1
        loadingPosition = -1
        progress = 0
    }

    fun updateRv(rv: RecyclerView) {
        recyclerView = rv
        // The RecyclerView must use a LinearLayoutManager or none, because any other manager type
        // makes this cast throw.
        layoutManager = rv.layoutManager as LinearLayoutManager?
    }

    fun setProgress(progress: Int) {
        // Only increases get through. With LOADING_OFFSET at 0, a change from 40 to 40 or to 39
        // returns early, while 40 to 41 is stored. stopLoading resets progress to 0, so the next
        // download starts from zero.
        if (this.progress >= progress - LOADING_OFFSET) return
        this.progress = progress
        if (layoutManager != null) {
            val first = layoutManager!!.findFirstVisibleItemPosition()
            val last = layoutManager!!.findLastVisibleItemPosition()
            // Holders exist only for laid-out rows. An off-screen loading row is skipped here and
            // picks up the stored value in onBindViewHolder when it scrolls back in.
            if (first <= loadingPosition && loadingPosition <= last && recyclerView != null) {
                val holder = recyclerView!!.findViewHolderForAdapterPosition(loadingPosition) as KtLimitationsViewHolder?
                holder?.setProgress(this.progress)
            }
        }
    }

    fun updateItem(item: ExoReplacements, position: Int) {
        // position must be a valid index into items, or set throws.
        items[position] = item
        notifyItemChanged(position)
    }

    fun updateDataSet(newData: ArrayList<ExoReplacements>) {
        // Replaces the list reference and redraws every row. The loading fields are kept, so a
        // running download stays on the same position.
        items = newData
        notifyDataSetChanged()
    }

    interface IKtLimitationsAdapter {
        fun onItemClick(item: ExoReplacements, position: Int)
        fun onVideoClick(item: ExoReplacements, position: Int)
    }
}
