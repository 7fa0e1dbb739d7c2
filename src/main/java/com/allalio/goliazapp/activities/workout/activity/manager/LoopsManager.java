/*
 * A VideoManager with no added behaviour, as a separate class that can be fetched by its own class
 * through DataManager.getManager.
 */
package com.allalio.goliazapp.activities.workout.activity.manager;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

public class LoopsManager extends VideoManager {
    public LoopsManager(DataManager.Initializer<VideoFile> initializer) {
        super(initializer);
    }
}
