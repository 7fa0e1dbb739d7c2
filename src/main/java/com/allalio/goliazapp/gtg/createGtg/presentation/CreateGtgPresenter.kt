/*
 * Connects the create-gtg screen to GtgManager. On construction it registers as both data and
 * base-request listener, and onDestroy must undo both registrations. It holds the country code and
 * photo that the view sets as the user picks them. It sends these with the form fields in one
 * create request. A finished create request closes the screen, and the minimum-level error shows a
 * dialog.
 */
package com.allalio.goliazapp.gtg.createGtg.presentation

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.constants.GtgErrors
import com.allalio.goliazapp.gtg.createGtg.view.CreateGtgView
import com.allalio.goliazapp.gtg.data.GtgManager
import java.io.File

class CreateGtgPresenter(var view: CreateGtgView) : DataManager.IDataListener, BaseManager.IBaseRequestListener  {

    private val gtgManager = DataManager.getManager(GtgManager::class.java)
    /**
     * countryCode and photo stay null until the view assigns them, and they are passed on as they
     * are.
     */
    var countryCode: String? = null
    var photo: File? = null

    /**
     * Registering here means callbacks can arrive as soon as the view constructs the presenter.
     */
    init {
        gtgManager.attach(this)
        gtgManager.attachBaseRequestListener(this)
    }

    override fun onDataChanged(code: Int, data: Any?) {
    }

    override fun notifyOnSuccess(code: Int) {
    }

    override fun onStartLoading(code: Int) {
    }

    override fun onFinishLoading(code: Int, data: Any?) {
        // 95: create gtg request
        if (code == RT.GTG_CREATE_V2) {
            // The screen closes whatever data holds.
            view.finishActivity()
        }
    }

    override fun onError(code: Int) {
        // user level too low
        if (code == GtgErrors.MIN_LEVEL_ERROR) {
            view.showLevelError()
        }
    }

    fun onDestroy() {
        gtgManager.detach(this)
        gtgManager.detachBaseRequestListener()
    }

    fun requestCreateGtg(name: String, description: String, privacyType: Int) {
        // Form values come from the caller, and country and photo come from the fields set
        // earlier.
        gtgManager.requestCreateGtg(name, description, privacyType, countryCode, photo)
    }
}
