/*
 * Calls the presenter makes on the screen: show the video list, open playback, set the image and
 * texts, switch loading state and report download progress.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.view;

import android.content.Context;

import com.allalio.goliazapp.activities.audios.model.Video;

import java.util.ArrayList;

public interface AudioExoConfigView {
    void loadVideosList(ArrayList<Video> videos);

    void navigateToVideoActivity(Context context, int exoId, String videoUrl);

    void setAudioImage(String audioImg, long id);

    void setDescription(CharSequence description);

    void setPb(boolean hasPb, String pb);

    void setTitle(String title);

    void startVideoLoading();

    void stopVideoLoading();

    /**
     * Called when a video must be downloaded first; the activity starts the download only when no
     * other row is loading.
     */
    void updateLoadingPosition(int position, Video item);

    void updateVideoProgress(int percentage);
}
