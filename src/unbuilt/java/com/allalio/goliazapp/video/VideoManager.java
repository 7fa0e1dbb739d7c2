/*
 * Keeps a keyed store of video files, one entry per video id, and downloads a video's file when
 * loading finds it missing on disk. Callers pass an id and a url as params or through load. onLoad
 * looks the entry up or creates it, and if the file is absent it queues a FileDownloadTask that
 * reports back through the listener methods at the end. The progress fields and loading-file
 * fields are written by the download callbacks and read by getProgressPercentage and
 * getLoadingFile.
 */
package com.allalio.goliazapp.video;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.FileDownloadTask;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.video.model.VideoFile;

import java.io.File;
import java.io.OutputStream;

public class VideoManager extends DataManager.Manager<VideoFile> implements FileDownloadTask.IListener{


    private VideoFile mVideoFile;
    private File mLoadingFile;
    private VideoFile mLoadingVideoFile;
    private float mCurrent;
    private long mMax;
    private int mId;
    private String mUrl;

    public VideoManager(DataManager.Initializer<VideoFile> initializer) {
        super(initializer);
    }

    @Override
    protected void onInit() {
        onParamsChanged(getParams());
    }

    @Override
    protected void onParamsChanged(Object[] params) {
        if(getParams()!=null){
            // params[0] holds the id and params[1] the url; a null slot becomes -1 or null, which
            // addVideo treats as no video.
            mId = params[0]==null?-1:(int) params[0];
            mUrl = params[1]==null?null:(String) params[1];

            if(isLoaded() || isLoading()){ // we should update the file inserted
                addVideo(mId, mUrl);
            }
        }
    }

    @Override
    protected void onLoad() {
        mVideoFile = getValue(mId);

        if(mVideoFile==null){
            mVideoFile = addVideo(mId, mUrl);
        }

        if(mVideoFile !=null && !mVideoFile.exists()){ // download only when the file is missing
            downloadVideo(mVideoFile);
            // Tagged with RC_VIDEO_DOWNLOAD, the same type that onStartDownload starts and
            // detachAndInterruptDownload interrupts.
            waitAsync(RT.RC_VIDEO_DOWNLOAD);
        }
    }

    @Override
    protected boolean onInterrupt(int[] typesLoadingInterrupted) {
        // Interrupting cancels TaskManager's current task and always reports success.
        TaskManager.cancelCurrent(true);
        return true;
    }

    public void detachAndInterruptDownload(DataManager.IDataListener listener){
        detach(listener);
        interruptIfLoading(RT.RC_VIDEO_DOWNLOAD);
    }

    private void downloadVideo(VideoFile vad){
        // Both fields are cleared again at the end of onComplete.
        mLoadingFile = vad.file;
        mLoadingVideoFile = vad;
        TaskManager.newTask(new FileDownloadTask(this), -1, 100, SPM.getCompleteServerVideoUrl(vad.url), vad.file);
        TaskManager.executeNextTask();
    }

    public int getProgressPercentage(){
        // Example: 512 of 2048 gives 25. Before any progress arrives both fields are 0, 0f/0f is
        // NaN, and the int cast turns NaN into 0.
        return (int) ((mCurrent/(float)mMax)*100);
    }

    public VideoFile addVideo(int key, String url){
        // Needs a real id and a url; an id of -1 or a null url returns null without touching the
        // store.
        return key != -1 && url != null?addFile(key, url):null;

    }

    private VideoFile addFile(int id, String url){
        // check if exists
        SPM.FileData fd = SPM.getFileFromStorage(getContext(), url, false);
        File file = fd==null?null:fd.file;

        VideoFile toInsert = new VideoFile(url, file);
        long key = id;
        // When addValue returns false, the value already stored under the key is returned instead
        // of the new object.
        if(addValue(toInsert, key, false)){
            return toInsert;
        }else return getValue(key);
    }

    public void loadVideo(int id){
        // Only the id changes here. onLoad's fallback addVideo still uses the last url from
        // params, which is why load(id, url) inserts the entry first.
        mId = id;
        load(false);
    }

    public void load(int id, String url){
        if(getValue(id)==null){
            addFile(id, url);
        }

        loadVideo(id);
    }
    public File getLoadingFile() {
        return mLoadingFile;
    }


    /** FILE LOADER **/
    @Override
    public void onStartDownload() {
        startLoading(RT.RC_VIDEO_DOWNLOAD);
        if(mLoadingVideoFile!=null) mLoadingVideoFile.loading = true;
    }

    @Override
    public void onProgress(float current, long max) {
        // Progress that arrives after the manager is closed is dropped.
        if(isClosed())return;
        mCurrent = current;
        mMax = max;
        notifyDataChanged();
    }

    @Override
    public void onComplete(File file, OutputStream os) {

        // The task queue is told first, and the manager state is settled after that.
        TaskManager.notifyTaskFinish(file);

        mLoadingFile = file;

        if(mLoadingVideoFile!=null) mLoadingVideoFile.loading = false;

        if(file==null){ // the download failed.
            // The null file still goes through setLoadingObject and finishLoad below, after
            // failLoad.
            failLoad();
        }

        setLoadingObject(file);
        finishLoad();

        // Cleared only after finishLoad, so code that runs during it still gets the delivered file
        // from getLoadingFile.
        mLoadingFile = null;
        mLoadingVideoFile = null;
    }

    @Override
    protected void onFinishLoading(int loadingTypeFinished, Object result) {
        super.onFinishLoading(loadingTypeFinished, result);

    }
}
