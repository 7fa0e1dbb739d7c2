/*
 * Decides whether a workout page shows a downloaded loop video or a still thumbnail, and tells the
 * view which one. It reads the media from ExoMedia, the animated-video setting from
 * VideosSettingsCache and the stored video from the LoopsManager it takes from DataManager. The
 * fragment calls initialize once its views exist, uses getFileUri as the player source and calls
 * onDestroy to clear the manager.
 */
package com.allalio.goliazapp.activities.loops.presentation;

import android.net.Uri;

import com.allalio.goliazapp.activities.loops.view.WorkoutVideoFragmentView;
import com.allalio.goliazapp.activities.model.ActivityMedia;
import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.video.model.VideoFile;

public class WorkoutVideoFragmentPresenter{
    private final WorkoutVideoFragmentView view;
    private final ExoMedia exoMedia;
    private VideoFile videoFile;
    private final VideosSettingsCache videosSettingsCache;
    private final LoopsManager mediaManager;
    private final int position;

    public WorkoutVideoFragmentPresenter(WorkoutVideoFragmentView view,
                                         ExoMedia exoMedia,
                                         VideosSettingsCache videosSettingsCache,
                                         int position) {

        this.view = view;
        this.exoMedia = exoMedia;
        this.videosSettingsCache = videosSettingsCache;
        this.position = position;
        mediaManager = DataManager.getManager(LoopsManager.class);

    }

    /**
     * Returns the downloaded file's Uri once loadLoop has found a VideoFile; otherwise it returns
     * the fallback Uri parsed above.
     */
    public Uri getFileUri() {
        Uri uri = Uri.parse("");
        if(videoFile != null) {
            uri = Uri.fromFile(videoFile.file);
        }
        return uri;
    }

    public boolean hasAnimatedVideos(){

        return videosSettingsCache.getAnimatedVideoSetting();
    }

    /**
     * True only when media exists and its loop string is non-empty.
     */
    public boolean hasLoop(){
        if(exoMedia != null)
                return exoMedia.getMedia() != null &&
                        exoMedia.getMedia().getLoop() != null &&
                        !exoMedia.getMedia().getLoop().isEmpty();

        else return false;

    }


    /**
     * loadThumbnail runs last in every case, so when a thumbnail URL is present the view ends up
     * showing the image with the texture hidden. This lasts until onLoadLoop is called again, as
     * the fragment's playLoop does.
     */
    public void initialize() {
        if(hasAnimatedVideos()){
           loadLoop();
        }
        loadThumbnail();
    }

    public void loadLoop() {
        if(exoMedia == null || exoMedia.getMedia() == null) return;

        if(!hasLoop()){
            loadThumbnail();
            return;
        }

        ActivityMedia media = exoMedia.getMedia();
        if(media != null){
            String loop = media.getLoop();
            // Registers the loop with the manager under the video id cast to int, before the
            // lookup below.
            if(loop != null && !loop.isEmpty())
                mediaManager.addVideo((int) exoMedia.getVideoId(), loop);
        }


        // The file is looked up once and then kept; a null result falls back to the thumbnail.
        if(videoFile == null) {
            videoFile = mediaManager.getValue(exoMedia.getVideoId());
        }

        if(videoFile != null ){
            view.onLoadLoop();
        }
        else loadThumbnail();
    }

    public void loadThumbnail() {
        if(exoMedia == null || exoMedia.getMedia() == null) return;
        String thumbUrl = exoMedia.getMedia().getLoop_thumbnail();
        if(thumbUrl != null && !thumbUrl.isEmpty())
            view.loadThumbnailWith(thumbUrl.trim());
    }


    public void onDestroy() {
        mediaManager.clear();


    }
}
