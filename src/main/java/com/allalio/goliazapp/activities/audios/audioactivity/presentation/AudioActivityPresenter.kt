/*
 * Runs an audio exercise screen for one AudioExo. initialize sets the title, builds the UI, picks
 * which audio to play and, for challenge audio with a cover image, sets the background. During
 * playback, handleTimeUpdate turns the elapsed time into a countdown, a progress animation, a
 * finishing state near the end and a stop at the duration. navigateToNextActivity then opens the
 * questions when the exercise has any, else the save screen. mCurrentAudio is set by initialize or
 * setCurrentAudio and read by both progress methods.
 */
package com.allalio.goliazapp.activities.audios.audioactivity.presentation

import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio
import com.allalio.goliazapp.activities.audios.audioactivity.view.AudioActivityView
import com.allalio.goliazapp.activities.audios.data.FlightModeCache
import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.questions.helper.QuestionsRouter
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper
import com.allalio.goliazapp.questions.model.QuestionsItem
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.settings.model.MediaCache
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class AudioActivityPresenter(private val mView: AudioActivityView, val exo: AudioExo, private val mediaCache: MediaCache, private val flightModeCache: FlightModeCache, val questionsItemMapper: QuestionsItemMapper, val questionsRouter: QuestionsRouter, val saveRouter: SaveRouter) {
    var warningClickTime = -1
    /**
     * Stays null when the exercise has no audios, or has several and none is in media storage;
     * updateProgress then does nothing.
     */
    private var mCurrentAudio: Audio? = null

    /**
     * The title is set before the UI is built, and the audio is chosen before the challenge
     * background is applied.
     */
    fun initialize() {
        setToolbarTitle()
        mView.initUi(exo.id.toInt(), exo.audioName)
        getAudioAndInitService()
        if (exo.activityType == AudioExo.ActivityType.CHALLENGE_AUDIO) {
            exo.images?.cover?.let {
                mView.initBackground(it)
            }
        }
    }

    fun navigateToNextActivity() {
        val questions = exo.questions
        val item: QuestionsItem = questionsItemMapper.audioExoToItem(exo)
        if (questions.size > 0) {
            questionsRouter.navigateToQuestionsActivity(item)
        } else {
            saveRouter.navigateToSaveScreen(item)
        }
    }

    fun setCurrentAudio(audio: Audio?) {
        this.mCurrentAudio = audio
    }

    fun setDoneTime(value: Int) {
        exo.doneTime = value
    }

    fun setFlightCacheValue(value: Boolean) {
        flightModeCache.setValueInCache(value)
    }

    fun setToolbarTitle() {
        mView.setTitle(exo.audioName)
    }

    fun shouldShowWarningDialog(): Boolean {
        return flightModeCache.hasValueInCache()
    }

    fun updateProgress(time: Int) {
        mCurrentAudio?.fileInfo?.let {
            // The duration is scaled by 100 and passed next to the raw time, so a time of 120
            // gives a maximum of 12000.
            val i = it.time.toInt() * 100
            mView.updateProgressBar(i, time)
        }
    }

    //region PRIVATE METHODS
    private fun getAudioAndInitService() {
        // With several audios, the first one found in storage is used and becomes current; an
        // empty list initializes nothing.
        if (exo.audios.size > 1) {
            for (audio in exo.audios) {
                if (mediaCache.hasAudioInStorage(audio.audio)) {
                    mView.initAudioEnvironment(exo, audio, false)
                    setCurrentAudio(audio)
                    return
                }
            }
            // When no audio is stored, a temporary Audio carrying the first audio's file info is
            // passed with true, and no current audio is set.
            val tempAudio = Audio(0, "", null, true, exo.audios[0].fileInfo)
            mView.initAudioEnvironment(exo, tempAudio, true)
        } else if (exo.audios.size == 1) {
            val audio = exo.audios[0]
            mView.initAudioEnvironment(exo, audio, false)
            setCurrentAudio(audio)
        }
    }
    //endregion

    fun handleTimeUpdate(time: Int, isStarted: Boolean, isFinishing: Boolean) {
        // Without a current audio, the first audio's duration is used
        val audioDuration = (if (mCurrentAudio == null) exo.audios[0].fileInfo else mCurrentAudio?.fileInfo)?.time ?: 0L
        // The countdown shows the time left, so a duration of 60 at time 20 formats 40.
        mView.updateProgressChronometerWith(DateTimeUtils.getTimeFormatted((audioDuration - time).toInt()))
        if (isStarted) {
            mView.animateProgressBar(time + 1)
        }
        // The smaller threshold wins: for 60 it is 54 (90%) rather than 55, and for 40 it is 35
        // (last five) rather than 36.
        if (!isFinishing && (time >= audioDuration * 0.9 || time >= audioDuration - 5)) {
            mView.setFinishingState()
        }

        // time > 0 keeps a zero duration, such as missing file info, from stopping at time 0.
        if (time >= audioDuration.toInt() && time > 0) {
            mView.stopChallengeAndCreateNextActivity(time)
        }
    }
}
