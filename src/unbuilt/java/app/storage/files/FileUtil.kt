/*
 * Keeps the on-disk storage for recording sessions under the app's files directory: it builds
 * session paths, reads and writes text and JSON files, deletes files and checks free space. Every
 * path helper ends in buildFileFromParts, which puts sessionsDirPath in front, flattens the string
 * parts and can create the parent folders. tryToFreeSpaceForWrite weighs the sessions folder size
 * from CachedFolderSize against StatFs free space. When the limits are exceeded, it deletes the
 * oldest session. CachedFolderSize keeps its result in SettingsStore and refreshes it on a
 * background pool. Most failures are logged and become false, null or empty results instead of
 * being thrown.
 */
package app.storage.files

import android.graphics.Bitmap
import android.os.StatFs
import app.sdk.core.internal.di.AppComponents
import app.sdk.core.internal.di.serialization.JsonSerializer
import app.sdk.core.internal.json.ConsistencyChecker
import app.sdk.core.internal.json.ConsistencyField
import app.sdk.core.internal.json.JsonDeserializer
import app.sdk.core.internal.json.JsonSerializable
import app.sdk.core.internal.model.analytics.event.AnalyticsEvent
import app.sdk.core.internal.model.recording.config.raw.schema.ConfigRawSchema
import app.util.concurrent.ExecutorFactory
import com.smartlook.sdk.smartlook.util.annotations.LogAspect
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object FileUtil {

    private val separator = File.separator

    /**
     * Evaluated once, when the object is first initialized; StatFs queries and sessionsDirPath
     * both use it.
     */
    val filesDirPath = context.filesDir.toString()

    /**
     * Created on the first tryToFreeSpaceForWrite call and then reused, so its executor and
     * pending task persist across calls.
     */
    private var sizeCache: CachedFolderSize? = null

    /**
     * Every path from buildPathString starts here, e.g. <filesDir>/sessions/<sessionId>/....
     */
    private val sessionsDirPath: String = filesDirPath + separator + "sessions"

    // Cache handling
    @JvmStatic
    fun <T : Any> loadFromCache(fromFile: File, clazz: Class<T>): Any? {
        // Stays null when the file is absent or unreadable, or when deserialization throws; that
        // exception is logged, not rethrown.
        var result: Any? = null
        readTextFromFile(fromFile)?.let { content ->
            Logger.debug(LogAspect.PRIVATE, "Cache", "Load object from cache: desiredClass=[${clazz.simpleName}] filePath=[${fromFile.path}]")
            Logger.verbose(LogAspect.PRIVATE, "Cache", "Cached object content:\n$content")
            try {
                result = JsonSerializer.getInstance().fromJson(content, clazz)
            } catch (e: Exception) {
                LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
            }
        }
        return result
    }

    // Folder size calculation cached in the settings and refreshed in the background
    class CachedFolderSize(path: String) : File(path) {

        /**
         * A cached size older than 30 000 ms counts as expired and is recomputed synchronously.
         */
        companion object {
            private val timeoutMillis = TimeUnit.SECONDS.toMillis(30)
        }

        /**
         * A two-thread pool that belongs to this instance; only updateTask is submitted to it.
         */
        private val executor = ExecutorFactory.newFixedPool(2, "fsize")
        /**
         * Tracks only the most recently submitted background update, so the next call can cancel
         * it.
         */
        private var pendingTask: Future<*>? = null

        /**
         * Stores a fresh FolderSize stamped with the current time, which restarts the 30 s window
         * for the next loadFolderSize.
         */
        private val updateTask = Runnable {
            SettingsStore.folderSize = FolderSize(calculateSize(this@CachedFolderSize))
        }

        /**
         * cancel(true) may interrupt a walk in progress; the reference is cleared so the same task
         * is not cancelled twice.
         */
        private fun cancelPendingUpdate() {
            pendingTask?.let {
                it.cancel(true)
                pendingTask = null
            }
        }

        /**
         * Walks the tree depth-first and adds length() of every entry, directories included,
         * except names ending in ".jpg" in any case. For example, files of 100 and 200 bytes plus
         * a.JPG of 500 add 300. A null or absent file gives 0, and an exception mid-walk keeps the
         * partial sum.
         */
        private fun calculateSize(file: File?): Long {
            var size = 0L
            if (file != null) {
                try {
                    if (file.exists()) {
                        file.walk()
                            .filter { !it.name.endsWith(".jpg", true) }
                            .forEach { size += it.length() }
                    }
                } catch (e: Exception) {
                    LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
                }
            }
            return size
        }

        /**
         * Computes the size on the calling thread and caches it together with the current
         * timestamp.
         */
        private fun recalculateAndCache(): Long = calculateSize(this).also {
            SettingsStore.folderSize = FolderSize(it)
            Logger.verbose(LogAspect.PRIVATE, "FileUtil", "[Slow] SDK folder size calculated: ${LogUtil.formatBytes(it)}")
        }

        /**
         * A timestamp 40 000 ms old is expired; one exactly 30 000 ms old is not, because the
         * comparison is strict.
         */
        private fun isCacheExpired(cached: FolderSize?): Boolean =
            cached == null || System.currentTimeMillis() - cached.timestamp > timeoutMillis

        /**
         * A stale or absent cache is recomputed synchronously. A fresh cache is returned at once
         * and a background refresh is queued, which renews the timestamp. The slow path therefore
         * runs only when calls are more than 30 s apart or no refresh completed between them.
         */
        fun loadFolderSize(): Long {
            // A cached size that cannot be read is treated as missing
            val cached = try {
                SettingsStore.folderSize
            } catch (e: Exception) {
                null
            }

            return when {
                // No usable cache -> recalculate now
                isCacheExpired(cached) -> {
                    // Cancels first so that an older background update is not left running next to
                    // the synchronous one.
                    cancelPendingUpdate()
                    recalculateAndCache()
                }
                // Cache is available
                else -> {
                    // Cancel any pending update when a new one arrives
                    cancelPendingUpdate()

                    // Schedule update in the background
                    pendingTask = this.executor.submit(updateTask)

                    // Return cached value
                    cached?.let {
                        Logger.verbose(LogAspect.PRIVATE, "FileUtil", "[Fast] SDK folder size loaded from cache: ${LogUtil.formatBytes(it.size)}")
                        it.size
                    } ?: recalculateAndCache()
                }
            }
        }
    }

    @JvmStatic
    fun tryToFreeSpaceForWrite(): Boolean {
        // Measures the sessions folder, not the whole files directory.
        sizeCache = sizeCache ?: CachedFolderSize(sessionsDirPath)

        val sessionsDirSize = sizeCache!!.loadFolderSize()
        val freeMemory = freeMemoryBytes()

        // Sessions may use at most 20 % of the free space, capped at 200 MB
        val thresholds = minOf(200000000, (freeMemory * 0.2).toInt())

        // && binds tighter than ||, so deletion is tried only when a limit is broken. With 600 000
        // 000 bytes free, the threshold is min(200 000 000, 120 000 000) = 120 000 000, so 130 000
        // 000 bytes of sessions triggers a deletion. At most one session is deleted per call, and
        // the limits are not re-checked after it.
        val success =
            sessionsDirSize <= thresholds && freeMemory >= 50000000 || deleteOldestSessionIfNotCurrent()

        Logger.debug(LogAspect.PRIVATE, "FileUtil", "tryToFreeSpaceForWrite success=[$success]")

        return success
    }

    /** Deletes the oldest session unless it is the current one */
    private fun deleteOldestSessionIfNotCurrent(): Boolean {
        try {
            val sessionsDir = File(sessionsDirPath)
            // Takes the first folder in SessionFolderComparator order; a null listing or an empty
            // folder leads to false.
            val oldestSession = sessionsDir.listFiles()?.sortedWith(SessionFolderComparator())?.firstOrNull()

            // The session whose folder name equals the current sessionId is never deleted; in that
            // case the method returns false even when other sessions exist.
            if (oldestSession != null && AppComponents.sessionHandler().sessionId() != oldestSession.name) {
                deleteFile(oldestSession)
                return true
            }
        } catch (e: Exception) {
            // A failed cleanup counts as no space freed
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
        return false
    }

    /**
     * Available blocks times block size on the filesystem holding filesDirPath, e.g. 1 000 000 ×
     * 4096 = 4 096 000 000 bytes.
     */
    fun freeMemoryBytes(): Long {
        val stat = StatFs(filesDirPath)
        val availableBlocks = StatFsCompat.availableBlocks(stat)
        val blockSize = StatFsCompat.blockSize(stat)
        val freeSpace = availableBlocks * blockSize

        Logger.info(LogAspect.PRIVATE, "Memory", "Free memory [${LogUtil.formatBytes(freeSpace)}]")

        return freeSpace
    }

    /**
     * Same calculation using the total block count; despite its name, freeSpace here holds the
     * total size.
     */
    fun totalMemoryBytes(): Long = StatFs(filesDirPath).run {
        val blocks = StatFsCompat.blockCount(this)
        val blockSize = StatFsCompat.blockSize(this)
        val freeSpace = blocks * blockSize

        Logger.info(LogAspect.PRIVATE, "Memory", "Total memory [${LogUtil.formatBytes(freeSpace)}]")

        freeSpace
    }

    @JvmStatic
    fun checkFileExists(file: File): Boolean {
        var exists = false
        // exists() is evaluated once for the log and again for the result; an exception leaves
        // false.
        try {
            Logger.debug(
                LogAspect.PRIVATE, "FileUtil",
                String.format("Check if file exists: file=[%s (%s)] exists=[%b]", file.name, file.path, file.exists())
            )
            exists = file.exists()
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
        return exists
    }

    fun saveAnalyticsEvents(cachePath: File, cache: ArrayList<AnalyticsEvent>) {
        Logger.debug(LogAspect.PRIVATE, "Cache", "Save analytics events to cache: path=[${cachePath.path}]")
        // Replaces any earlier content with the serialized list; writeTextToFile logs write
        // failures and does not throw them.
        JsonSerializer.getInstance().toJson(cache).also { writeTextToFile(it, cachePath) }
    }

    @JvmStatic
    fun loadAnalyticsEvents(fromDir: File): ArrayList<AnalyticsEvent> = arrayListOf<AnalyticsEvent>().apply {
        Logger.debug(LogAspect.PRIVATE, "Cache", "Load analytics events from folder=[${fromDir.path}]")
        try {
            fromDir.listFiles()?.forEach { file ->
                readTextFromFile(file)?.run {
                    addAll(AnalyticsEvent.fromJsonArray(JSONArray(this)))
                }
            }
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "Cache", e)
        }
    }

    @JvmStatic
    fun deleteJpgFiles(sourceDir: File) = deleteFiles(sourceDir.listFiles(JpgFileFilter))

    fun deleteFiles(files: Array<File>?) {
        if (files != null) {
            try {
                // deleteFile catches its own exceptions, so this catch only sees failures outside
                // it.
                files.forEach(this::deleteFile)
            } catch (e: Exception) {
                LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
            }
        }
    }

    @JvmStatic
    fun deleteFile(file: File) {
        try {
            if (file.exists()) {
                // Directories are removed with their contents; the Boolean result is ignored.
                file.deleteRecursively()
            }
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
    }

    /**
     * Checks once that SDK files and preferences are consistent and removes all of them otherwise
     */
    fun checkConsistency() {
        // Runs only while SettingsStore asks for a recheck. Both branches that do not return mark
        // the check as done, so later calls exit early until the flag is raised again.
        when {
            !SettingsStore.shouldRecheckConsistency -> {
                Logger.debug(LogAspect.CONSISTENCY, "Consistency", "SDK files and preferences consistency already checked.")
                return
            }
            SettingsStore.isConsistent && hasSessionFolders() -> Logger.debug(LogAspect.CONSISTENCY, "Consistency", "SDK files and preferences are consistent.")
            else -> {
                Logger.info(LogAspect.CONSISTENCY, "Consistency", "SDK files and preferences are inconsistent -> removing all")
                SettingsStore.clearAll()
                deleteSessionFolders()
            }
        }
        SettingsStore.markConsistencyChecked()
    }

    /**
     * Returns true when the sessions folder is absent or empty; otherwise it judges only the first
     * entry in listFiles order.
     */
    private fun hasSessionFolders(): Boolean = File(sessionsDirPath).listFiles()?.let {
        if (it.isNotEmpty())
            isSessionUsable(it[0])
        else true
    } ?: true

    private fun deleteSessionFolders() {
        deleteFiles(File(sessionsDirPath).listFiles())
    }

    /**
     * Reads config_raw.txt in the first entry of the session's video_images folder. Any absent
     * folder, entry or file counts as usable; otherwise ConsistencyChecker decides against
     * ConfigRawSchema.
     */
    private fun isSessionUsable(session: File): Boolean {
        return File(session, "video_images").listFiles()?.let { videoImages ->
            if (videoImages.isNotEmpty()) {
                val rawConfigText = readTextFromFile(File(videoImages[0], "config_raw.txt"))
                rawConfigText?.let {
                    ConsistencyChecker.check(it, ConfigRawSchema.get())
                } ?: true
            } else true
        } ?: true
    }

    @Throws(IOException::class)
    fun saveBitmapAsJpeg(bitmap: Bitmap, quality: Int, file: File) {
        // Opening the stream can throw before the try; once open, the stream is closed even if
        // compress throws. compress's Boolean result is ignored, and quality is passed through
        // unchanged.
        val os = FileOutputStream(file)
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
            os.flush()
        } finally {
            os.close()
        }
    }

    @JvmStatic
    fun isFolderWorthHandling(folder: File): Boolean {
        var worthHandling = false
        try {
            // True only for an existing folder with at least one entry; a plain file lists as null
            // and therefore counts as empty.
            worthHandling = (folder.exists() && !folder.listFiles().isNullOrEmpty()).apply {
                Logger.debug(LogAspect.PRIVATE, "FileUtil", "Check if folder is worth handling: folder=[${folder.path}] worthHandling=[$this]")
            }
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
        return worthHandling
    }

    /**
     * buildFileFromParts(false, true, "abc", "video_images", arrayOf("0", "config.txt")) gives
     * <filesDir>/sessions/abc/video_images/0/config.txt and creates .../abc/video_images/0/ first.
     */
    fun buildFileFromParts(isDirectory: Boolean, createDirs: Boolean, vararg parts: Any): File {
        val path = buildPathString(isDirectory, parts.asList())

        if (createDirs) ensureDirectory(isDirectory, path)

        return File(path)
    }

    fun buildPathString(isDirectory: Boolean, parts: List<Any>): String {
        val builder = StringBuilder().append(sessionsDirPath)

        flattenStrings(parts).forEach { builder.append(separator).append(it) }

        // The trailing separator marks a directory path; File(path) drops it again.
        if (isDirectory) builder.append(separator)

        return builder.toString()
    }

    private fun normalizeFolderPath(isDirectory: Boolean, rawPath: String): String {
        // A directory path already ends with the separator. For a file, the text after the last
        // separator is cut off, so ".../0/config.txt" becomes ".../0/".
        if (isDirectory) return rawPath

        val parentFolderPath = rawPath.substringBeforeLast(separator)
        return parentFolderPath + separator
    }

    private fun ensureDirectory(isDirectory: Boolean, rawPath: String) {
        try {
            val normalizedPath = normalizeFolderPath(isDirectory, rawPath)
            val directory = File(normalizedPath)

            if (!directory.exists()) {
                // The result of mkdirs is not checked; a failure just leaves the folder absent for
                // the later write.
                directory.mkdirs()
            }
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
    }

    /**
     * Counts the folder's entries, or 0 when it cannot be listed. The count becomes the file-name
     * prefix, so with 2 entries the next name is "2_analytics_data".
     */
    private fun countChildren(folder: File): Any {
        return folder.listFiles()?.size ?: 0L
    }

    // Keeps plain strings and the strings inside arrays, so vararg parts can be passed on as one element
    private fun flattenStrings(objects: List<Any>): Array<String> = objects.flatMap {
        // Non-strings such as Int are dropped, and arrays are unpacked only one level:
        // listOf("abc", "video_images", arrayOf("0", 5)) gives ["abc", "video_images", "0"].
        when (it) {
            is String   -> listOf(it)
            is Array<*> -> it.filterIsInstance<String>()
            else        -> emptyList()
        }
    }.toTypedArray()

    private object JpgFileFilter : FileFilter {

        override fun accept(file: File): Boolean {
            // Case-sensitive, so "x.JPG" is kept here, while calculateSize skips it.
            return file.name.endsWith("jpg")
        }
    }

    /**
     * The timestamp defaults to the moment of creation; isCacheExpired measures the cache's age
     * from it.
     */
    data class FolderSize(var size: Long, var timestamp: Long = System.currentTimeMillis()) : JsonSerializable {

        override fun toString() = "FolderSize(size=$size, timestamp=$timestamp)"

        @Throws(JSONException::class)
        override fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("size", size)
            json.put("timestamp", timestamp)
            return json
        }

        companion object : JsonDeserializer<FolderSize> {

            /**
             * Lists the same two keys that toJson writes.
             */
            val schema: List<ConsistencyField> =
                listOf(ConsistencyField("size", false), ConsistencyField("timestamp", false))

            /**
             * getLong throws JSONException when either key is absent.
             */
            @Throws(JSONException::class)
            override fun fromJson(json: JSONObject): FolderSize =
                FolderSize(json.getLong("size"), json.getLong("timestamp"))
        }
    }

    @JvmStatic
    fun writeJsonToFile(json: JSONObject, file: File) = writeTextToFile(json.toString(), file)

    @JvmStatic
    fun writeTextToFile(content: String, file: File) {
        Logger.debug(LogAspect.PRIVATE, "FileUtil", "Writing file to path=[${file.path}]")
        Logger.verbose(LogAspect.PRIVATE, "FileUtil", "Content to write:\n$content")

        try {
            file.createNewFile()
            file.writeText(content)
        } catch (e: IOException) {
            Logger.warn(LogAspect.PRIVATE, "FileUtil", "writeContentToFile: ${file.path} FAILED")
        }
    }

    @JvmStatic
    fun readTextFromFile(file: File): String? {
        Logger.debug(LogAspect.PRIVATE, "FileUtil", "Reading file from path=[${file.path}")
        var content: String? = null
        try {
            if (file.exists()) {
                content = file.readText()
            }
        } catch (e: Exception) {
            LogUtil.logException(LogAspect.PRIVATE, "FileUtil", e)
        }
        Logger.verbose(LogAspect.PRIVATE, "FileUtil", "Content read:\n${content ?: "null"}")
        return content
    }

    /**
     * Resolves to sessions/<id>/session_setting/session_init_info.txt; folders are created only
     * when isNewSession is true.
     */
    @JvmStatic
    fun sessionInitInfoFile(isNewSession: Boolean, sessionId: String): File =
        sessionSettingDir(false, isNewSession, sessionId, "session_init_info.txt")

    @JvmStatic
    fun configDurationFileForIndex(isNewSession: Boolean, sessionId: String, videoIndex: Int): File =
        configDurationFile(isNewSession, sessionId, videoIndex.toString())

    /**
     * Resolves to sessions/<id>/video_images/<videoIndex>/config_duration.txt.
     */
    @JvmStatic
    fun configDurationFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        videoImagesDir(false, isNewSession, sessionId, videoIndex, "config_duration.txt")

    /**
     * Resolves to sessions/<id>/session_setting/<videoIndex>/session_recording_info.txt.
     */
    @JvmStatic
    fun recordingInfoFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        sessionSettingDir(false, isNewSession, sessionId, videoIndex, "session_recording_info.txt")

    fun configFileForIndex(createDirs: Boolean, sessionId: String, videoIndex: Int): File =
        videoImagesDir(false, createDirs, sessionId, videoIndex.toString(), "config.txt")

    @JvmStatic
    fun configRawFileForIndex(createDirs: Boolean, sessionId: String, videoIndex: Int): File =
        videoImagesDir(false, createDirs, sessionId, videoIndex.toString(), "config_raw.txt")

    fun sessionAnalyticsDataFileForIndex(isNewSession: Boolean, sessionId: String, videoIndex: Int): File =
        sessionAnalyticsDataFile(isNewSession, sessionId, videoIndex.toString())

    /**
     * With isDirectory true, the folder sessions/<id>/analytics/<videoIndex>/ is created when
     * isNewSession is true, and the next numbered name is then chosen inside it.
     */
    fun analyticsDataFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        analyticsDir(true, isNewSession, sessionId, videoIndex).run { File(this, "${countChildren(this)}_analytics_data") }

    /**
     * Same numbering scheme, under sessions/<id>/session/analytics/<videoIndex>/.
     */
    fun sessionAnalyticsDataFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        sessionDir(true, isNewSession, sessionId, videoIndex).run { File(this, "${countChildren(this)}_analytics_data") }

    /**
     * The folder is named after index and the file after videoIndex: index 3 with videoIndex 12
     * gives video_images/3/12.jpg.
     */
    fun videoImageFile(isNewSession: Boolean, sessionId: String, index: Int, videoIndex: Int): File =
        videoImagesDir(false, isNewSession, sessionId, index.toString(), "$videoIndex.jpg")

    @JvmStatic
    fun sessionRecordFileForIndex(isNewSession: Boolean, sessionId: String, recordingIndex: Int): File =
        sessionRecordFile(isNewSession, sessionId, recordingIndex.toString())

    @JvmStatic
    fun sessionRecordFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        videoImagesDir(false, isNewSession, sessionId, videoIndex, "session_record.mp4")

    /**
     * Returns the session.txt path sessions/<id>/session/<index>/session.txt that sessionTxtFile
     * builds.
     */
    @JvmStatic
    fun sessionDirForIndex(createDirs: Boolean, sessionId: String, index: Int): File =
        sessionTxtFile(createDirs, sessionId, index.toString())

    fun sessionFileForIndex(createDirs: Boolean, sessionId: String, index: Int): File =
        analyticsDataFile(createDirs, sessionId, index.toString())

    fun sessionTxtFile(isNewSession: Boolean, sessionId: String, videoIndex: String): File =
        sessionDirectory(false, isNewSession, sessionId, videoIndex, "session.txt")

    /**
     * The vararg parts arrive in buildFileFromParts as a single array element, which
     * flattenStrings unpacks.
     */
    fun sessionDirectory(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File =
        buildFileFromParts(isDirectory, createDirs, sessionId, "session", parts)

    @JvmStatic
    fun sessionDir(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File =
        buildFileFromParts(isDirectory, createDirs, sessionId, "session", "analytics", parts)

    /**
     * Places parts directly under sessions/<sessionId>/ with no fixed subfolder.
     */
    @JvmStatic
    fun buildSessionPath(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File =
        buildFileFromParts(isDirectory, createDirs, sessionId, parts)

    @JvmStatic
    fun videoImagesDir(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File =
        buildFileFromParts(isDirectory, createDirs, sessionId, "video_images", parts)

    @JvmStatic
    fun sessionSettingDir(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File {
        return buildFileFromParts(isDirectory, createDirs, sessionId, "session_setting", parts)
    }

    @JvmStatic
    fun analyticsDir(isDirectory: Boolean, createDirs: Boolean, sessionId: String, vararg parts: String): File =
        buildFileFromParts(isDirectory, createDirs, sessionId, "analytics", parts)
}
