/*
 * Helpers for photos: resolving a Uri to a file path, reading the EXIF rotation, turning a bitmap,
 * tinting a copy and saving to the media store. Each method works alone, but getPhotoOrientation
 * and rotateImage fit together: read the angle, then rotate by it.
 */
package com.allalio.goliazapp.shared.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class ImageUtils {

    /**
     * The file path of a file or media Uri, or null when the provider has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        // File Uris were answered above; other Uris ask their provider for the DATA column, and
        // the cursor is closed on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow throws this when the provider has no such column, which leads
            // to the null below.
            Timber.d("getPath: no file path for %s", uri);
        }
        return null;
    }

    /**
     * The clockwise rotation, in degrees, that the photo's EXIF orientation asks for.
     */
    public static int getPhotoOrientation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped, transposed and undefined orientations all map to 0, as does an
                // unreadable file.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Makes a new bitmap sized to the rotated bounds, with filtering on; e.g. 400x300 turned
        // by 90 gives 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of the bitmap with the colour painted over it.
     */
    public static Bitmap generateOverlayWithColor(int color, Bitmap bitmap) {
        // A mutable ARGB_8888 copy, so the caller's bitmap is left untouched and the canvas can
        // draw on the copy.
        Bitmap overlay = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // drawColor blends over the pixels, so a translucent colour tints the image and an opaque
        // one covers it.
        new Canvas(overlay).drawColor(color);
        return overlay;
    }

    /**
     * Saves the bitmap to the device's pictures and returns its Uri text.
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String title) {
        // The title is used as the description too; the platform returns null when the insert
        // fails.
        return MediaStore.Images.Media.insertImage(contentResolver, bitmap, title, title);
    }
}
