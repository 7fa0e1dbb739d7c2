/*
 * Lookup of audio files by name in one cache directory.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.data

import java.io.File

interface IAudioCache {
    fun getCacheDir(): File
    fun hasAudioCached(filename: String): Boolean
    fun getAudioCached(filename: String): File
}
