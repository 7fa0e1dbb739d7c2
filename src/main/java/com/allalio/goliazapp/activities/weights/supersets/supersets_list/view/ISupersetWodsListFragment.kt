/*
 * Lets the list presenter push mapped workout items to the screen and switch its refresh indicator
 * on or off.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_list.view

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem

import java.util.LinkedList

interface ISupersetWodsListFragment {
    fun showData(list: LinkedList<BaseItem>)
    fun setRefresh(refreshing: Boolean)
}
