package com.allalio.goliazapp.challenges.activities.initial_duties.models

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.video.model.VideoFile

/**
 * This is an immutable row model. headerTitle is required even when isHeader is false. Header
 * rows carry no file or exercise.
 */
class InitialDutiesItem(val file: VideoFile?, val exo: Exercise?, val dutyTimeFormat: Int, val isHeader: Boolean,
                        val headerTitle: String, val doneValue: Int)
