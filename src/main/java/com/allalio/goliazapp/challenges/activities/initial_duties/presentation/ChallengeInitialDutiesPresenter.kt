/*
 * Runs the screen where a user completes a challenge day's initial duties: it listens to the
 * challenge, exercise and video data managers and turns their callbacks into view updates. Once
 * both challenge and exercise data are loaded, it swaps in the loaded challenge and day and pushes
 * mapped duty items to the view. Picking an item stores it in currentDuty and opens the exercise
 * screen. The result comes back through handleDutyOnResult or handleDutyPerformed, which record
 * done_value and report the duty. The report callback either rolls the duty back or refreshes the
 * list and clears currentDuty.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.presentation

import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.challenges.activities.initial_duties.view.IChallengeInitialDutiesActivity
import com.allalio.goliazapp.challenges.helpers.ChallengeMapper
import com.allalio.goliazapp.challenges.managers.ChallengesManager
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.config.AllalioConfig
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.video.data.VideoManager
import com.allalio.goliazapp.video.helpers.VideoRouter
import com.allalio.goliazapp.video.model.VideoFile
import java.util.ArrayList

class ChallengeInitialDutiesPresenter(var view: IChallengeInitialDutiesActivity,
                                      var challenge: Challenge?,
                                      var day: ChallengeDay?,
                                      private var challengeMapper: ChallengeMapper,
                                      var saveRouter: SaveRouter,
                                      private var videoRouter: VideoRouter,
                                      var exercisesRouter: ExercisesRouter)
    : IChallengeInitialDutiesPresenter, DataManager.IDataListener {

    private var exoManager: ExoManager = DataManager.getManager(ExoManager::class.java)
    private var videoManager = DataManager.getManager(VideoManager::class.java)
    private var challengeManager = DataManager.getManager(ChallengesManager::class.java)
    /**
     * Holds only the duty being reported, so a failed report resets exactly those duties to -1.
     */
    private val dutiesToSend = ArrayList<ChallengeDay.InitialDuty>()
    /**
     * Assigned only in initChallengeDuties; hasHolds and setCurrentDuty check isInitialized before
     * reading it.
     */
    lateinit var duties: ArrayList<ChallengeDay.InitialDuty>
    /**
     * Set by setCurrentDuty before leaving for an exercise, and cleared by updateItems once the
     * list is redrawn.
     */
    private var currentDuty: ChallengeDay.InitialDuty? = null

    /**
     * Attaching routes the managers' callbacks into onStartLoading, onDataChanged and
     * onFinishLoading until onDestroy detaches them.
     */
    init {
        this.challengeManager.attach(this)
        this.exoManager.attach(this)
        this.videoManager.attach(this)
    }

    override fun initialize() {

        // When both are loaded, the callbacks are replayed at once with the current values.
        // Otherwise loading starts, and the same callbacks arrive later, once for each manager.
        if(challengeManager.isLoaded && this.exoManager.isLoaded) {
            onDataChanged(RT.CHALLENGE_GET, challengeManager.values)
            onFinishLoading(RT.CHALLENGE_GET, challengeManager.values)
        } else {
            this.exoManager.load()
            this.challengeManager.load()
        }
    }

    override fun onStartLoading(code: Int) {
        when (code) {
            RT.CHALLENGE_REPORT -> view.showSavingDutyDialog()
        }
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            // The second argument is true when the callback carried no data.
            RT.CHALLENGE_GET, RT.EXO_GET -> view.updateLoading(false, obj == null)
            RT.CHALLENGE_REPORT -> view.hideProgressDialog()
            // After a download the list is redrawn, but only if a duty is still current, since
            // updateItems does nothing otherwise.
            RT.RC_VIDEO_DOWNLOAD -> {
                updateItems()
                view.onVideoDownloadFinished()
            }
        }
    }

    override fun updateItems() {
        // Does nothing when no duty is current, so a second call after a report has no effect.
        currentDuty?.let {

            // Finds the listed duty for the same exercise id and copies the recorded done_value
            // into it before remapping.
            val duty = duties.find { d -> d.exo == it.exo }
            duty?.let {
                it.done_value = currentDuty?.done_value as Int
            }

            val items = challengeMapper.mapChallengeToInitialDutiesItem(duties)
            view.updateDuties(items, day, dutiesAreDone())

            currentDuty = null
        }
    }

    override fun sendDuty() {

        // Clearing first means each report carries at most the one current duty, or none if
        // nothing is current.
        dutiesToSend.clear()

        currentDuty?.let {
            dutiesToSend.add(it)
        }

        // The outcome arrives through onDataChanged with RT.CHALLENGE_REPORT, and a null result
        // counts as failure.
        challengeManager.reportChallenge(challenge, day, dutiesToSend)
    }

    override fun requestItemsUpdate() {
        updateItems()
    }

    override fun downloadVideo(exo: Exercise, position: Int) {
        view.startDownloadingVideo(exo.id, position)
        // Progress comes back through onDataChanged with RT.RC_VIDEO_DOWNLOAD, and completion
        // through onFinishLoading.
        videoManager.load(exo.id.toInt(), exo.video)
    }

    private fun initChallengeDuties() {
        // Called for both the exercise and the challenge load callbacks; it only acts once both
        // managers are loaded.
        if (exoManager.isLoaded && challengeManager.isLoaded) {

            // challenge and day must be non-null here or the !! throws. They are replaced by the
            // manager's loaded copies; a day gone from the loaded challenge is kept as it was.
            challenge = challengeManager.getValue(challenge!!.id)
            day = challenge?.getDay(day!!.id) ?: return

            day?.let { d ->

                duties = d.duties!!.initialDuties!!

                var imageUrl: String? =  null
                // The background is set only when the challenge has images and their fifth entry
                // is non-null.
                challenge?.images?.let { i -> imageUrl = i.fifth }
                imageUrl?.let { view.initializeBackground(it) }

                view.initializeDescription(hasHolds())
                view.checkDuties(day, dutiesAreDone())

                val items: ArrayList<InitialDutiesItem> = challengeMapper.mapChallengeToInitialDutiesItem(duties)
                view.updateDuties(items, day, dutiesAreDone())
            }
        }

    }

    override fun navigateToExerciseActivity(item: InitialDutiesItem) {

        item.exo?.let { exercise ->

            val dutyType = item.dutyTimeFormat

            // The duty is stored before navigating so that the returned result can be applied to
            // it.
            setCurrentDuty(item)

            // Format 1 sends a time-limited copy of the exercise using
            // AllalioConfig.EXO_TIME_DURATION; any other format sends the exercise unchanged. The
            // format itself is passed along in both cases.
            if(dutyType == 1) {
                exercise.let {
                    exercisesRouter.navigateToExerciseForResult(Exercise(exercise, Exercise.TYPE_EXO_TIME_LIMIT, AllalioConfig.EXO_TIME_DURATION), item.dutyTimeFormat)
                }
            } else {
                exercisesRouter.navigateToExerciseForResult(exercise, item.dutyTimeFormat)
            }

        }

    }

    override fun navigateToSaveScreen() {
        // Saving is allowed only when every duty has a done_value of 0 or more; the screen then
        // finishes.
        if (dutiesAreDone()) {
            val post = Challenge.Post(challenge, day)
            saveRouter.navigateToSaveScreen(post as IActiv)
            view.finishActivity()
        } else {
            view.showIncompleteError()
        }
    }

    override fun navigateToVideoActivity(exo: Exercise) {
        exo.video?.let { videoRouter.navigateToVideoActivity(exo.id.toInt(), it, exo.typeExo) }
    }

    override fun hasHolds(): Boolean {
        if (this::duties.isInitialized) {
            for (duty in duties) {
                // A time_format of 2 marks a hold duty.
                if (duty.time_format == 2) {
                    return true
                }
            }
        }
        return false
    }

    override fun dutiesAreDone(): Boolean {
        for (dut in duties) {
            // A negative done_value, such as the -1 set after a failed report, means not done. An
            // empty list counts as done.
            if (dut.done_value < 0) {
                return false
            }
        }
        return true
    }

    // handle the video when it is clicked
    override fun handleVideoClick(item: InitialDutiesItem, position: Int) {

        val exo = item.exo
        exo?.let {
            // The video is registered before the lookup. An existing file is played; otherwise it
            // is downloaded.
            videoManager.addVideo(exo.id.toInt(), exo.video)
            val video: VideoFile? = videoManager.getValue(exo.id)
            if (video != null && video.exists())
                navigateToVideoActivity(exo)
            else
                downloadVideo(exo, position)
        }

    }

    fun setCurrentDuty(item: InitialDutiesItem) {
        if (this::duties.isInitialized) {
            // Elvis binds tighter than ==, so a missing exercise id compares against -1. When
            // nothing matches, currentDuty is left as it was.
            duties.find { d -> d.exo == item.exo?.id?.toInt() ?: -1 }?.apply {
                currentDuty = this
            }
        }
    }

    // handle the result of the handle of a given duty
    override fun handleDutyOnResult(result: Int) {
        // Only results above -1 for hold duties (time_format 2) are recorded and reported here;
        // all other results are ignored.
        currentDuty?.let { duty ->
            if (result > -1 && duty.time_format == 2)
                handleDutyPerformed(result)
        }
    }

    override fun handleDutyPerformed(valueDone: Int) {
        if (currentDuty != null) {
            currentDuty?.done_value = valueDone

            // A value of -1 or lower is recorded but not reported.
            if (valueDone > -1) {
                sendDuty()
            }
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {
        when (code) {
            RT.EXO_GET, RT.CHALLENGE_GET -> initChallengeDuties()
            RT.RC_VIDEO_DOWNLOAD -> view.setDownloadProgress(videoManager.progressPercentage)
            RT.CHALLENGE_REPORT -> {
                // On failure, each reported duty goes back to -1 and the list is redrawn. On
                // success, the list is refreshed and the batch is cleared.
                if (obj == null) {
                    view.showReportDutyError()
                    for (duty in dutiesToSend) {
                        duty.done_value = -1
                        view.notifyDataSetChanged()
                    }
                    view.updateDuties(challengeMapper.mapChallengeToInitialDutiesItem(duties), day, dutiesAreDone())
                } else {
                    updateItems()
                    dutiesToSend.clear()
                }
            }
        }
    }


    override fun onRefresh() {
        // Fresh data comes back through the same EXO_GET and CHALLENGE_GET callbacks, which
        // rebuild the duties.
        this.challengeManager.requestChallenges()
        this.exoManager.requestExos()
    }

    override fun onDestroy() {
        DataManager.detachAllManagersFrom(this)
    }
}
