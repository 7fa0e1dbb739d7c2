/*
 * Declares plan-level helper operations for a companion object to implement. They cover
 * personal-best lookups by exercise id and for a workload day, mapping of activity types and
 * subtypes, and joining selected characteristic ids with the full Characteristic list into text.
 * They also read plan name, report and error strings, and check whether a week is closed, paused
 * or last.
 */
package com.allalio.goliazapp.pt.trainingplans.helpers

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.trainingplans.models.Characteristic

interface ICompanionTrainingPlanHelper {
    fun getExoPb(id: Int): ArrayList<Exercise.PB>?
    fun getSubType(subType: WorkloadDay.ActivitySubType): WorkloadDay.ActivitySubType?
    fun getActivityType(type: WorkloadDay.ActivityType?): WorkloadDay.ActivityType?
    fun getWorkloadDayPb(day: WorkloadDay?): Int
    fun getCharacteristicsText(
        characteristics: ArrayList<Int>,
        allCharacteristics: ArrayList<Characteristic>
    ): String
    fun getPlanName(pt: PersonalTrainer?): String?
    fun getReportExos(day: WorkloadDay?): String?
    fun getWeekErrorMsg(pt: PersonalTrainer?): String?
    fun isWeekClosed(status: PersonalTrainer.WeekStatus?): Boolean
    fun isPTOnPause(status: PersonalTrainer.WeekStatus?): Boolean
    fun isPTOnLastWeek(currentWeek: Int?, totalWeeks: Int?): Boolean
}
