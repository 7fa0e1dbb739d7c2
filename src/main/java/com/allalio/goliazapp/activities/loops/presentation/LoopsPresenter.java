/*
 * Queues loop videos for download one at a time and refreshes the media list as each one finishes.
 * A subclass fills videosToDownload, the managers and the settings cache. onInitialize attaches to
 * the LoopsManager so that its loading callbacks arrive here, and onDestroy detaches and
 * interrupts any download. startLoadingLoops starts the first entry whose file is missing, and
 * onFinishLoading drops that entry and starts the next, so downloads chain through the map in
 * insertion order.
 */
package com.allalio.goliazapp.activities.loops.presentation;

import com.allalio.goliazapp.activities.workout.activity.manager.LoopsManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LoopsPresenter implements DataManager.IDataListener
{

    public LinkedHashMap<Integer, String> videosToDownload;
    /**
     * Id of the loop last handed to LoopsManager.load, which onFinishLoading uses to find the
     * entry to drop.
     */
    protected int currentDownloadingId;
    protected LoopsManager loopsManager;
    protected VideosSettingsCache videosSettingsCache;
    protected VideoManager videoManager;

    public void onDestroy()
    {
        loopsManager.detachAndInterruptDownload(this);
    }

    @Override
    public void onStartLoading(int id)
    {

    }

    @Override
    public void onFinishLoading(int id, Object result)
    {
        removeEntryFromLoopMap();
        startLoadingLoops();
        notifyMediaAdapter();
    }

    @Override
    public void onDataChanged(int id, Object data)
    {

    }

    /**
     * Removes each entry whose key equals currentDownloadingId, going through the iterator so the
     * map is never changed under a live loop.
     */
    private void removeEntryFromLoopMap()
    {
        Iterator<Map.Entry<Integer, String>> iterator = videosToDownload.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<Integer, String> s = iterator.next();
            int id = s.getKey();
            if(id == currentDownloadingId)
            {
                iterator.remove();
            }
        }
    }



    protected abstract void notifyMediaAdapter();

    public void onInitialize()
    {
        loopsManager.attach(this);
    }

    protected void startLoadingLoops()
    {
        boolean isAnimationLoadingEnabled = videosSettingsCache.getAnimatedVideoSetting();

        // Nothing starts when the queue is empty or animated videos are turned off in settings.
        if (videosToDownload.size() <= 0 || !isAnimationLoadingEnabled) return;
        Iterator<Map.Entry<Integer, String>> iterator = videosToDownload.entrySet().iterator();
        entry:while(iterator.hasNext())
        {
            Map.Entry<Integer, String> entry = iterator.next();
            int id = entry.getKey();
            String loopPath = entry.getValue();
            VideoFile vf = loopsManager.getValue(id);
            if(videoManager.isClosed())
            {
                videoManager = DataManager.getManager(VideoManager.class);
            }

            // Entries whose file already exists are skipped but stay in the map. For example, with
            // ids 3, 5 and 8 where only 3 exists, 5 is loaded; when it finishes it is removed, and
            // the next pass skips 3 again and loads 8.
            if(vf != null && vf.exists())
            {
                //video already exists, don't load it again
                continue entry;
            }

            currentDownloadingId = id;
            loopsManager.load(id, loopPath);
            // One download at most is started per call; the finish callback starts the next.
            break entry;

        }
    }


}
