/*
 * Connects the audio-management view, the MediaAudioManager and a MediaCache. initialize must run
 * before onStart, requestAudios or the delete methods, because it sets mMediaManager. When request
 * 181 finishes, the manager's values are filtered by subscription, sorted by name, passed through
 * the cache, kept in mAudios and shown. Deletes remove the entry from both the cache and mAudios,
 * then redraw the list or the empty view.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.activities.settings.manage_audios.data.MediaAudioManager;
import com.allalio.goliazapp.profile.activities.settings.manage_audios.view.SettingsAudiosView;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.profile.activities.settings.model.MediaCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsAudioPresenter implements Presenter, DataManager.IDataListener {

    MediaAudioManager mMediaManager;
    SettingsAudiosView mView;
    MediaCache mMediaCache;

    /**
     * Positions from the adapter index into this list. It stays null until the first finished load
     * or deleteAllAudios.
     */
    ArrayList<Media> mAudios;

    public SettingsAudioPresenter(SettingsAudiosView view, MediaCache cache) {
        mView = view;
        mMediaCache = cache;
    }

    /**
     * The view's setup runs before the manager starts loading.
     */
    public void initialize() {
        initUi();
        initViews();
        initManagers();
    }

    private void initUi() {
        mView.initUi();
    }

    private void initViews() {
        mView.initViews();
    }

    private void initManagers() {
        mMediaManager = DataManager.getManager(MediaAudioManager.class);
        mMediaManager.load();
    }

    public void requestAudios() {
        mMediaManager.requestAudios();
    }

    public void deleteAllAudios() {
        mMediaCache.deleteAllAudios();
        mAudios = new ArrayList<>();
        mView.loadEmptyView();
    }

    public void deleteAudio(int position){
        // position must be in range of mAudios, and mAudios must already be loaded.
        Media audio = mAudios.get(position);
        // The Media id is narrowed to int for the cache call.
        int id = (int) audio.getId();
        String name = audio.getName();
        mMediaCache.deleteTargetAudio(id, name);
        // remove(Object) drops the first element equal to audio.
        mAudios.remove(audio);
        // For example, deleting the only entry leaves size 0, so the empty view is shown.
        if(mAudios.size() > 0) {
            mView.loadAudios(mAudios);
        } else {
            mView.loadEmptyView();
        }
    }

    @Override
    public void onStart() {
        // The manager reports loading events to this presenter only between attach here and detach
        // in onDestroy.
        mMediaManager.attach(this);
    }

    @Override
    public void onDestroy() {
        mMediaManager.detach(this);
    }

    @Override
    public void onDataChanged(int requestId, Object data) {
    }

    @Override
    public void onStartLoading(int requestId) {
        mView.updateLoadingStatus(true);
    }

    @Override
    public void onFinishLoading(int requestId, Object data) {
        // Only request 181 replaces the list, but the loading indicator is cleared for any request
        // id.
        if(requestId == 181) {
            ArrayList<Media> audios = mMediaManager.getValues();
            audios = filterAudios(audios);
            // The cache step runs last, on the already filtered and sorted list.
            audios = mMediaCache.getAudiosFromCache(audios);

            mAudios = audios;

            if(audios.size() > 0) {
                mView.loadAudios(audios);
            }
            else {
                mView.loadEmptyView();
            }
        }
        mView.updateLoadingStatus(false);
    }

    private ArrayList<Media> filterAudios(ArrayList<Media> audios){
        User user = DataManager.getManager(SessionManager.class).getUser();
        ArrayList<Media> filteredMedia = new ArrayList<>();
        // With no session user the result is empty. For example, three loaded audios and a null
        // user lead to the empty view.
        if(user != null) {
            // Without an active subscription only free audios are kept. For example, [B free, A
            // paid] becomes [B]. With a subscription, the incoming list itself is sorted and
            // returned.
            if (!user.isSubscriptionActive()) {
                for (Media media : audios) {
                    if (media.isFree()) {
                        filteredMedia.add(media);
                    }
                }
                audios = filteredMedia;
            }
            sortByName(audios);
            return audios;
        }
        return filteredMedia;
    }

    private void sortByName(ArrayList<Media> audios){
        Collections.sort(audios, new Comparator<Media>(){
            @Override
            public int compare(Media o1, Media o2) {
                // String.compareTo is case-sensitive, so "Zen" sorts before "ambient". Names must
                // be non-null.
                return o1.getName().compareTo(o2.getName());
            }
        });
    }
}
