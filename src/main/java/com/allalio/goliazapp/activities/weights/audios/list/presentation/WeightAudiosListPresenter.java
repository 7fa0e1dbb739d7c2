/*
 * Connects the weight audio list screen to WeightAudioExosManager. The presenter attaches as a
 * data listener when it is constructed, and initialize either shows the audios already loaded or
 * starts a load. When the manager reports a finished WEIGHT_AUDIO_EXO_GET, the audios are remapped
 * with the current subscription state and shown. onRefresh forces a reload, and onDestroy detaches
 * the listener.
 */
package com.allalio.goliazapp.activities.weights.audios.list.presentation;

import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.weights.audios.list.data.remote.WeightAudioExosManager;
import com.allalio.goliazapp.activities.weights.audios.list.mapper.WeightAudioExoBaseItemMapper;
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListView;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.LinkedList;

public class WeightAudiosListPresenter implements DataManager.IDataListener {

    private final WeightAudiosListView view;
    private final WeightAudioExosManager weightAudioExosManager;
    private final AudiosRouter audiosRouter;



    public WeightAudiosListPresenter(WeightAudiosListView view, AudiosRouter audiosRouter) {
        this.view = view;
        this.audiosRouter = audiosRouter;
        weightAudioExosManager = DataManager.getManager(WeightAudioExosManager.class);
        // Attaching here means a load started in initialize reports back to onFinishLoading, and
        // the manager keeps this presenter until onDestroy detaches it.
        weightAudioExosManager.attach(this);
    }

    public WeightAudiosListPresenter initialize() {
        // If exos loaded show them
        if (weightAudioExosManager.isLoaded()) {
            view.showData(getItems());
            // No load is started in this branch, so the refresh indicator is switched off
            // directly.
            view.updateRefresh(false);
        } else {
            // If not load exos
            weightAudioExosManager.load();
        }

        return this;
    }

    public LinkedList<BaseItem> getItems(){
        // The subscription state is read on each call, so remapping after it changes regroups free
        // and locked audios without fetching them again.
        boolean subscription = DataManager.getManager(SessionManager.class).isSubscriptionActive();
        return WeightAudioExoBaseItemMapper.mapWeightAudiosToBaseItem(subscription, weightAudioExosManager.getAudios());
    }

    public void navigateToAudioConfigActivity(long audioId){
        AudioExo audio = weightAudioExosManager.getAudio(audioId);
        // If no audio matches the id, the click is ignored and no navigation happens.
        if(audio != null){
            audiosRouter.navigateToAudioConfig(audio);
        }
    }

    public void onDestroy() {
        weightAudioExosManager.detach(this);
    }


    @Override
    public void onStartLoading(int requestCode) {}

    @Override
    public void onDataChanged(int type, Object data) {}

    @Override
    public void onFinishLoading(int type, Object data) {
        // The refresh indicator is cleared for any finished load type, but the items are remapped
        // only for the weight audio request.
        if (type == RT.WEIGHT_AUDIO_EXO_GET) {
            view.showData(getItems());
        }
        view.updateRefresh(false);
    }

    public void onRefresh() {
        weightAudioExosManager.reload();
    }
}
