/*
 * Decides whether the superset audio is ready to play and downloads it when asked. checkAudioState
 * looks the file up through audioCache. If it exists, it hands the file to the service listener's
 * player setup; otherwise it reports STATE_NONE. The constructor runs this check at once, so the
 * listener must be usable during construction. getAudioFromServer starts an AudioDownloadTask that
 * calls back into this class. Those callbacks are forwarded to the listener, and a finished
 * download triggers the storage check again.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.presentation

import com.allalio.goliazapp.activities.assessment.supersets.activity.service.ISupersetAudioExoServiceListener
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.data.AudioCache
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.events.AudioStateEvent
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.helpers.AudioDownloadTask
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.shared.helpers.NetworkHelper

import java.io.File
import java.io.OutputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SupersetAudioExoServicePresenter(

    var exo: SupersetExo,
    var listener: ISupersetAudioExoServiceListener,
    var audioCache: AudioCache,
    val networkHelper: NetworkHelper,
    private val filePath: String

) : ISupersetAudioExoServicePresenter, AudioDownloadTask.IListener, CoroutineScope {

    /**
     * Reassigned on every hasAudioInStorage call, which is why the !! in checkAudioState holds
     * even after clearAudioFile nulls it.
     */
    private var audioFile: SPM.FileData? = null

    private var downloadTask: AudioDownloadTask? = null

    lateinit var job: Job
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO

    init {
        checkAudioState()
    }

    override fun checkAudioState() {
        if (hasAudioInStorage()) {
            listener.setupAudioPlayer(AudioStateEvent.STATE_FAIL, AudioStateEvent.STATE_READY, audioFile!!)
        } else {
            listener.notifyAudioState(AudioStateEvent.STATE_NONE)
        }
    }

    override fun hasAudioInStorage(): Boolean {
        audioFile = SPM.FileData(audioCache.getAudioCached(getAudioValue()))
        return audioFile!!.exists()
    }

    override fun clearAudioFile() {
        audioFile = null
    }

    override fun getAudioFromServer() {
        if (networkHelper.isNetworkAvailable()) {
            downloadTask = AudioDownloadTask(this, getAudioUrl(), filePath, getAudioValue())
            // Launched in GlobalScope rather than this presenter's coroutineContext, so it runs on
            // Dispatchers.Default and cancelling job does not stop it. The download callbacks
            // below arrive on that worker thread.
            GlobalScope.launch {
                downloadTask?.downloadFile()
            }
        } else {
            listener.notifyAudioState(AudioStateEvent.STATE_NONE)
        }
    }

    override fun onProgress(current: Long, max: Long) {
        // current is narrowed to Int while max stays Long and may be -1 for an unknown length.
        listener.updateProgress(current.toInt(), max)
    }

    override fun onStartDownload() {
        listener.startProgress()
    }

    override fun onComplete(file: File?, stream: OutputStream?) {
        // The file and stream arguments are ignored; existence is re-checked through audioCache
        // instead.
        checkAudioState()
    }

    override fun onFailDownload() {
        listener.notifyAudioState(AudioStateEvent.STATE_FAIL)
    }

    override fun getAudioUrl(): String {
        return AUDIO_URL
    }

    override fun getAudioValue(): String {
        return AUDIO_VALUE
    }

    /**
     * Reading this before job is assigned throws UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = job + defaultDispatcher

    companion object {
        const val AUDIO_URL = "https://cdn.app.example/static/app/assessment_supersets.mp3"
        /**
         * Used both as the cache lookup key and as the file name the download writes into
         * filePath.
         */
        const val AUDIO_VALUE = "assessment_supersets_audio"
    }
}
