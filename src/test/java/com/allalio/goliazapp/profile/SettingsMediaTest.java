/*
 * Checks the manage-videos and manage-audios settings screens of a signed-in unpaid user against
 * the media managers' full lists. The videos test compares the rows on screen with
 * MediaVideoManager's values: only free items in name order; then it downloads the first video,
 * waits until its VideoFile is ready, plays it, and deletes it. The audios test loads
 * MediaAudioManager, fakes a downloaded file and a cache reference for each audio, then expects
 * the screen to list only the free ones and delete a file on tap. laidOut lays a list out so that
 * its rows exist as children before they are read.
 */
package com.allalio.goliazapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.settings.manage_videos.data.MediaVideoManager;
import com.allalio.goliazapp.settings.manage_videos.view.SettingsVideosActivity;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.settings.manage_audios.data.MediaAudioManager;
import com.allalio.goliazapp.settings.manage_audios.view.SettingsAudiosActivity;
import com.allalio.goliazapp.settings.model.MediaCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsMediaTest extends AppTestSupport {

    static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView rv = screen.findViewById(id);
        rv.measure(0, 0);
        // A spec of 0 is UNSPECIFIED; the 4000 px height lets most rows become children, and the
        // list is returned so that a call can be chained.
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /**
     * Manage videos lists 180's videos, for an unpaid user only the free ones, by name; a
     * row downloads its video, its thumbnail then plays it, and the row's button deletes it.
     */
    @Test
    public void manageVideos() {
        logIn("a@a.com", "a");
        new RouterHelper(Robolectric.buildActivity(Activity.class).setup().get()).navigateToSettingsVideos();
        Intent started = nextStarted();
        assertEquals(SettingsVideosActivity.class.getName(), started.getComponent().getClassName());
        SettingsVideosActivity screen = launch(SettingsVideosActivity.class, started);
        RecyclerView rv = screen.findViewById(R.id.videos_recycler_view);
        await(() -> rv.getAdapter().getItemCount() > 0);

        ArrayList<Media> all = DataManager.getManager(MediaVideoManager.class).getValues();
        // Fewer rows than the manager holds shows that the unpaid filter removed some videos.
        assertTrue(rv.getAdapter().getItemCount() < all.size());
        laidOut(screen, R.id.videos_recycler_view);
        // The empty string sorts before any name, so the first row always passes; each later name
        // must not sort before the one above it, and every row must be free.
        String previous = "";
        for (int i = 0; i < rv.getChildCount(); i++) {
            String name = ((TextView) rv.getChildAt(i).findViewById(R.id.media_name_tv)).getText().toString();
            Media media = all.stream().filter(m -> m.name.equals(name)).findFirst().get();
            assertTrue(media.isFree && previous.compareTo(name) <= 0);
            previous = name;
        }

        String first = ((TextView) rv.getChildAt(0).findViewById(R.id.media_name_tv)).getText().toString();
        // The id of the first row's video is kept to look up its VideoFile once the download
        // finishes.
        long id = all.stream().filter(m -> m.name.equals(first)).findFirst().get().getId();
        rv.getChildAt(0).findViewById(R.id.media_action_btn).performClick();
        // The file grows while it downloads, and the row takes no tap on its button until the download ends.
        await(() -> {
            VideoFile file = DataManager.getManager(VideoManager.class).getValue(id);
            return file != null && file.isReady() && file.file.length() > 0;
        });
        VideoFile file = DataManager.getManager(VideoManager.class).getValue(id);
        // The list is laid out again on each poll until row 0 exists, since the download may have
        // rebuilt the rows.
        await(() -> laidOut(screen, R.id.videos_recycler_view).getChildAt(0) != null);
        rv.getChildAt(0).findViewById(R.id.thumbnail_iv).performClick();
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The same button on a downloaded row now deletes the video, and its file must be gone.
        laidOut(screen, R.id.videos_recycler_view).getChildAt(0).findViewById(R.id.media_action_btn).performClick();
        assertFalse(file.file.exists());
    }

    /**
     * Manage audios lists the downloaded audios of 181, for an unpaid user only the free
     * ones, and a row's button deletes that audio's file.
     */
    @Test
    public void manageAudios() throws Exception {
        logIn("a@a.com", "a");
        MediaAudioManager audios = DataManager.getManager(MediaAudioManager.class);
        audios.load();
        // The list fills on the request's thread; it is whole once the manager stops loading.
        await(() -> !audios.isLoading() && audios.getValues().size() > 0);
        MediaCache cache = new MediaCache(app);
        for (Media m : audios.getValues()) {
            // Each audio gets a cache reference and a 3-byte file at its storage path, so that the
            // screen treats it as downloaded.
            cache.saveAudioReferenceToCache(m.id, m.resource, MediaCache.AUDIOS_CACHE);
            File file = SPM.getFileFromStorage(app, m.resource, true).file;
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        long free = audios.getValues().stream().filter(m -> m.isFree).count();
        // Both free and paid audios are needed, or the unpaid filter would not be visible in the
        // count.
        assertTrue(free > 0 && free < audios.getValues().size());

        new RouterHelper(Robolectric.buildActivity(Activity.class).setup().get()).navigateToSettingsAudios();
        SettingsAudiosActivity screen = launch(SettingsAudiosActivity.class, nextStarted());
        RecyclerView rv = screen.findViewById(R.id.videos_recycler_view);
        // The screen must list exactly the free audios.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == free);
        String first = ((TextView) laidOut(screen, R.id.videos_recycler_view).getChildAt(0).findViewById(R.id.media_name_tv)).getText().toString();
        Media media = audios.getValues().stream().filter(m -> m.name.equals(first)).findFirst().get();
        assertTrue(media.isFree);
        rv.getChildAt(0).findViewById(R.id.media_action_btn).performClick();
        // Deleting removes the file at once and drops the row, leaving free − 1 rows.
        assertFalse(SPM.getFileFromStorage(app, media.resource, true).file.exists());
        assertEquals(free - 1, rv.getAdapter().getItemCount());
    }
}
