/*
 * Drives the badges flow from start to save under Robolectric. After logging in, a router built on
 * a bare activity starts the badge screen, and the test launches that intent with the
 * storage-write permission already granted. It then lays out the badge list by hand so the first
 * row exists and puts a real bitmap in that row's image. It taps the row, confirms the dialog, and
 * checks that the content resolver received an image insert whose display name starts with
 * "badge_".
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.badges.view.BadgeActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

public class BadgesTest extends AppTestSupport {

    /** The badges screen lists the user's badges (160); a tapped badge is saved to the gallery. */
    @Test
    public void badgesListAndSave() {
        logIn("a@a.com", "a");
        new BadgesRouter(Robolectric.buildActivity(Activity.class).setup().get()).navigateToChallengeBadges();
        Intent started = nextStarted();
        assertEquals(BadgeActivity.class.getName(), started.getComponent().getClassName());
        // The permission is granted before the screen is launched, so the save that follows the
        // dialog runs with storage write already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BadgeActivity screen = launch(BadgeActivity.class, started);
        RecyclerView rv = screen.findViewById(R.id.recyclerBadges);
        await(() -> rv.getAdapter().getItemCount() > 0);

        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        ImageView badge = rv.getChildAt(0).findViewById(R.id.image_badge);
        // Gives the row's ImageView an 8 by 8 ARGB_8888 BitmapDrawable, so the image holds real
        // bitmap pixels when the badge is tapped and saved.
        badge.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        rv.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The insert may land after the click returns, so the test waits for the resolver's list
        // of recorded inserts to become non-empty.
        await(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        // Only the target collection and the "badge_" name prefix are checked; the rest of the
        // display name is left open.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertTrue(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("badge_"));
    }
}
