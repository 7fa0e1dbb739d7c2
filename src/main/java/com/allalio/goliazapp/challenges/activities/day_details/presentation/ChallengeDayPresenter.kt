/*
 * Drives the screen for one challenge day: it fills the view's header, description and exercise
 * list, decides where the start button leads, and plays or downloads exercise videos. In its init
 * block it registers as listener on the exercise, video and challenge data managers, and their
 * loading callbacks carry results back: RC_VIDEO_DOWNLOAD updates download progress and the list,
 * and EXO_GET resolves the day's ticket workout. For a day with a ticket duty, the exercises must
 * be loaded and loadTicketWorkout run before handleStart, because the ticket branch reads the
 * tickets that method stores. onDestroy must be called to detach from the managers.
 */
package com.allalio.goliazapp.challenges.activities.day_details.presentation

import com.allalio.goliazapp.activities.audios.helpers.AudioMapper
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.activities.day_details.view.IChallengeDayActivity
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper
import com.allalio.goliazapp.challenges.helpers.ChallengeMapper
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter
import com.allalio.goliazapp.challenges.managers.ChallengesManager
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.shared.helpers.NetworkHelper
import com.allalio.goliazapp.video.data.VideoManager
import com.allalio.goliazapp.video.helpers.VideoRouter
import java.util.ArrayList

