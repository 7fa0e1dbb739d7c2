/*
 * Drives the onboarding group-selection screen: on construction it attaches to the group manager
 * and requests the official groups, then forwards loading state and the loaded list to the view.
 * When the user continues, the chosen id is saved on the cached user and a profile request is
 * queued through TaskManager. Its result either marks onboarding complete and navigates on, or
 * shows an error; onDestroy detaches from the manager.
 */
package com.allalio.goliazapp.onboarding.gtg.presentation

import android.content.Context

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.onboarding.gtg.view.OnboardingGtgView
import com.allalio.goliazapp.session.data.cache.SessionCache
import com.allalio.goliazapp.users.User

import org.json.JSONObject

class OnboardingGtgPresenter(val view: OnboardingGtgView, private val routerHelper: RouterHelper, private val sessionCache: SessionCache) : DataManager.IDataListener, RequestTask.IRequestListener, RequestTask.ITimeoutListener {

    /**
     * Supplies the User read by getUser and updated by handleUser; it is fetched from DataManager
     * with the same class as gtgManager.
     */
    private var sessionManager: GtgManager

    private var gtgManager : GtgManager

    /**
     * Attaching before requesting lets the GTG_GET_GROUPS_V2 callbacks reach this presenter, so
     * the view must be ready as soon as the constructor runs.
     */
    init {
        gtgManager = DataManager.getManager(GtgManager::class.java) as GtgManager
        sessionManager = DataManager.getManager(GtgManager::class.java) as GtgManager
        gtgManager.attach(this)
        requestGroups()
    }

    fun requestGroups(){
        gtgManager.requestOfficialGtgGroups()
    }

    override fun onDataChanged(code : Int, obj : Any?) {
    }

    override fun onStartLoading(code: Int) {
        when(code){
            RT.GTG_GET_GROUPS_V2->{
                 view.updateGtgLoading(true)
            }
        }
    }

    /**
     * Ignores obj and reads the list from gtgManager, then hides the spinner.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        when(code){
            RT.GTG_GET_GROUPS_V2->{
                val data = gtgManager.publicOfficialGroups
                view.loadData(data)
                view.updateGtgLoading(false)
            }
        }
    }

    private fun getUser(): User {
        return sessionManager.user
    }

    /**
     * The sent gtg_id prefers the official group: a negative onboarding id becomes 0, and any
     * positive gtg_id replaces it after toInt. Example: onboarding 3 with gtg_id 0 sends 3;
     * onboarding -1 with gtg_id 7 sends 7.
     */
    fun sendOnboardingInfoToServer(context: Context) {
        val onboardingGtgStored = getUser().onboarding_gtg_id
        var onboardingGtgId = onboardingGtgStored
        if(onboardingGtgStored < 0){
            onboardingGtgId = 0
        }
        val officialGtgStored = getUser().gtg_id
        if(officialGtgStored > 0){
            onboardingGtgId = officialGtgStored.toInt()
        }

        TaskManager.newTask(
                RT(context, RT.PROFILE_POST_ONBOARDING)
                        .setRequestListener(this)
                        .setParams(
                                "gender", getUser().gender,
                                "fitness_level",getUser().fitness_level,
                                "fitness_goal",getUser().fitness_goal,
                                "theme",getUser().theme,
                                "gtg_id", onboardingGtgId
                        ).setErrorListener(this)

                , RT.PROFILE_POST_ONBOARDING)


        TaskManager.executeNextTask()
    }

    override fun onPre(request: Int) {
        when(request){
            RT.PROFILE_POST_ONBOARDING->{
                view.updateNextLoading(true)
            }
        }
    }

    /**
     * Codes -1 and GENERAL_ERROR show an error, while 0 and ALREADY_DONE_ERROR both finish
     * onboarding; other codes skip this block, but the steps below run for every request.
     */
    override fun onCompleted(request: Int, obj: JSONObject?, code: Int) {
        when(request){
            RT.PROFILE_POST_ONBOARDING->{
                when(code){
                    -1->view.showErrorMessage()
                    0-> handleUser()
                    GENERAL_ERROR -> view.showErrorMessage()
                    ALREADY_DONE_ERROR ->{
                        handleUser()
                    }
                }
            }
        }

        // The button spinner stays while a PROFILE_GET_USER task is still queued; obj is then
        // handed back to TaskManager.
        if(!TaskManager.has(RT.PROFILE_GET_USER)) view.updateNextLoading(false)

        TaskManager.notifyTaskFinish(obj)
    }

    /**
     * Marks onboarding complete in the cache before navigating to the main screen.
     */
    private fun handleUser() {
        val user = sessionManager.user
        user.is_onboarding_complete = true
        sessionCache.saveUser(user)
        routerHelper.navigateToMainActivitySelectingView(1, -1, "RC_ONBOARDING_FINISHED")
    }

    override fun onCompletedAsync(request: Int, obj: JSONObject) {
    }

    override fun onTimeout(code: Int) {
        view.updateNextLoading(false)
        view.showErrorMessage()
    }

    fun onDestroy() {
        gtgManager.detach(this)
    }

    /**
     * Negative ids are dropped, leaving the cached value unchanged; 0 and above are stored.
     */
    fun setGtg(currentItemId:Int) {
        if(currentItemId > -1){
            val user = getUser()
            user.onboarding_gtg_id = currentItemId
            sessionCache.saveUser(user)
        }

    }

    companion object {
        const val GENERAL_ERROR : Int = 600
        const val ALREADY_DONE_ERROR : Int = 1020
    }


}
