/*
 * Subclass of VideoManager that adds nothing and passes its initializer straight to the parent,
 * giving the same behaviour under a distinct type.
 */
package com.allalio.goliazapp.activities.data

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.video.data.VideoManager
import com.allalio.goliazapp.video.model.VideoFile

class SupersetVideoManager(initializer: DataManager.Initializer<VideoFile>) : VideoManager(initializer)
