/*
 * Resolves audio file names against the app's private files directory from Context.filesDir;
 * hasAudioCached checks existence, while getAudioCached returns the File even when it is absent.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.data

import android.content.Context

import java.io.File

class AudioCache(var context: Context) : IAudioCache {

    override fun getCacheDir() =
            context.filesDir

    override fun hasAudioCached(filename: String) =
            File(getCacheDir(), filename).exists()

    override fun getAudioCached(filename: String) =
            File(getCacheDir(), filename)
}
