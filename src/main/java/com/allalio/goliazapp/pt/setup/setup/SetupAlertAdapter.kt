/*
 * Adapter for option strings that turns a row tap into a value callback. Each holder it creates
 * reports its position back to this adapter. The adapter looks up that position in mData and
 * forwards the string to listener, together with the category fixed at construction.
 */
package com.allalio.goliazapp.pt.setup.setup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter

class SetupAlertAdapter(context: Context?, items: ArrayList<String>, var listener: ISetupAlertAdapter, var category: Int):
    BaseAdapter<String>(context, items, -1, -1), ISetupAdapterViewHolder {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<String> {
        val view = LayoutInflater.from(context).inflate(R.layout.item_replacement, parent, false)
        return SetupAdapterViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder<String>, position: Int) {
        (holder as SetupAdapterViewHolder).bind(mData[position])
    }

    override fun onItemClick(position: Int) {
        listener.onAlertItemClick(mData[position], category)
    }
}
