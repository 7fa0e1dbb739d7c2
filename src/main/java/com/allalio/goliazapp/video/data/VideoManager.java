/*
 * Keeps VideoFile entries by id and downloads missing video files with a FileDownloadTask queued
 * on TaskManager. The creation parameters [id, url] set mId and mUrl. loadVideo or load(id, url)
 * then picks an id and runs the inherited load cycle, whose onLoad finds or creates the entry and
 * downloads only when its file is not on disk. Download callbacks become startLoading,
 * notifyDataChanged and finishLoad for attached listeners, with the File as the result.
 * mLoadingVideoFile holds the entry being downloaded so its loading flag can be set and cleared.
 */
package com.allalio.goliazapp.video.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.FileDownloadTask;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.video.model.VideoFile;

import java.io.File;
import java.io.OutputStream;

public class VideoManager extends DataManager.Manager<VideoFile> implements FileDownloadTask.IListener {

    /**
     * Last byte counts reported by the download task, read by getProgressPercentage.
     */
    private float mCurrent;
    private long mMax;
    private VideoFile mLoadingVideoFile;
    private int mId;
    private VideoFile mVideoFile;
    private String mUrl;

    public VideoManager(DataManager.Initializer<VideoFile> initializer) {
        super(initializer);
    }

    /**
     * The entry's file is whatever SPM finds stored for the URL, or null if nothing is found; when
     * addValue reports false, the value already under the id is returned instead.
     */
    private VideoFile addFile(int id, String video) {
        SPM.FileData fileFromStorage = SPM.getFileFromStorage(getContext(), video, false);
        File file = fileFromStorage == null ? null : fileFromStorage.file;
        VideoFile videoFile = new VideoFile(video, file);
        if (addValue(videoFile, id, false)) {
            return videoFile;
        }
        return getValue(id);
    }

    private void downloadVideo(VideoFile videoFile) {
        mLoadingVideoFile = videoFile;
        FileDownloadTask task = new FileDownloadTask(this);
        // The task receives the full server URL built from the entry's URL and the entry's target
        // file.
        TaskManager.newTask(task, -1, 100, new Object[]{SPM.getCompleteServerVideoUrl(videoFile.url), videoFile.file});
        TaskManager.executeNextTask();
    }

    /**
     * Rejects id -1 or a null URL by returning null, and onLoad then starts no download.
     */
    public VideoFile addVideo(int id, String video) {
        if (id == -1 || video == null) return null;
        return addFile(id, video);
    }

    /**
     * Cancelling goes through onInterrupt, so the running task is stopped as well as the listener
     * removed.
     */
    public void detachAndInterruptDownload(DataManager.IDataListener listener) {
        detach(listener);
        interruptIfLoading(RT.RC_VIDEO_DOWNLOAD);
    }

    /**
     * For example, 2,500,000 of 10,000,000 bytes gives 25; before any progress both values are
     * zero, and the cast turns the resulting NaN into 0.
     */
    public int getProgressPercentage() {
        return (int) (mCurrent / mMax * 100);
    }

    public void load(int id, String url) {
        if (getValue(id) == null) {
            addFile(id, url);
        }
        loadVideo(id);
    }

    /**
     * mId must be set before load(false) because onLoad reads it to choose the entry.
     */
    public void loadVideo(int id) {
        mId = id;
        load(false);
    }

    @Override
    public void onComplete(File file, OutputStream outputStream) {
        if (mLoadingVideoFile != null) {
            mLoadingVideoFile.loading = false;
        }
        if (file == null) {
            failLoad();
        }
        setLoadingObject(file);
        finishLoad();
        mLoadingVideoFile = null;
        TaskManager.notifyTaskFinish(file);
    }

    @Override
    protected void onFinishLoading(int reqCode, Object result) {
        super.onFinishLoading(reqCode, result);
    }

    @Override
    protected void onInit() {
        onParamsChanged(getParams());
    }

    @Override
    protected boolean onInterrupt(int[] reqCodes) {
        TaskManager.cancelCurrent(true);
        return true;
    }

    @Override
    protected void onLoad() {
        mVideoFile = getValue(mId);
        if (mVideoFile == null) {
            mVideoFile = addVideo(mId, mUrl);
        }
        if (mVideoFile != null && !mVideoFile.exists()) {
            downloadVideo(mVideoFile);
            waitAsync(RT.RC_VIDEO_DOWNLOAD);
        }
    }

    @Override
    protected void onParamsChanged(Object[] params) {
        // params[0] is the id and params[1] the URL; for {5, "a.mp4"} mId becomes 5 and mUrl
        // "a.mp4", and the entry is registered now only if a load has already started or finished.
        if (getParams() == null) return;
        Object id = params[0];
        mId = id == null ? -1 : (int) id;
        id = params[1];
        mUrl = id == null ? null : (String) id;
        if (isLoaded() || isLoading()) {
            addVideo(mId, mUrl);
        }
    }

    @Override
    public void onProgress(float current, long max) {
        // Progress that arrives after the manager is closed is dropped without notifying
        // listeners.
        if (isClosed()) return;
        mCurrent = current;
        mMax = max;
        notifyDataChanged();

    }

    @Override
    public void onStartDownload() {
        startLoading(RT.RC_VIDEO_DOWNLOAD);
        if (mLoadingVideoFile != null) mLoadingVideoFile.loading = true;
    }
}
