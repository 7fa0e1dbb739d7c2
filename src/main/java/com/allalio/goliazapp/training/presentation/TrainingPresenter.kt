/*
 * Drives the training screen. It pulls challenge statuses, exercises and session data from
 * managers obtained through DataManager, sorts the challenges and pushes them to
 * TrainingFragmentView, and passes navigation to the routers. Construction attaches it as a
 * listener to the challenge status and session managers, and onDestroy detaches both. initialize
 * either shows already loaded challenges or starts a load whose result arrives through
 * onFinishLoading.
 */
package com.allalio.goliazapp.training.presentation

import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.ComparatorHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.training.data.ChallengeStatusManager
import com.allalio.goliazapp.training.models.ChallengeStatus
import com.allalio.goliazapp.training.view.TrainingFragmentView
import com.allalio.goliazapp.training.view.shop.models.ShopItem

class TrainingPresenter(var view: TrainingFragmentView,
                        var router: RouterHelper,
                        var challengeRouter: ChallengeRouter)
    : Presenter, DataManager.IDataListener {

    /**
     * Only the challenge status and session managers are attached in initManager; exoManager is
     * used here only for load and lookups.
     */
    var challengeStatusManager: ChallengeStatusManager = DataManager.getManager(ChallengeStatusManager::class.java)
    var exoManager: ExoManager = DataManager.getManager(ExoManager::class.java)
    var sessionManager: SessionManager = DataManager.getManager(SessionManager::class.java)

    init {
        initManager()
    }


    private fun initManager() {
        challengeStatusManager.attach(this)
        sessionManager.attach(this)
    }

    private fun loadChallenges() {
        val status = challengeStatusManager.values
        // The sort key is the negated is_close flag passed to compareBoolean. sortWith is stable,
        // so challenges with the same close state keep the manager's order.
        status.sortWith(Comparator { first: ChallengeStatus, second: ChallengeStatus ->
            ComparatorHelper.compareBoolean(!first.is_close, !second.is_close)
        })
        view.updateDataSet(status)
    }

    private fun updatePremiumCardVisibility() {
        // The card shows only for a loaded user whose subscription is inactive. A null user gives
        // null, which is not equal to false, so the card stays hidden.
        val shouldBeVisible = sessionManager.user?.isSubscriptionActive() == false
        view.updatePremiumCardVisibility(shouldBeVisible)
    }

    fun handleChallengeItemClick(id: Long) {
        // Unknown ids are ignored. The id is narrowed to Int for ChallengeHelper.
        val challengeStatus = challengeStatusManager.getValue(id) ?: return
        val hasSub = sessionManager.hasSub()

        ChallengeHelper.subscribeOnChallengeStatus(challengeStatus, hasSub, id.toInt(), challengeRouter, view)

    }

    fun initialize() {
        // When the data is not loaded yet, the list is filled later by onFinishLoading with
        // RT.CHALLENGE_STATUS.
        if (challengeStatusManager.isLoaded)
            loadChallenges()
        else
            challengeStatusManager.load()
        // The swimming and rowing cards read their exercise from here; load() keeps a loaded list.
        exoManager.load()

        updatePremiumCardVisibility()
    }

    fun navigateToManualLogActivity(category: Int, type: Int, withDistance: Boolean) {
        // Matches on the category and a single type. Only the first match is opened, and nothing
        // happens when nothing matches. The third router argument is false only for
        // TYPE_EXO_FREE_DISTANCE.
        val exercises = exoManager.getExoByCategoryAndType(category, *intArrayOf(type))
        if (exercises.size > 0) {
            val exercise = Exercise(exercises[0])
            router.navigateToManualLog(exercise, withDistance, type != Exercise.TYPE_EXO_FREE_DISTANCE, true)
        }
    }

    fun navigateToShop() {
        router.navigateToShop()
    }

    fun navigateToShopItem(item: ShopItem) {
        router.navigateToShopItem(item.getUrlbyLocale())
    }

    fun navigateToTutorials() {
        router.navigateToTutorialsWithClearTask()
    }

    fun reloadChallenges() {
        // The reloaded list reaches the view through onFinishLoading, as the initial load does.
        challengeStatusManager.reload()
    }

    override fun onDestroy() {
        challengeStatusManager.detach(this)
        sessionManager.detach(this)
    }

    override fun onDataChanged(code: Int, `object`: Any?) {}

    override fun onStartLoading(code: Int) {}

    override fun onFinishLoading(code: Int, `object`: Any?) {
        // The loading state is read before the list refresh. The spinner is hidden only when
        // DataManager reports that no manager is still loading for this listener, so one finished
        // load does not hide it while another is pending.
        val isLoading = DataManager.areAnyManagersLoadingFrom(this)

        // 84: challenge status manager
        when (code) {
            RT.CHALLENGE_STATUS -> loadChallenges()
        }

        if (!isLoading)
            view.showLoading(false)

    }
}
