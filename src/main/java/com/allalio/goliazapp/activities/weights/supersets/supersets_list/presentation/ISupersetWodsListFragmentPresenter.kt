/*
 * Specifies what the superset workout list screen asks of its presenter: first load, items,
 * refresh, item clicks and teardown.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_list.presentation

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem

import java.util.LinkedList

interface ISupersetWodsListFragmentPresenter {
    fun initialize()
    fun getItems(): LinkedList<BaseItem>
    fun loadData()
    fun handleItemClick(data: BaseItem?)
    fun refresh()
    fun onDestroy()
}
