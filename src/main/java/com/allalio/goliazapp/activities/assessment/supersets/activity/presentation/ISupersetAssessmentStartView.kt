/*
 * View contract the start presenter drives: title, time text and format, and a loop pager fed with
 * exercise media plus a refresh hook.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.presentation

import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia

interface ISupersetAssessmentStartView {
    fun notifyLoopAdapter()

    fun setTimeFormat(timeFormatUnbrokenMax: Int)
    fun updateTime(time: String)

    fun initLoopPager(mediaFromExo: ArrayList<ExoMedia>)
    fun setTitle(name: String)
}
