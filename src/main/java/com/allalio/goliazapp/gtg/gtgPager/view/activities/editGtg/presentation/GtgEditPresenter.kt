/*
 * Presenter for editing the group with the given id. initialize copies the cached group's name,
 * country name and description into the view, and requestEditGtg sends the edited values to
 * GtgManager. Any load start shows the loader. Any load finish hides it and closes the screen, and
 * after an update finishes it first asks the manager to reload the group.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.view.GtgEditView

class GtgEditPresenter(private val view: GtgEditView, private val id: Long) :
    DataManager.IDataListener {
    var gtgManager: GtgManager = DataManager.getManager(GtgManager::class.java)

    init {
        gtgManager.attach(this)
    }

    override fun onDataChanged(code: Int, obj: Any?) {
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        // Refresh the group after it was updated
        when (code) {
            RT.GTG_UPDATE_V2 -> {
                gtgManager.requestGroupById()
            }
        }
        view.updateLoading(false)
        view.finishActivity()
    }

    override fun onStartLoading(code: Int) {
        view.updateLoading(true)
    }

    fun initialize() {
        val gtg = gtgManager.getValue(id)
        if (gtg != null) {
            view.updateGroupInfo(gtg.name, gtg.country_name, gtg.description)
        }
    }

    fun requestEditGtg(name: String, cc: String, motto: String) {
        val gtg = gtgManager.getValue(id)
        // If the id is not in the manager's cache, nothing is sent and the screen stays as it is.
        if (gtg != null) {
            var countryCode = cc
            // An empty code, as sent when no country was picked, keeps the group's current
            // country, and the official flag is passed through unchanged.
            if (cc.isEmpty()) {
                countryCode = gtg.country
            }

            gtgManager.requestUpdateGtg(gtg.gtgId, name, motto, countryCode, gtg.is_official, null)
        }
    }
}
