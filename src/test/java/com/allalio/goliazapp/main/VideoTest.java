/*
 * Opens the video screen with an exercise id and a file name and checks the download against the
 * stub store's media. `open()` creates and sets up the activity from its starting intent. One test
 * picks a stored .mp4 and expects a local file playing; the other names a file the store lacks and
 * expects the error toast and the screen closing.
 */
package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.video.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class VideoTest extends ShellTestSupport {

    private ActivityController<VideoActivity> open(int id, String video) {
        return Robolectric.buildActivity(VideoActivity.class, VideoActivity.getStartingIntent(app, id, video)).setup();
    }

    /** An exercise video is fetched from its media URL, stored, and handed to the player. */
    @Test
    public void downloadsAndPlaysExerciseVideo() {
        logIn("a@a.com", "a");
        // Takes the first .mp4 key in the store's media; `get()` fails the test if there is none.
        String name = Store.get().media.keySet().stream().filter(k -> k.endsWith(".mp4")).findFirst().get();
        VideoActivity screen = open(7, name).get();
        VideoView video = screen.findViewById(R.id.video);
        await(() -> shadowOf(video).getVideoURIString() != null);
        // A "file:" URI shows the player gets the stored copy, not the remote address.
        assertTrue(shadowOf(video).getVideoURIString().startsWith("file:"));
        assertTrue(video.isPlaying());
    }

    /** A video the server doesn't have ends in the screen's error toast and closes it. */
    @Test
    public void failedDownloadShowsError() {
        logIn("a@a.com", "a");
        // "missing.mp4" is absent from the store's media, so the download fails and the screen
        // finishes.
        VideoActivity screen = open(8, "missing.mp4").get();
        await(screen::isFinishing);
        assertEquals(app.getString(R.string.activity_video_message_error_loading_video), ShadowToast.getTextOfLatestToast());
    }
}
