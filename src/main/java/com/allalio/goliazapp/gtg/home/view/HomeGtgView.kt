/*
 * Lists the calls a presenter makes to update the gtg home screen: data, loading indicators,
 * create permission, the join and pending layouts, and error dialogs.
 */
package com.allalio.goliazapp.gtg.home.view

import com.allalio.goliazapp.gtg.models.Gtg

interface HomeGtgView {
    fun updateCreateButtonVisibility(canCreate: Boolean)
    fun loadData(gtgs: ArrayList<Gtg>)
    fun showDefaultError()
    fun updateCreateDescription(canCreate: Boolean)
    fun updateLoading(isLoading: Boolean)
    fun updateProgressLoading(isLoading: Boolean)
    fun showPendingLayout(gtg: Gtg)
    fun showJoinLayout(showJoin: Boolean)
    fun showUserSubscribedError(subscribingPosition: Int)
}
