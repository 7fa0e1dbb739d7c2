/*
 * Declares the save-screen presenter contract: setup and teardown, one initializer per screen
 * section, back and feed navigation, sending or caching the post, closing a training plan, and
 * read-only photo, badge and training-plan state.
 */
package com.allalio.goliazapp.save.presentation

import com.allalio.goliazapp.badges.models.Badge
import java.io.File

interface ISavePresenter {
    fun init()
    fun setPhoto(file: File?)
    val photoFile: File?
    fun onDestroy()
    fun onBackPressed()
    fun sendPost(comment: String)
    fun storePostToSendLater(isFacebookChecked: Boolean)
    fun reloadOnPlanSaved()
    val badge: Badge?
    fun initUi()
    fun closePT(comment: String)
    val isTrainingPlan: Boolean
    fun initBadge()
    fun initOnSavedInstance(path: String?)
    fun reload()
    fun initialize()
    fun initComments()
    fun initThreeMoons()
    fun initPb()
    fun initDuration()
    fun initName()
    fun initShare()
    fun navigateToFeedSelectingFeed()
    fun initImageOptions()
    fun initPhoto()
    fun initPoints()
}
