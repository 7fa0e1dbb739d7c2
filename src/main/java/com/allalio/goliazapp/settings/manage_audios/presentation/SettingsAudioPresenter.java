/*
 * Drives the audio-management settings screen. initialize builds the view and loads
 * MediaAudioManager, onStart and onDestroy attach and detach this presenter as a data listener,
 * and refreshes go through requestAudios. When the manager reports that the all-audios request has
 * finished, the list is filtered by the session user's subscription, sorted by name and passed
 * through MediaCache.getAudiosFromCache. The result is kept in mAudios and either shown or
 * replaced by the empty view. Deletions update the cache, mAudios and the view together, so a
 * position coming from the adapter indexes the same list that is on screen.
 */
package com.allalio.goliazapp.settings.manage_audios.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.manage_audios.data.MediaAudioManager;
import com.allalio.goliazapp.settings.manage_audios.view.SettingsAudiosView;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsAudioPresenter implements Presenter, DataManager.IDataListener {

    SettingsAudiosView mView;
    MediaAudioManager mMediaManager;
    /**
     * The list currently on screen; deleteAudio relies on a load or deleteAllAudios having set it
     * first.
     */
    ArrayList<Media> mAudios;

    MediaCache mMediaCache;



    public SettingsAudioPresenter(SettingsAudiosView view, MediaCache mediaCache){
        this.mView = view;
        this.mMediaCache = mediaCache;
    }

    /**
     * With no user in session an empty list comes back. A user without an active subscription gets
     * only media marked isFree, so three media with two free yield two. In either non-null case
     * the list is then sorted by name in place.
     */
    private ArrayList<Media> filterAudios(ArrayList<Media> audios){
        ArrayList<Media> filteredAudios = new ArrayList<>();
        User user = DataManager.getManager(SessionManager.class).getUser();
        //show standard audios to free user, premium audios only to paid user
        if(user != null) {
            if (!user.isSubscriptionActive()) {
                for (Media media : audios) {
                    if (media.isFree) {
                        filteredAudios.add(media);
                    }
                }
                audios = filteredAudios;
            }
            sortByName(audios);
            return audios;
        }else{
            return filteredAudios;
        }
    }

    /**
     * Must run before onStart and requestAudios, because both use mMediaManager.
     */
    private void initManagers(){
        this.mMediaManager = DataManager.getManager(MediaAudioManager.class);
        this.mMediaManager.load();
    }

    private void initUi(){
        this.mView.initUi();
    }

    private void initViews(){
        this.mView.initViews();
    }

    private void sortByName(ArrayList<Media> list){
        Collections.sort(list, new Comparator<Media>() {
            @Override
            public int compare(Media lhs, Media rhs){
                // String.compareTo is case-sensitive, so "Zen" sorts before "alpha".
                return lhs.name.compareTo(rhs.name);
            }
        });
    }

    public void deleteAllAudios(){
        mMediaCache.deleteAllAudios();
        mAudios = new ArrayList<>();
        this.mView.loadEmptyView();
    }

    /**
     * The cache entry is removed before the in-memory list. The view then reloads, or switches to
     * the empty state once the last item is gone.
     */
    public void deleteAudio(int position){
        Media audio = mAudios.get(position);
        int id = (int) audio.getId();
        // The media name is what goes to the cache as its url argument.
        String url = audio.name;
        mMediaCache.deleteTargetAudio(id, url);
        this.mAudios.remove(audio);
        if(mAudios.size() > 0) {
            this.mView.loadAudios(mAudios);
        }else{
            this.mView.loadEmptyView();
        }
    }

    /**
     * Order matters: initUi binds the views that initViews then hands to the adapter.
     */
    public void initialize(){
        initUi();
        initViews();
        initManagers();
    }

    public void requestAudios(){
        this.mMediaManager.requestAudios();
    }

    @Override
    public void onStart(){
        this.mMediaManager.attach(this);
    }

    @Override
    public void onDestroy(){
        this.mMediaManager.detach(this);
    }

    @Override
    public void onDataChanged(int code, Object object){}

    @Override
    public void onStartLoading(int code){
        this.mView.updateLoadingStatus(true);
    }

    @Override
    public void onFinishLoading(int code, Object object){
        // Other request codes only clear the loading indicator below.
        if(code == RT.MEDIA_AUDIOS_GET_ALL){
            ArrayList<Media> audios = this.mMediaManager.getValues();
            audios = filterAudios(audios);

            mAudios = mMediaCache.getAudiosFromCache(audios, "PREFERENCE_CACHED_AUDIOS");

            if(mAudios.size() > 0) {
                this.mView.loadAudios(mAudios);
            }else{
                this.mView.loadEmptyView();
            }
        }
        this.mView.updateLoadingStatus(false);
    }
}
