/*
 * Loop-video variant of VideoManager that adds nothing of its own; SupersetsInteractor fetches it
 * by class through DataManager.getManager.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.data

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.video.data.VideoManager
import com.allalio.goliazapp.video.model.VideoFile

class WeightLoopsManager(wrappedObject: DataManager.Initializer<VideoFile>) : VideoManager(wrappedObject)