class ChallengeDayPresenter(
    private var view: IChallengeDayActivity,
    private var day: ChallengeDay,
    private val challenge: Challenge,
    private val challengeRouter: ChallengeRouter,
    private val audiosRouter: AudiosRouter,
    private val videoRouter: VideoRouter,
    private val workoutsRouter: WorkoutsRouter,
    private val networkHelper: NetworkHelper,
    private val challengeMapper: ChallengeMapper
) : IChallengeDayPresenter, DataManager.IDataListener {
    /**
     * Shared managers come from DataManager; init attaches to them and onDestroy releases them
     * together.
     */
    private var exoManager: ExoManager = DataManager.getManager(ExoManager::class.java)
    private var videoManager: VideoManager = DataManager.getManager(VideoManager::class.java)
    private var challengesManager: ChallengesManager = DataManager.getManager(ChallengesManager::class.java)

    /**
     * The day's ticket duties, set only by loadTicketWorkout; handleStart dereferences them for
     * ticket days, so they must be filled first.
     */
    private var tickets: ArrayList<ChallengeDay.Ticket>? = null
    /**
     * Workout resolved for a ticket or WodX day by loadTicketWorkout or loadWorkout.
     */
    private var workout: Workout? = null
    private var ticketExo: WorkoutExo? = null

    /**
     * Registers for the managers' loading callbacks, which arrive in onStartLoading, onDataChanged
     * and onFinishLoading below.
     */
    init {
        challengesManager.attach(this)
        exoManager.attach(this)
        videoManager.attach(this)
    }

    /**
     * Marks the row at position as downloading before the load starts, so progress from
     * onDataChanged has a row to show on.
     */
    override fun downloadVideo(exo: Exercise, position: Int) {
        view.startDownloadingVideo(exo.id.toInt(), position)
        videoManager.load(exo.id.toInt(), exo.video!!)
    }

    /**
     * Follows only the first duty present, in the order initial duties, audio, tabata, all in row,
     * WodX, ticket; a day with both audio and tabata opens the audio screen. A day without duties
     * does nothing.
     */
    override fun handleStart() {
        val duties = day.duties ?: return

        if (duties.initialDuties != null)
            challengeRouter.navigateToInitialDuties(challenge, day)
        else if (duties.audio != null)
            audiosRouter.navigateToActivity(AudioMapper.mapChallengeToAudio(challenge,day))
        else if (duties.tabata != null)
            challengeRouter.navigateToTabata(challenge, day)
        else if (duties.allinrow != null)
            challengeRouter.navigateToAIR(challenge, day)
        else if (duties.wodx != null) {
            // A WodX workout that cannot be built comes back null and shows a toast instead of
            // navigating.
            val wodXWorkout = ChallengeHelper.getWodXWorkout(challenge, day)
            if (wodXWorkout != null)
                workoutsRouter.navigateToWorkout(wodXWorkout, false, false)
            else
                view.showWorkoutNotLoadedToast()
        } else if (duties.ticket != null) {
            val ticketWorkout = ChallengeHelper.getTicketWorkout(day, tickets!!)
            val ticketExo = ChallengeHelper.getTicketExo(day, tickets!!)
            // Navigates only when the ticket workout has at least one exercise and a ticket
            // exercise was found; otherwise a toast.
            if (ticketWorkout.workoutExos.size != 0 && ticketExo != null)
                challengeRouter.navigateToTicket(challenge, day, ticketWorkout, ticketExo)
            else
                view.showWorkoutNotLoadedToast()

        }
    }

    /**
     * A wrong-report day shows an error dialog instead of starting. A ticket day needs the
     * exercises first, so a click during loading is ignored, and a click before any load only
     * starts one, leaving navigation to a later click.
     */
    override fun handleStartClick() {
        if (day.isWrongReport() == true)
            view.showWrongReportError()
        else if (ChallengeHelper.hasTicket(day)) {
            if (exoManager.isLoading()) return
            if (exoManager.isLoaded()) handleStart()
            else loadExosFromManager()
        } else
            handleStart()
    }

    /**
     * Plays the exercise's video when its file is already on disk and otherwise downloads it;
     * header rows carry no exercise and do nothing.
     */
    override fun handleVideoClick(item: DayDetailsItem, position: Int) {
        if (item.exercise != null) {
            // The video is registered with the manager, keyed by the exercise id, before the
            // lookup below.
            videoManager.addVideo(item.exercise.id.toInt(), item.exercise.video!!)

            val row = videoManager.getValue(item.exercise.id)
            // A row whose file does not exist counts as not downloaded, so a deleted file is
            // fetched again.
            val downloaded = row != null && row.exists()

            if (downloaded) {
                val video = item.exercise.video
                if (video != null)
                    videoRouter.navigateToVideoActivity(
                        item.exercise.id.toInt(),
                        video,
                        item.exercise.typeExo
                    )
            } else
                downloadVideo(item.exercise, position)

        }
    }

    /**
     * Resolves the ticket workout at once when the exercises are already loaded; otherwise starts
     * a load, and onFinishLoading with EXO_GET resolves it later.
     */
    override fun initExoManager() {
        if (exoManager.isLoaded()) {
            loadTicketWorkout()
            return
        }
        loadExosFromManager()
    }

    /**
     * Pushes the static day data to the view; the challenge's third image becomes the header
     * background.
     */
    override fun initialize() {
        view.initializeHeader(
            challenge.getName(),
            day.name,
            day.date_label,
            challenge.images?.third
        )
        view.initializeDescription(day.description.toString())
        view.initializeExosList(challengeMapper.mapChallengeDayToDetailItem(day))

        // A wrong-report day gets a disabled start button, since the argument is false whenever
        // this branch runs; other days leave the button as it is.
        if (day.isWrongReport() == true)
            view.updateButton(day.isWrongReport() != true)
    }

    /**
     * Without network the view shows a snackbar and no load starts, so no callback follows.
     */
    override fun loadExosFromManager() {
        if (networkHelper.isNetworkAvailable())
            exoManager.load()
        else
            view.showNoInternetSnackBar()
    }

    /**
     * Stores the day's tickets and derives the ticket workout and exercise from them; days without
     * a ticket duty, or with null tickets, change nothing.
     */
    override fun loadTicketWorkout() {
        if (ChallengeHelper.hasTicket(day)) {
            tickets = day.duties?.ticket
            if (tickets != null) {
                workout = ChallengeHelper.getTicketWorkout(day, tickets!!)
                ticketExo = ChallengeHelper.getTicketExo(day, tickets!!)
            }
        }
    }

    /**
     * Called from the activity after initialize: ticket days prepare their exercises, WodX days
     * build their workout right away.
     */
    fun loadWorkout() {
        if (ChallengeHelper.hasTicket(day)) initExoManager()
        if (ChallengeHelper.hasWodX(day)) workout = ChallengeHelper.getWodXWorkout(challenge,day)
    }

    //region Data manager

    override fun onStartLoading(code: Int) {
        //Not needed
    }

    // -20 is the video download request code
    override fun onDataChanged(code: Int, item: Any?) {
        // Each progress callback of a video download forwards the manager's current percentage to
        // the view.
        if(code == RT.RC_VIDEO_DOWNLOAD) view.setDownloadProgress(videoManager.progressPercentage)
    }

    override fun onFinishLoading(code: Int, item: Any?) {
        // When a download ends, the list is mapped again from the day and handed to the view.
        if(code == RT.RC_VIDEO_DOWNLOAD) view.onVideoDownloadFinished(challengeMapper.mapChallengeDayToDetailItem(day))
        // The exercises a ticket day needs have loaded: its tickets can be read now.
        if(code == RT.EXO_GET) loadTicketWorkout()
    }

    /**
     * Detaches from the managers attached in init so their callbacks stop reaching this presenter
     * once the activity is gone.
     */
    override fun onDestroy() {
        DataManager.detachAllManagersFrom(this)
    }
    //endregion
}
