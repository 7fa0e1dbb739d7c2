/*
 * Stores images as JPEG files under the app's external cache directory, in folders keyed by a
 * category name and a numeric id, for example images/challenges/42/. The file name is the last
 * path segment of the image URL, so lookups, saves and deletions for the same URL, category and id
 * all resolve to the same file. checkAndCacheImage asks GlideHelper to download the image only
 * when no decodable file exists there. saveImageToCache writes a bitmap to that location.
 */
package com.allalio.goliazapp.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import java.io.File
import java.io.FileOutputStream
import kotlin.io.deleteRecursively

class CustomImageCache {


    companion object {


        private const val BASE_DIR = "images/"
        const val PROFILE = "profile"
        const val PROFILEBLUR = "profile/blur"
        const val CHALLENGES = "challenges"
        const val WEIGHTWODS = "weightwods"
        const val AUDIOS = "audios"
        const val GTGOVERVIEW = "gtg/overview"
        const val GTGOVERVIEWBLUR = "gtg/overview/blur"
        const val TRAININGPLANS = "trainingplans"

        fun checkAndCacheImage(context: Context, glideHelper: GlideHelper, url: String, activityName: String, id: Int) {
            val bitmap = hasImage(context, url, activityName, id)
            val imageName = getImageName(url)
            // A file that exists but fails to decode also yields null here, so it is downloaded
            // again.
            if (bitmap == null && imageName != null) {
                glideHelper.downloadAndCacheImage(url, imageName, activityName, id)
            }
        }

        private fun getCompleteImagesDir(context: Context?, activityName: String, id: Int): File {
            // If context or externalCacheDir is null, File treats the child as a path of its own,
            // which resolves relative to the working directory.
            return File(context?.externalCacheDir, getImageDir(activityName, id))
        }

        private fun getCompleteTopImagesDir(context: Context, activityName: String): File {
            return File(context.externalCacheDir, BASE_DIR + activityName)
        }

        private fun getImageDir(activityName: String, id: Int): String {
            return BASE_DIR + activityName + "/" + id
        }

        fun getImageName(fileName: String): String? {
            val fileNameElements = fileName.split("/")
            if (fileNameElements.isEmpty()) return null

            return fileNameElements[fileNameElements.size - 1]
        }

        private fun getBitmap(context: Context, fileName: String, activityName: String, id: Int): Bitmap? {
            val imagesDir = getCompleteImagesDir(context, activityName, id)
            val imageName = getImageName(fileName) ?: return null
            val file = File(imagesDir, imageName)
            return BitmapFactory.decodeFile(file.absolutePath)
        }

        fun hasImage(context: Context, fileName: String?, activityName: String, id: Int): Bitmap? {
            if (fileName == null) {
                return null
            }
            val imagesDir = getCompleteImagesDir(context, activityName, id)
            val imageName = getImageName(fileName) ?: return null
            val file = File(imagesDir, imageName)
            return if (file.exists()) {
                // imageName has no slash, so getBitmap derives the same name again and reads this
                // same file.
                getBitmap(context, imageName, activityName, id)
            } else {
                null
            }
        }

        fun clearImageCacheDir(context: Context, activityName: String, id: Int) {
            val imagesDir = getCompleteImagesDir(context, activityName, id)
            // Deletes only the direct children and keeps the id folder itself. File.delete does
            // not remove a subdirectory that still holds files.
            if (imagesDir.isDirectory) {
                val children = imagesDir.listFiles()
                for (aChildren in children) {
                    aChildren.delete()
                }
            }
        }

        fun clearImageTopCacheDir(context: Context, activityName: String) {
            val topDirectory = getCompleteTopImagesDir(context, activityName)
            // Removes the whole category folder, including the folders for every id.
            topDirectory.deleteRecursively()
        }


        fun saveImageToCache(context: Context?, bitmap: Bitmap, activityName: String, fileName: String, id: Int) {
            // A null context returns before any file work is done.
            val imagesDir = getCompleteImagesDir(context ?: return, activityName, id)
            val imageName = getImageName(fileName) ?: return
            val file = File(imagesDir, imageName)
            try {
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs()
                }
                if (!file.exists()) {
                    // FileOutputStream truncates an existing file, so a save replaces the earlier
                    // image.
                    file.createNewFile()
                }
                val out = FileOutputStream(file)
                try {
                    // Quality 100 is the highest JPEG setting, and JPEG does not keep any
                    // transparency in the bitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                } finally {
                    out.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
