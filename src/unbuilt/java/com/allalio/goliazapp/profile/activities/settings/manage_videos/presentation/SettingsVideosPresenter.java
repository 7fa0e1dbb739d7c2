/*
 * Drives the manage-videos screen. It gets the media list through MediaVideoManager, filters it by
 * subscription, registers each entry with VideoManager and hands the result to the view, then
 * turns row clicks into playback, download or delete actions. initialize must run before onStart,
 * because onStart attaches to the managers that initManagers fetches, and onDestroy undoes
 * onStart's attach and lock with matching unlock and detach calls. Load starts, finishes and
 * progress arrive through the IDataListener callbacks, keyed by their from code.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.activities.settings.manage_videos.data.MediaVideoManager;
import com.allalio.goliazapp.profile.activities.settings.manage_videos.view.SettingsVideosView;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;
import com.allalio.goliazapp.video.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsVideosPresenter implements Presenter, DataManager.IDataListener {

    private SettingsVideosView mView;

    private MediaVideoManager mMediaManager;
    private VideoManager mVideoManager;

    /**
     * Null until the first finish with from 180. It then holds the filtered, sorted list, so view
     * positions index into it.
     */
    private ArrayList<Media> mVideos;

    public SettingsVideosPresenter(SettingsVideosView view) {
        mView = view;
    }

    public void initialize() {
        initManagers();
        initUi();
        initViews();
    }

    private void initManagers() {
        mVideoManager = DataManager.getManager(VideoManager.class);
        mMediaManager = DataManager.getManager(MediaVideoManager.class);
        mMediaManager.load();
    }

    @Override
    public void onRefresh() {
        mMediaManager.requestVideos();
    }

    private void initUi() {
        mView.initUi();
    }

    private void initViews() {
        mView.initViews();
    }

    @Override
    public void onStart() {
        mVideoManager.attach(this);
        // The class is the lock key, and onDestroy passes the same key to unlockClose.
        mVideoManager.lock(getClass());

        mMediaManager.attach(this);
        mMediaManager.lock(getClass());
    }

    @Override
    public void onDestroy() {
        mVideoManager.unlockClose(getClass());
        mVideoManager.detach(this);

        mMediaManager.unlockClose(getClass());
        mMediaManager.detach(this);
    }

    private void addVideos(ArrayList<Media> media) {
        for (Media video : media) {
            // The manager is fetched again if it has been closed, so additions go to a live
            // instance.
            if (mVideoManager.isClosed()) {
                mVideoManager = DataManager.getManager(VideoManager.class);
            }

            // Ids that are already known are skipped, so repeated refreshes do not register a
            // video twice; the id is narrowed to int for addVideo.
            if (!mVideoManager.containsId(video.getId())) {
                mVideoManager.addVideo((int) video.getId(), video.getResource());
            }
        }
    }

    public void loadVideo(Media media) {
        mVideoManager.load(((int) media.getId()), media.getResource());
    }

    /**
     * Navigation happens only when the file is on disk; otherwise the click does nothing.
     */
    public void loadOrDownloadVideo(int position) {
        Media media = mVideos.get(position);
        VideoFile videoFile = mVideoManager.getValue(media.getId());
        if (videoFile != null && videoFile.exists()) {
            mView.navigateToVideoActivity(media);
        }
    }

    public void deleteAllVideos() {
        if (mVideos == null) {
            return;
        }
        // The spinner is shown, each local file is deleted along with its VideoManager entry, and
        // startVideoLoading then rebinds the rows.
        mView.updateLoadingState(true);
        for (Media media : mVideos) {
            VideoFile videoFile = mVideoManager.getValue(media.getId());
            if (videoFile != null && videoFile.exists()) {
                mVideoManager.removeValue(media.getId());
                videoFile.file.delete();
            }
        }

        mView.startVideoLoading();
        mView.updateLoadingState(false);
    }

    public void downloadOrDeleteVideo(int position) {
        Media media = mVideos.get(position);
        VideoFile videoFile = mVideoManager.getValue(media.getId());

        // Works as a toggle: an existing file is removed and its row refreshed only if the delete
        // succeeds; otherwise the position is handed to the view as loading, e.g. position 2 gives
        // updateLoadingPosition(2, media).
        if (videoFile != null && videoFile.exists()) {
            mVideoManager.removeValue(media.getId());

            if (videoFile.file.delete()) {
                mView.startVideoLoading();
            }

        } else {
            mView.updateLoadingPosition(position, media);
        }
    }

    private void sortByName(ArrayList<Media> mediaToSort) {
        Collections.sort(mediaToSort, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                // Sorts the list in place, in ascending order of the names' natural ordering.
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    // Users without an active subscription only see free videos
    private ArrayList<Media> filterVideos(ArrayList<Media> videos) {
        // With no user the result is empty. With an active subscription the same list is sorted in
        // place and returned. Otherwise only free items are kept, so three videos with one free
        // one give a one-item list.
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        User user = sessionManager.getUser();
        ArrayList<Media> filtered = new ArrayList<>();

        if (user != null) {
            if (!user.isSubscriptionActive()) {
                for (Media video : videos) {
                    if (video.isFree()) {
                        filtered.add(video);
                    }
                }

                videos = filtered;
            }

            sortByName(videos);
            return videos;
        }

        return filtered;
    }

    @Override
    public void onStartLoading(int from) {
        // from -1 is ignored, -20 drives video loading in the view, and any other code shows the
        // spinner.
        if (from == -1) {
            return;
        }

        if (from == -20) {
            mView.startVideoLoading();
            return;
        }

        mView.updateLoadingState(true);
    }

    @Override
    public void onFinishLoading(int from, Object x) {
        if (from == 180) {
            // The raw values are filtered and registered, and mVideos is replaced so that it
            // matches what the view shows.
            mVideos = mMediaManager.getValues();

            ArrayList<Media> media = filterVideos(mVideos);
            addVideos(media);

            mVideos = media;
            mView.loadVideos(mVideos);
        }

        if (from == -20) {
            mView.stopVideoLoading();
        }

        // The spinner is hidden on every finish, whatever the code.
        mView.updateLoadingState(false);
    }

    @Override
    public void onDataChanged(int from, Object x) {
        if (from == -20) {
            // Only events with from -20 report download progress.
            int percentage = mVideoManager.getProgressPercentage();
            mView.updateVideoProgress(percentage);
        }
    }
}
