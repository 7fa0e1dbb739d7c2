/*
 * Drives the screen shown after an activity ends: it reads the activity from activ, fills the
 * view's sections, and either sends the post through SaveManager or, for a training plan, finishes
 * it through PtManager. init registers the presenter as a DataManager listener on the feed, save,
 * PT and badges managers, and their loading callbacks show or hide the saving, error, badge and
 * plan dialogs. initialize runs init before the UI and badge steps, so the timestamp and
 * assessment flag are set first. onDestroy detaches the presenter from all managers.
 */
package com.allalio.goliazapp.save.presentation

import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.act.helpers.IActivHelper
import com.allalio.goliazapp.badges.data.BadgesManager
import com.allalio.goliazapp.badges.models.Badge
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.feed.models.FeedPost
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.save.data.SaveManager
import com.allalio.goliazapp.save.helpers.SaveHelper
import com.allalio.goliazapp.save.view.ISaveActivityKt
import com.allalio.goliazapp.shared.helpers.DataManagerHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import java.io.File

class SavePresenter(var view: ISaveActivityKt, var activ: IActiv?, var iActivHelper: IActivHelper, timeStamp: Long, var routerHelper: RouterHelper, private var saveHelper: SaveHelper, private var allowAddPostDetails: Boolean) : ISavePresenter, DataManager.IDataListener {
    /**
     * Starts false and is set by init, so initName and sendPost only see the real value after init
     * has run.
     */
    private var isAssessment: Boolean = false

    /**
     * The timestamp goes to saveManager before any send, and the presenter attaches before any
     * request so no loading callback is missed.
     */
    override fun init() {
        saveManager.setTimeStamp(this.timeStamp)
        val type = this.activ?.getActivityType()
        this.isAssessment = type == FeedPost.ACTIVITY_TYPE_STRENGTH_ASSESSMENT || type == FeedPost.ACTIVITY_TYPE_SUPERSET_ASSESSMENT
        this.feedManager.attach(this)
        this.saveManager.attach(this)
        this.ptManager.attach(this)
        this.badgesManager.attach(this)
    }

    /**
     * The view is refreshed right away, so a new photo shows without a full initUi.
     */
    override fun setPhoto(file: File?) {
        this.photoFile = file
        initPhoto()
    }

    /**
     * Only setPhoto and initOnSavedInstance can change it.
     */
    override var photoFile: File? = null
        private set

    /**
     * These four managers are looked up on first use, while saveManager, ptManager and
     * badgesManager below are looked up when the presenter is built.
     */
    private val feedManager: FeedManager by lazy {
        DataManager.getManager(FeedManager::class.java)
    }

    private val gtgManager: GtgManager by lazy {
        DataManager.getManager(GtgManager::class.java)
    }

    private val gtgFeedManager: GtgFeedManager by lazy {
        DataManager.getManager(GtgFeedManager::class.java)
    }

    private val profileManager: ProfileManager by lazy {
        DataManager.getManager(ProfileManager::class.java)
    }

    private val saveManager: SaveManager = DataManager.getManager(SaveManager::class.java)

    var ptManager: PtManager = DataManager.getManager(PtManager::class.java)
    var badgesManager: BadgesManager = DataManager.getManager(BadgesManager::class.java)
    /**
     * Kept for init, which hands it to saveManager, and for caching a post to send later.
     */
    private var timeStamp: Long = timeStamp

    override fun onDestroy() {
        DataManager.detachAllManagersFrom(this)
    }

    private fun reloadFeed() {
        feedManager.reload()
    }

    private fun reloadPt() {
        DataManagerHelper.reloadPTManager()
    }

    override fun navigateToFeedSelectingFeed() {
        this.routerHelper.navigateToMainActivitySelectingView(0, -1, null)
        this.view.hideKeyboard()
    }

    override fun onBackPressed() {
        if (isTrainingPlan) {
            this.view.showPlanBackDialog()
        } else {
            this.view.showBackDialog()
        }
    }

    /**
     * Caches the activity's RT, share flag, photo, activity and timestamp through saveHelper, then
     * leaves for the feed without waiting for a callback.
     */
    override fun storePostToSendLater(isFacebookChecked: Boolean) {
        val rt = this.iActivHelper.getActivRT()
        this.saveHelper.cachePost(rt!!, isFacebookChecked, this.photoFile, this.activ, this.timeStamp)
        navigateToFeedSelectingFeed()
    }

    /**
     * Showing the saving dialog also hides any earlier save error, so a retry does not leave both
     * on screen; codes not listed here are ignored.
     */
    override fun onStartLoading(code: Int) {
        when (code) {
            RT.EXO_ADD_RECORD, RT.WOD_ADD_RECORD, RT.CHALLENGE_REPORT, RT.WEIGHT_ADD_RECORD, RT.EXO_AUDIOS_REPORT, RT.EXO_STRENGTH_REPORT, RT.PT_FINISH -> {
                view.showSavingDialog()
                view.hideSaveErrorDialog()
            }
            RT.REQUEST_BADGE -> {
                view.hideSaveErrorDialog()
                view.showGeneratingBadgeDialog()
            }
        }
    }

