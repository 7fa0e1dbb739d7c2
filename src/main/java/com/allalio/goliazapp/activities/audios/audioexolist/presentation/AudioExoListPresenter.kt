/*
 * Presents the list of audio exercises held by the shared AudioExoManager. The presenter attaches
 * itself as a listener when built and detaches in onDestroy. initialize shows the list at once
 * when the data is already loaded; otherwise it starts a load, and the EXO_AUDIOS_GET completion
 * fills the list. Choosing an item opens either the subscription screen or the audio config
 * screen.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.presentation

import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListView
import com.allalio.goliazapp.activities.audios.data.AudioExoManager
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter
import com.allalio.goliazapp.activities.weights.audios.list.mapper.WeightAudioExoBaseItemMapper
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem
import com.allalio.goliazapp.session.data.manager.SessionManager
import java.util.LinkedList

class AudioExoListPresenter(private val view: AudioExoListView, private val audiosRouter: AudiosRouter) : Presenter, DataManager.IDataListener {
    private val audioExoManager: AudioExoManager = DataManager.getManager(AudioExoManager::class.java)

    init {
        audioExoManager.attach(this)
    }

    override fun onRefresh() {
        audioExoManager.requestActivityAudio()
    }

    override fun onStartLoading(code: Int) {}
    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            // Only the audio exercise request refreshes the list; other completions are ignored.
            RT.EXO_AUDIOS_GET -> loadAudioExos()
            else -> {
            }
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {}
    override fun onDestroy() {
        audioExoManager.detach(this)
    }

    fun initialize() {
        if (audioExoManager.isLoaded) {
            loadAudioExos()
        } else {
            audioExoManager.load()
        }
    }

    fun getNextActivity(id: Int) {
        // An id the manager does not know is ignored.
        val exo = audioExoManager.getValue(id.toLong()) ?: return

        // Users without an active subscription can open only free exercises.
        if (!DataManager.getManager(SessionManager::class.java).user.isSubscriptionActive && !exo.isFree) {
            view.navigateToSubscriptionsActivity()
        } else {
            audiosRouter.navigateToAudioConfig(exo)
        }
    }

    //region PRIVATE METHODS
    private fun loadAudioExos() {
        // The getter rebuilds the list from the manager on each call, using the user's
        // subscription state.
        view.loadAudioExosList(baseItemBodyweightAudios)
        view.updateRefreshLoading(false)
    }
    //endregion

    val baseItemBodyweightAudios: LinkedList<BaseItem>
        get() = WeightAudioExoBaseItemMapper.mapWeightAudiosToBaseItem(DataManager.getManager(SessionManager::class.java).hasSub(), audioExoManager.values)
}
