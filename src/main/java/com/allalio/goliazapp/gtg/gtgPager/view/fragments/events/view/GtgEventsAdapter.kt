/*
 * Adapts a list of GtgEvent to rows that use the gtg_events_feed_post layout on top of
 * BaseAdapter. It turns on duplicate removal and stable ids, with each event's id used as the item
 * id. View types 0 and 1 build a GtgEventViewHolder that shares one RouterHelper and the given
 * listener. Any other type falls back to the base adapter. Binding runs the base logic first and
 * then the holder's bind.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view

import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgEventsAdapter(
    context: Context,
    var dataSet: ArrayList<GtgEvent>,
    var listener: GtgEventViewHolder.IGtgEventListener
) : BaseAdapter<GtgEvent>(
    context,
    dataSet,
    R.layout.gtg_events_feed_post,
    -1
) {

    /**
     * Created once in init from the adapter's context and handed to every holder.
     */
    private lateinit var router: RouterHelper

    init {
        setRemoveDuplicates(true)
        setHasStableIds(true)
        router = RouterHelper(context)
    }

    /**
     * The stable id is the event's Int id widened to Long. With setHasStableIds on, each event in
     * mData needs a distinct id.
     */
    override fun getItemId(position: Int): Long {
        return mData[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        return when (viewType) {
            0 -> 0
            else -> viewType
        }
    }

    override fun onBindViewHolder(holder: ViewHolder<GtgEvent>, position: Int) {
        // The base binding runs before bind, and bind then fills every field of the row.
        super.onBindViewHolder(holder, position)
        if (holder is GtgEventViewHolder) {
            val item = mData[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GtgEvent> {
        return when (viewType) {
            0, 1 -> GtgEventViewHolder(inflate(parent, -1), context, router, listener)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

}