    /**
     * For the save and report codes a null obj counts as failure; on success the view goes on to
     * the Facebook share check.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            RT.EXO_ADD_RECORD, RT.WOD_ADD_RECORD, RT.CHALLENGE_REPORT, RT.WEIGHT_ADD_RECORD, RT.EXO_AUDIOS_REPORT, RT.EXO_STRENGTH_REPORT -> {
                if (obj == null) {
                    view.hideSavingDialog()
                    view.showSaveErrorDialog()
                } else {
                    this.view.checkFacebookShare(activ!!)
                }
            }
            // The badge is read from badgesManager, not from obj; the view gets an image only when
            // one exists, and the saving dialog is hidden either way.
            RT.REQUEST_BADGE -> {
                val currentBadge = badge
                if (currentBadge != null) {
                    val image = currentBadge.image
                    if (image != null){ view.setBadge(image) }
                } else {
                    view.showSavePlanErrorDialog()
                }
                view.hideSavingDialog()
            }
            // A closed plan shows its name, or an empty string when there is no activity.
            RT.PT_FINISH -> {
                if (obj == null) {
                    view.hideSavingDialog()
                    view.showClosePlanErrorDialog()
                } else {
                    this.view.showPlanClosedDialog(activ?.getName() ?: "")
                }
            }
            // Fires when the feed reload started by reload or reloadOnPlanSaved completes.
            RT.FEED_GET_ALL_V2 -> navigateToFeedSelectingFeed()
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) { }

    override fun initComments() {
        view.initComments(allowAddPostDetails, this.isTrainingPlan)
    }

    override fun initThreeMoons() {
        this.activ?.let { view.initThreeMoons(it.isThreeMoons()) }
    }

    override fun initPb() {
        // The PB flag is true when the icon id is not zero; an icon of 0 gives false and 0.
        this.activ?.let { view.initPb((it.getPbIcon() != 0), activ?.getPbIcon() ?: 0) }
    }

    override fun initDuration() {
        view.initDuration(this.activ?.getStringValue())
    }

    override fun initName() {
        val type = this.activ?.getActivityType()
        val isTrainingPlan = type == FeedPost.ACTIVITY_TYPE_TRAINING_PLAN
        val name = this.saveHelper.getName(this.activ?.getName(), this.isAssessment, isTrainingPlan)
        view.initName(name)
    }

    override fun initPoints() {
        this.activ?.let {
            // saveHelper combines base and bonus points, but whether points show depends on base
            // points alone: base 0 with bonus 5 gives false.
            val points = this.saveHelper.getPoints(it.getPoints(), it.getBonusPoints())
            view.initPoints((it.getPoints() > 0), points)
        }
    }

    override fun initPhoto() {
        view.setImagePhoto(this.photoFile)
    }

    override fun initShare() {
        val type = this.activ?.getActivityType()
        val isTrainingPlan = type == FeedPost.ACTIVITY_TYPE_TRAINING_PLAN
        view.initShareTitle(isTrainingPlan)
    }

    /**
     * Calls every section initializer; initBadge is kept apart and run by initialize.
     */
    override fun initUi() {
        initComments()
        initThreeMoons()
        initPb()
        initDuration()
        initName()
        initPoints()
        initImageOptions()
        initPhoto()
        initShare()
    }

    override fun initImageOptions() {
        view.initImageOptions(this.activ?.getActivityType() == FeedPost.ACTIVITY_TYPE_TRAINING_PLAN)
    }

    override val badge: Badge?
        get() = badgesManager.badge

    override fun closePT(comment: String) {
        this.ptManager.finishPT(comment)
    }

    /**
     * Only training plans get a badge, requested by the current PT's id; the result comes back as
     * REQUEST_BADGE.
     */
    override fun initBadge() {
        if (this.isTrainingPlan) {
            val pt = ptManager.getPT()
            this.badgesManager.requestBadge(pt.id)
        }
    }

    /**
     * Restores the photo from a saved path after the screen is rebuilt; a null path leaves the
     * current photo unchanged.
     */
    override fun initOnSavedInstance(path: String?) {
        if (path != null) {
            this.photoFile = File(path)
        }
    }

    override fun reloadOnPlanSaved() {
        reloadPt()
        reloadFeed()
    }

    /**
     * Reloads activities, the Gtg feed only when hasGtg is true, then the PT, profile and feed;
     * the feed result then navigates to the feed.
     */
    override fun reload() {
        DataManagerHelper.reloadActivities()
        if (this.gtgManager.hasGtg()) {
            this.gtgFeedManager.requestGtgFeedBy()
        }
        reloadPt()
        this.profileManager.reload()
        reloadFeed()
    }

    /**
     * init must come first, since the UI and badge steps rely on the flag and attachments it sets
     * up.
     */
    override fun initialize() {
        init()
        initUi()
        initBadge()
    }

    override val isTrainingPlan: Boolean
        get() = this.activ?.getActivityType() == FeedPost.ACTIVITY_TYPE_TRAINING_PLAN

    /**
     * The RT is given to saveManager before choosing a path; plans are closed with the comment and
     * report back through PT_FINISH, while other activities send the comment, photo, assessment
     * flag and the activity id from its PT.
     */
    override fun sendPost(comment: String) {
        val rt: RT? = this.iActivHelper.getActivRT()
        this.saveManager.setRT(rt)
        if (this.activ?.getActivityType() != FeedPost.ACTIVITY_TYPE_TRAINING_PLAN) {
            this.saveManager.sendPost(
                comment,
                this.photoFile,
                this.isAssessment,
                this.activ?.getActivityIdFromPT()
            )
        } else {
            closePT(comment)
        }
    }

}
