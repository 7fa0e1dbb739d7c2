/*
 * One row of the challenge day list: either a header with a title, or an exercise with its round
 * and video file.
 */
package com.allalio.goliazapp.challenges.activities.day_details.models

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.video.model.VideoFile

class DayDetailsItem(
    val exercise: Exercise?,
    val isHeader: Boolean,
    val round: Int,
    val title: String?,
    val videoFile: VideoFile?)
