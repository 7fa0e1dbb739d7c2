/*
 * Declares what a save screen offers to the code that drives it: filling in the name, photo,
 * badge, points, duration and comment fields, and showing or hiding the saving, error, back and
 * plan dialogs.
 */
package com.allalio.goliazapp.save.view

import com.allalio.goliazapp.act.IActiv

import java.io.File

interface ISaveActivityKt {

    fun checkFacebookShare(activ: IActiv)

    /**
     * Takes a nullable file, so each implementation must handle the case where there is no photo.
     */
    fun setImagePhoto(photoFile: File?)

    fun setBadge(image: String)

    fun initThreeMoons(isThreeMoons: Boolean)

    fun initShareTitle(isTrainingPlan: Boolean)

    fun initPoints(isVisible: Boolean, points: String)

    fun initPb(hasPbIcon: Boolean, pbIcon: Int)

    fun initDuration(stringValue: String?)

    fun initComments(allowAddPostDetails: Boolean, isTrainingPlan: Boolean)

    fun initImageOptions(isTrainingPlan: Boolean)

    fun hideSavingDialog()

    fun hideKeyboard()

    fun finishActivity()

    fun showSaveErrorDialog()

    fun showGeneratingBadgeDialog()

    fun showSavingDialog()

    fun showBackDialog()

    fun showPlanClosedDialog(name: String)

    fun showPlanBackDialog()

    fun showClosePlanErrorDialog()

    fun showSavePlanErrorDialog()

    fun hideSaveErrorDialog()

    fun showRTError()

    fun initName(name: String)
}
