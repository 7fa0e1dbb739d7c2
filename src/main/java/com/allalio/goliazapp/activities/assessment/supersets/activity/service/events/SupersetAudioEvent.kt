/*
 * Wraps one prepared audio clip for a superset. Construction builds a UriSource from the file
 * path, then creates a MediaPlayer on the music stream, resets it, sets the source and prepares it
 * synchronously. An IOException releases the player, and isInitialized then reports false.
 * Afterwards play, stop and setCompletionListener act only while a player exists, and destroy
 * releases it for good.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.events

import android.content.Context
import android.media.AudioManager
import android.net.Uri

import java.io.File
import java.io.IOException

import net.protyposis.android.mediaplayer.MediaPlayer
import net.protyposis.android.mediaplayer.UriSource

class SupersetAudioEvent(var context:Context, file: File) {

    //region Attributes

    private var mPlayer: MediaPlayer? = null
    private var source: UriSource? = null

    //endregion

    interface OnCompleteListener {
        fun onComplete(event: SupersetAudioEvent)
    }

    init {
        // setSource must run first: without a source, resetSource returns false and prepare is
        // skipped.
        setSource(context, file)
        initPlayer()
    }

    //region Methods

    private fun initPlayer() {
        mPlayer = MediaPlayer()
        mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)

        try {
            setAudio()
        } catch (e: IOException) {
            e.printStackTrace()

            this.destroy()
        }

    }

    @Throws(IOException::class)
    private fun resetSource(): Boolean {
        val player = mPlayer ?: return false

        player.reset()

        val src = source    ?: return false
        player.setDataSource(src)

        return true
    }

    @Throws(IOException::class)
    private fun setAudio() {
        if (!resetSource()) return

        mPlayer?.prepare()
    }

    private fun setSource(context: Context, file: File) {
        val uri = Uri.parse(file.path)
        source = UriSource(context, uri)
    }

    fun play() {
        mPlayer?.start()
    }

    /**
     * Nulling the player after release turns later calls into no-ops and makes isInitialized
     * false.
     */
    fun destroy() {
        mPlayer?.release()
        mPlayer = null
    }

    fun isInitialized() = mPlayer != null

    fun setCompletionListener(listener: OnCompleteListener?) : SupersetAudioEvent {
        // A null listener leaves any earlier one in place; the callback passes this wrapper, not
        // the player.
        if (listener == null) return this

        mPlayer?.setOnCompletionListener { listener.onComplete(this) }

        return this
    }

    fun stop() {
        mPlayer?.stop()
    }

    //endregion
}
