package com.allalio.goliazapp.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.manage_videos.data.MediaVideoManager;
import com.allalio.goliazapp.settings.manage_videos.presentation.SettingsVideosPresenter;
import com.allalio.goliazapp.settings.manage_videos.view.SettingsVideosView;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

import org.junit.Test;

public class SettingsMediaTest extends AppTestSupport {

    static void login(String email, String password) {
        SessionManager session = DataManager.getManager(SessionManager.class);
        session.login(email, password);
        await(session::isLoggedIn);
    }

    /** What the manage-videos screen does with the presenter's calls; the screen itself waits on VideoActivity. */
    static class Screen implements SettingsVideosView {
        SettingsVideosPresenter presenter;
        ArrayList<Media> videos;
        boolean loading, downloading;

        @Override public void initUi() {}
        @Override public void initViews() {}
        @Override public void loadVideos(ArrayList<Media> mediaList) { videos = mediaList; }
        @Override public void navigateToVideoActivity(Media media) {}
        @Override public void startVideoLoading() {}
        @Override public void stopVideoLoading() { downloading = false; }
        @Override public void updateLoadingPosition(int position, Media media) { downloading = true; presenter.loadVideo(media); }
        @Override public void updateLoadingState(boolean isLoading) { loading = isLoading; }
        @Override public void updateVideoProgress(int progress) {}
    }

    /** Job 18: an unpaid user's list from 180 holds only the free videos, by name; one downloads, then deletes. */
    @Test
    public void manageVideos() {
        login("a@a.com", "a");
        Screen screen = new Screen();
        screen.presenter = new SettingsVideosPresenter(screen);
        screen.presenter.initialize();
        screen.presenter.onStart();
        await(() -> screen.videos != null && !screen.loading);

        ArrayList<Media> all = DataManager.getManager(MediaVideoManager.class).getValues();
        assertTrue(screen.videos.size() > 0 && screen.videos.size() < all.size());
        for (int i = 0; i < screen.videos.size(); i++) {
            assertTrue(screen.videos.get(i).isFree);
            assertTrue(i == 0 || screen.videos.get(i - 1).name.compareTo(screen.videos.get(i).name) <= 0);
        }

        screen.presenter.downloadOrDeleteVideo(0);
        assertTrue(screen.downloading);
        await(() -> !screen.downloading);
        VideoFile file = DataManager.getManager(VideoManager.class).getValue(screen.videos.get(0).getId());
        assertTrue(file.exists());
        assertTrue(file.file.length() > 0);

        screen.presenter.downloadOrDeleteVideo(0);
        assertFalse(file.file.exists());
    }
}
