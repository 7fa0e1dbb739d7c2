/*
 * Converts challenge models into list items for the initial duties and day details screens.
 * Initial duties become exercise rows, with a header inserted whenever the time format changes.
 * Day details are delegated, by day format, to a new ChallengeHelper that shares this mapper's
 * context.
 */
package com.allalio.goliazapp.challenges.helpers

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.video.data.VideoManager

class ChallengeMapper (var context: Context?) : IChallengeMapper {

    /**
     * The format starts at 0, so the first duty with format 1 or 2 gets a header and each later
     * change adds another. Example: formats 1,1,2 give header, row, row, header, row. Formats
     * other than 1 and 2 get a header with an empty title, except that a leading format 0 gets
     * none. Header rows carry -1 as their done value.
     */
    override fun mapChallengeToInitialDutiesItem(duties: ArrayList<ChallengeDay.InitialDuty>?): ArrayList<InitialDutiesItem> {
        val items = ArrayList<InitialDutiesItem>()

        val videoManager = DataManager.getManager(VideoManager::class.java)
        val exerciseManager = DataManager.getManager(ExoManager::class.java)

        var newFormat = 0
        duties?.forEach {
            val exerciseValue = exerciseManager.getValue(it.exo.toLong())
            exerciseValue?.let { exo ->
                videoManager.addVideo(exo.id.toInt(), exo.video)
            }

            // The lookup runs even when the exercise is unknown, giving a row with a null exercise
            // and whatever video is cached for that id.
            val video = videoManager.getValue(it.exo.toLong())
            val currentFormat = it.time_format
            if (newFormat != currentFormat) {
                newFormat = currentFormat

                var title = ""
                when (newFormat) {
                    1 -> {
                        // For formats 1 and 2 the context must be non-null; the assertion throws
                        // otherwise.
                        title = context?.getString(R.string.one_min_max_uppercase)!!
                    }
                    2 -> {
                        title = context?.getString(R.string.hold_max_uppercase)!!
                    }
                }

                items += InitialDutiesItem(null, null, it.time_format, true, title, -1)
            }
            // Every duty must have a non-null done_value; the assertion throws otherwise.
            items += InitialDutiesItem(video, exerciseValue, it.time_format, false, "", it.done_value!!)
        }
        return items
    }

    /**
     * Expands AUDIO and WOD days; other formats, or a day without duties, give an empty list.
     */
    override fun mapChallengeDayToDetailItem(day: ChallengeDay): ArrayList<DayDetailsItem> {
        val helper = ChallengeHelper(context)
        val items = ArrayList<DayDetailsItem>()

        day.duties?.let { duty ->
            when (day.dayFormat) {
                ChallengeDay.DayFormat.AUDIO -> {
                    items.addAll(helper.getDayDetailsItemsFromAudios(duty.audio))
                }
                ChallengeDay.DayFormat.WOD -> {
                    items.addAll(helper.getDayDetailsItemsFromWodX(duty.wodx))
                }
                else -> {}
            }
        }
        return items
    }
}
