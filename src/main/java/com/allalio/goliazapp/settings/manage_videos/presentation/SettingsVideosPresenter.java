/*
 * Drives the manage-videos settings screen between two data managers and the view. initialize
 * fetches VideoManager and MediaVideoManager, triggers the media load, then has the view set up
 * its widgets and list; onStart attaches and locks this presenter on both managers and onDestroy
 * undoes that. When the media list finishes loading it is filtered by the session user's
 * subscription, sorted by name, registered with VideoManager and shown. Row actions then download,
 * play or delete local video files, and download progress events are passed on to the view.
 */
package com.allalio.goliazapp.settings.manage_videos.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.manage_videos.data.MediaVideoManager;
import com.allalio.goliazapp.settings.manage_videos.view.SettingsVideosView;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.users.User;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsVideosPresenter implements Presenter, DataManager.IDataListener {

    private VideoManager mVideoManager;
    /**
     * Filtered, sorted list last shown in the view; adapter positions index into it, and it stays
     * null until the first media load finishes.
     */
    private ArrayList<Media> mVideos;
    private MediaVideoManager mMediaManager;
    private final SettingsVideosView mView;

    public SettingsVideosPresenter(SettingsVideosView mView){
        this.mView = mView;
    }

    /**
     * Registers each media item with VideoManager by id and resource unless that id is already
     * known; if VideoManager was closed meanwhile, a fresh instance is fetched first.
     */
    private void addVideos(ArrayList<Media> videos){
        for(Media media : videos){
            if(mVideoManager.isClosed()) mVideoManager = DataManager.getManager(VideoManager.class);
            if(!mVideoManager.containsId(media.getId())){
                mVideoManager.addVideo((int)media.getId(), media.resource);
            }
        }
    }

    /**
     * Without a user the result is empty; an unsubscribed user gets only items with isFree set, a
     * subscribed one gets the whole input. E.g. A (free) and B (paid) give [A] without a
     * subscription and [A, B] with one, and either way the result is then sorted by name.
     */
    private ArrayList<Media> filterVideos(ArrayList<Media> mediaList){
        User user = DataManager.getManager(SessionManager.class).getUser();
        ArrayList<Media> videos = new ArrayList<>();
        if(user != null){
            if(!user.isSubscriptionActive()){
                for(Media media : mediaList){
                    if(media.isFree){
                        videos.add(media);
                    }
                }
            } else {
                // The same list object is reused, so the sort below reorders the caller's list
                // too.
                videos = mediaList;
            }
        }
        sortByName(videos);
        return videos;
    }

    private void initManagers(){
        mVideoManager = DataManager.getManager(VideoManager.class);
        mMediaManager = DataManager.getManager(MediaVideoManager.class);
        // The load is triggered as soon as the managers are fetched, before the view is set up.
        mMediaManager.load();
    }

    private void initUi(){
        mView.initUi();
    }

    private void initViews(){
        mView.initViews();
    }

    private void sortByName(ArrayList<Media> videos) {
        Collections.sort(videos, new Comparator<Media>() {
            @Override
            public int compare(Media media1, Media media2) {
                // Plain String.compareTo, so ordering is case-sensitive, with uppercase letters
                // sorting before lowercase.
                return media1.name.compareTo(media2.name);
            }
        });
    }

    /**
     * Shows the refresh spinner, then for every shown video with an existing local file removes it
     * from VideoManager and deletes the file, refreshes the rows so they show download icons, and
     * hides the spinner.
     */
    public void deleteAllVideos(){
        mView.updateLoadingState(true);
        for(Media media : mVideos){
            VideoFile videoFile = mVideoManager.getValue(media.getId());
            if(videoFile != null){
                if(videoFile.exists()){
                    // file exists already (remove from data set and from storage)
                    mVideoManager.removeValue(media.getId());
                    boolean result = videoFile.file.delete();
                }
            }
        }
        mView.startVideoLoading();
        mView.updateLoadingState(false);
    }

    /**
     * A video on the device is removed from VideoManager and deleted, and the rows refresh only
     * when the delete succeeds; otherwise the view is asked to mark this row as loading, and it
     * then starts the download through loadVideo.
     */
    public void downloadOrDeleteVideo(int position){
        Media media = mVideos.get(position);
        VideoFile videoFile = mVideoManager.getValue(media.getId());
        boolean exists = videoFile != null && videoFile.exists();
        if(exists){
            // file exists already (remove from data set and from storage)
            mVideoManager.removeValue(media.getId());
            boolean result = videoFile.file.delete();
            if(result){
                mView.startVideoLoading();
            }
        } else {
            // download video
            mView.updateLoadingPosition(position, media);
        }
    }

    public void initialize(){
        initManagers();
        initUi();
        initViews();
    }

    /**
     * Plays only a video already on the device; a tap on a video that isn't there does nothing.
     */
    public void loadOrDownloadVideo(int position){
        Media media = mVideos.get(position);
        VideoFile videoFile = mVideoManager.getValue(media.getId());
        boolean exists = videoFile != null && videoFile.exists();
        if(exists){
            // file exists already (play it)
            mView.navigateToVideoActivity(media);
        }
    }

    /**
     * Starts VideoManager's load for this id and resource; the view calls it once it has recorded
     * the loading row.
     */
    public void loadVideo(Media media){
        mVideoManager.load((int)media.getId(), media.resource);
    }

    @Override
    public void onDataChanged(int eventId, Object data) {
        switch (eventId) {
            // Download progress events read the percentage from VideoManager rather than from
            // data.
            case RT.RC_VIDEO_DOWNLOAD:
                int progress = mVideoManager.getProgressPercentage();
                mView.updateVideoProgress(progress);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onStart's lock and attach on both managers, keyed by this class.
        mVideoManager.unlockClose(getClass());
        mVideoManager.detach(this);
        mMediaManager.unlockClose(getClass());
        mMediaManager.detach(this);
    }

    @Override
    public void onFinishLoading(int loadingId, Object data) {
        switch (loadingId){
            case RT.MEDIA_VIDEOS_GET_ALL:
                // Rebuilds the shown list from the manager's values each time the media request
                // finishes, refreshes included.
                mVideos = filterVideos(mMediaManager.getValues());
                addVideos(mVideos);
                mView.loadVideos(mVideos);
                break;
            case RT.RC_VIDEO_DOWNLOAD:
                mView.stopVideoLoading();
                break;
        }
        // Runs for every loading id, so the spinner clears after a media load and after a download
        // alike.
        mView.updateLoadingState(false);
    }

    @Override
    public void onRefresh() {
        mMediaManager.requestVideos();
    }

    @Override
    public void onStart() {
        mVideoManager.attach(this);
        mVideoManager.lock(getClass());
        mMediaManager.attach(this);
        mMediaManager.lock(getClass());
    }

    @Override
    public void onStartLoading(int loadingId) {
        // An id of -1 is ignored; a download start refreshes the rows, and any other id shows the
        // refresh spinner.
        if(loadingId == -1) return;
        switch (loadingId){
            case RT.RC_VIDEO_DOWNLOAD:
                mView.startVideoLoading();
                break;
            default:
                mView.updateLoadingState(true);
                break;
        }
    }
}
