/*
 * Connects the audio list screen to MediaAudioManager and MediaCache. initialize must run first:
 * it prepares the view, then fetches the manager and calls load, so mMediaManager exists before
 * onStart attaches this listener and onDestroy detaches it. When loading with id 181 finishes, the
 * manager's values are filtered by the session user's subscription and sorted by name. They then
 * pass through the cache, and the view shows either the list or its empty state. Deletions update
 * the cache and mAudios, then redraw the same way.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.settings.manage_audios.data.MediaAudioManager;
import com.allalio.goliazapp.profile.settings.manage_audios.view.SettingsAudiosView;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.profile.settings.model.MediaCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsAudioPresenter implements Presenter, DataManager.IDataListener {
    SettingsAudiosView mView;
    /**
     * The list last handed to the view; the adapter keeps this same list, so a row position
     * indexes straight into it.
     */
    ArrayList<Media> mAudios;
    MediaAudioManager mMediaManager;
    MediaCache mMediaCache;

    public SettingsAudioPresenter(SettingsAudiosView view, MediaCache mediaCache) {
        mView = view;
        mMediaCache = mediaCache;
    }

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

    public void deleteAudio(int position) {
        // A negative position, such as RecyclerView's NO_POSITION (-1) from a row mid-layout, is
        // ignored.
        if (position < 0) {
            return;
        }
        Media audio = mAudios.get(position);
        int id = (int) audio.getId();
        String name = audio.name;
        mMediaCache.deleteTargetAudio(id, name);
        // Because the adapter shares this list, removing here and calling loadAudios redraws
        // without the deleted row.
        mAudios.remove(audio);
        if (mAudios.size() > 0) {
            mView.loadAudios(mAudios);
        } else {
            mView.loadEmptyView();
        }
    }

    @Override
    public void onStart() {
        mMediaManager.attach(this);
    }

    @Override
    public void onDestroy() {
        mMediaManager.detach(this);
    }

    @Override
    public void onDataChanged(int id, Object obj) {
    }

    @Override
    public void onStartLoading(int id) {
        mView.updateLoadingStatus(true);
    }

    @Override
    public void onFinishLoading(int id, Object obj) {
        if (id == 181) {
            ArrayList<Media> audios = mMediaManager.getValues();
            audios = filterAudios(audios);
            // The filtered and sorted list is merged with cached audios under the preference key,
            // and that result becomes mAudios.
            mAudios = mMediaCache.getAudiosFromCache(audios, "PREFERENCE_CACHED_AUDIOS");

            if (mAudios.size() > 0) {
                mView.loadAudios(mAudios);
            } else {
                mView.loadEmptyView();
            }
        }
        mView.updateLoadingStatus(false);
    }

    /**
     * Returns an empty list when the session has no user. Without an active subscription, only
     * media with isFree are kept, so three items with one free yield one. With a subscription, the
     * manager's own list is returned and sorted in place.
     */
    private ArrayList<Media> filterAudios(ArrayList<Media> audios) {
        User user = DataManager.getManager(SessionManager.class).getUser();
        ArrayList<Media> visibleArray = new ArrayList<>();
        if (user == null) {
            return visibleArray;
        }
        if (!user.isSubscriptionActive()) {
            for (Media media : audios) {
                if (media.isFree) {
                    visibleArray.add(media);
                }
            }
        } else {
            visibleArray = audios;
        }
        sortByName(visibleArray);
        return visibleArray;
    }

    private void sortByName(ArrayList<Media> audios) {
        Collections.sort(audios, new Comparator<Media>() {
            public int compare(Media one, Media other) {
                // Plain String order, so case matters: "Zed" sorts before "alpha".
                return one.name.compareTo(other.name);
            }
        });
    }
}
