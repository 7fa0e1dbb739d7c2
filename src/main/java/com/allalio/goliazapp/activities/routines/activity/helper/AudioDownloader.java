/*
 * Downloads one media file named by a MediaDownloadInfo into app storage and, once the output
 * stream is flushed and closed, records it in the MediaCache and passes its name to a registered
 * listener. downloadAudio opens the storage stream and hands it, with the server URL, to a
 * FileDownloadTask, which reports back through onComplete. The listener should be set before
 * downloadAudio so the notification is not missed. removeListener only drops the callback and
 * leaves the download running.
 */
package com.allalio.goliazapp.activities.routines.activity.helper;

import android.content.Context;

import com.allalio.goliazapp.activities.model.ActivityMedia;
import com.allalio.goliazapp.activities.routines.activity.model.MediaDownloadInfo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.handlers.FileDownloadTask;
import com.allalio.goliazapp.settings.model.MediaCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class AudioDownloader implements FileDownloadTask.IListener {

    private final Context context;
    MediaDownloadInfo info;
    MediaCache mediaCache;
    IMediaDownloadListener listener;

    public AudioDownloader(Context context, MediaDownloadInfo info) {
        this.context = context;
        this.info = info;
        mediaCache = new MediaCache(context);
    }

    private void saveReferenceToCache(){
        ActivityMedia order_media = info.getMedia();
        if(order_media != null){
            // The reference is keyed by the info id and the media name, so later lookups by that
            // name find the file.
            mediaCache.saveAudioReferenceToCache(info.getId(),order_media.getName(),"PREFERENCE_CACHED_AUDIOS");
        }
    }

    /**
     * Nothing starts when the media or its name is null or empty, and the listener is then never
     * called.
     */
    public void downloadAudio(){

            ActivityMedia order_media = info.getMedia();
            if(order_media != null){
                String name = order_media.getName();
                if (name != null && !name.isEmpty()){
                    OutputStream outputStream = SPM.getOutputStreamFromStorage(context,name);

                    // The same media name picks both the storage file and the server URL.
                    String url = SPM.getCompleteServerVideoUrl(order_media.getName());
                    FileDownloadTask fileDownloadTask = new FileDownloadTask(this);
                    fileDownloadTask.execute(url,outputStream);
            }

        }
    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void onProgress(float progress, long downloadedBytes) {

    }

    @Override
    public void onComplete(File file, OutputStream outputStream) {

        // A null stream leaves nothing to finish, so the media is neither cached nor reported.
        if (outputStream == null){
            return;
        }

        try {
            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            // The incomplete file is deleted, so it is not taken for a stored audio later.
            mediaCache.deleteAudioInStorage(info.getMedia().getName());
            return;
        }

        // Runs only when flush and close succeeded.
        saveReferenceToCache();
        // The listener may have been removed while the download was running, in which case only
        // the cache entry is written.
        if (listener != null){
            ActivityMedia order_media = info.getMedia();
            if(order_media != null){
                listener.onMediaNotify(order_media.getName());
            }
        }

    }

    public void removeListener(){
        listener = null;
    }

    public void setListener(IMediaDownloadListener listener) {
        this.listener = listener;
    }

    public interface IMediaDownloadListener {
        void onMediaNotify(String mediaName);
    }


}
