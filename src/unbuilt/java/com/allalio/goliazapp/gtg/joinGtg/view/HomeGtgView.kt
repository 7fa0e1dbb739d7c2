/*
 * Lists the screen updates a presenter can ask of the home view: pager data, both spinners, create
 * button, join or pending layout, error dialogs.
 */
package com.allalio.goliazapp.gtg.joinGtg.view

import com.allalio.goliazapp.gtg.models.Gtg

interface HomeGtgView {
    fun loadData(gtgs: ArrayList<Gtg>)
    fun updateLoading(isLoading: Boolean)
    fun updateCreateButtonVisibility(canCreate: Boolean)
    fun updateProgressLoading(isLoading: Boolean)
    fun showUserSubscribedError(subscribingPosition: Int)
    fun showPendingLayout(gtg: Gtg)
    fun showJoinLayout(showJoin: Boolean)
    fun showDefaultError()
}
