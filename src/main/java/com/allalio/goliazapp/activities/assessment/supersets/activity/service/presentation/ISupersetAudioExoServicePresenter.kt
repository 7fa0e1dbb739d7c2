/*
 * Declares how a presenter fetches, locates, checks and forgets the superset audio file.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.presentation

interface ISupersetAudioExoServicePresenter {

    fun getAudioFromServer()

    fun getAudioUrl(): String

    fun getAudioValue(): String

    fun checkAudioState()

    fun hasAudioInStorage(): Boolean

    fun clearAudioFile()

}
