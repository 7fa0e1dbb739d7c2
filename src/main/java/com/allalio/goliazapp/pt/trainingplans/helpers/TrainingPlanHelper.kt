/*
 * Turns the workload days of a personal training plan into display data: an activity icon, a name,
 * a formatted done value and a PB icon. Each day's activity type and subtype are resolved, and the
 * day's ids are matched against the workout, audio, strength and exercise lists held by the
 * PersonalTrainer. The companion holds lookups that need no instance, such as type normalization,
 * characteristic text, plan and week accessors and PB extraction. The instance methods use the
 * optional Context only for string resources and for strength formatting. getWorkloadDayName
 * builds on getWorkloadDayNameRaw and isDayDoneInCurrentPT, and entries that cannot be resolved
 * fall back to an empty string or -1.
 */
package com.allalio.goliazapp.pt.trainingplans.helpers

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.assessment.helpers.AssessmentsHelper
import com.allalio.goliazapp.activities.audios.helpers.AudiosHelper
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingHelper
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesHelper
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthHelper
import com.allalio.goliazapp.activities.weights.helpers.WeightsHelper
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.trainingplans.models.Characteristic
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.utils.Utilities

import java.util.ArrayList

/**
 * Holds no state except the nullable context, which is read only by getWorkloadDayName for
 * resource strings and passed on to StrengthHelper in getWorkloadDayDoneValue.
 */
class TrainingPlanHelper(var context: Context?) : ITrainingPlanHelper {

    /**
     * Helpers that need no Context, so callers can use them without building a TrainingPlanHelper;
     * the instance methods call getActivityType and getSubType from here.
     */
    companion object : ICompanionTrainingPlanHelper {
        // Types are looked up by the absolute value of their code
        override fun getActivityType(type: WorkloadDay.ActivityType?): WorkloadDay.ActivityType? {
            return when (type) {
                null -> null
                else -> {
                    // A type stored with a negated code is folded back onto the type with the
                    // positive code, so the icon, done-value and PB-icon branches see both forms
                    // as one type.
                    WorkloadDay.ActivityType.getBy(Math.abs(type.value))
                }
            }
        }

        /**
         * Joins the names of the characteristics whose ids appear in characteristics, in that
         * list's order, separated by ", ". Ids with no match are skipped and duplicate ids repeat
         * the name. For example, ids [2, 5, 9] where only 2 ("Endurance") and 9 ("Speed") exist
         * give "Endurance, Speed". An empty list gives "".
         */
        override fun getCharacteristicsText(
            characteristics: ArrayList<Int>,
            allCharacteristics: ArrayList<Characteristic>
        ): String {
            var str = ""
            for (char in characteristics) {
                allCharacteristics.firstOrNull { it.id == char }
                    ?.let {
                        val strName = it.name
                        // Only the first name found is taken without a separator, so the result
                        // never starts with ", ".
                        str = if (str.isEmpty()) {
                            strName
                        } else {
                            "$str, $strName"
                        }
                    }
            }
            return str
        }

        override fun getExoPb(id: Int): ArrayList<Exercise.PB>? {
            // The int id is widened to Long for the ExoManager lookup; the result is null when the
            // exercise is unknown or has no pbs.
            return DataManager.getManager(ExoManager::class.java).getValue(id.toLong())?.pbs
        }

        override fun getPlanName(pt: PersonalTrainer?): String? {
            return pt?.trainingPlan?.name
        }

        override fun getReportExos(day: WorkloadDay?): String? {
            return day?.getReport()?.exos
        }

        override fun getSubType(subType: WorkloadDay.ActivitySubType): WorkloadDay.ActivitySubType? {
            return WorkloadDay.ActivitySubType.getBy(Math.abs(subType.value))
        }

        override fun getWeekErrorMsg(pt: PersonalTrainer?): String? {
            return pt?.nextWeek?.finishDateErrorMsg
        }

        /**
         * Gives the report value only when it is a personal best, and -1 otherwise. For example,
         * value 12 with isPb true gives 12; value 0, a missing report, or isPb false or null all
         * give -1.
         */
        override fun getWorkloadDayPb(day: WorkloadDay?): Int {
            val intValue = day?.getReport()?.value
            val isPb = day?.getReport()?.isPb

            return if (intValue == null || intValue <= 0 || isPb != true) {
                -1
            } else {
                intValue
            }
        }

        override fun isPTOnLastWeek(currentWeek: Int?, totalWeeks: Int?): Boolean {
            // Uses nullable equality, so two nulls also count as the last week, while null against
            // a number does not.
            return (currentWeek == totalWeeks)
        }

        override fun isPTOnPause(status: PersonalTrainer.WeekStatus?): Boolean {
            // A null status is treated as not paused.
            return (status == PersonalTrainer.WeekStatus.PAUSED)
        }

        override fun isWeekClosed(status: PersonalTrainer.WeekStatus?): Boolean {
            // A null status is treated as not closed.
            return (status == PersonalTrainer.WeekStatus.CLOSED)
        }
    }


    override fun getNameString(name: String?): String {
        // Normalizes a missing name to "" so that name builders never put a null into their
        // result.
        return name ?: ""
    }

    /**
     * Matches weightWorkouts by the day's sub-activity id, not its activity id. A null day, a
     * missing id, a null list or no match all give "".
     */
    override fun getSupersetWodNameRaw(workloadDay: WorkloadDay?, pt: PersonalTrainer): String? {
        val subActivityId = workloadDay?.getSubActivityId()
        return getNameString(
            pt.weightWorkouts?.firstOrNull {
                subActivityId != null && it.id == subActivityId
            }?.name
        )
    }

    /**
     * Returns a drawable resource id, or -1 for no icon. The type and subtype are both normalized
     * by absolute code first. For audio, workout and random days, plus track and free days, the
     * subtype decides the icon, and only the listed subtypes get one.
     */
    override fun getWorkloadDayActivityImage(day: WorkloadDay): Int {
        val activityType = getActivityType(day.getType())
        return when (activityType) {
            WorkloadDay.ActivityType.AUDIO -> {
                when (getSubType(day.getSubType())) {
                    WorkloadDay.ActivitySubType.WOD_MUSCLE -> {
                        R.drawable.ic_workload_bodyweight
                    }
                    WorkloadDay.ActivitySubType.WEIGHT -> {
                        R.drawable.ic_workload_weights
                    }
                    else -> -1
                }
            }
            // Workout and random days, unlike audio, also accept the running and cycling subtypes.
            WorkloadDay.ActivityType.WORKOUT, WorkloadDay.ActivityType.RANDOM -> {
                when (getSubType(day.getSubType())) {
                    WorkloadDay.ActivitySubType.WEIGHT -> {
                        R.drawable.ic_workload_weights
                    }
                    WorkloadDay.ActivitySubType.WOD_MUSCLE -> {
                        R.drawable.ic_workload_bodyweight
                    }
                    WorkloadDay.ActivitySubType.RUNNING -> {
                        R.drawable.ic_workload_running
                    }
                    WorkloadDay.ActivitySubType.CYCLING -> {
                        R.drawable.ic_workload_cycling
                    }
                    else -> -1
                }
            }
            WorkloadDay.ActivityType.TRACK, WorkloadDay.ActivityType.FREE -> {
                when (getSubType(day.getSubType())) {
                    WorkloadDay.ActivitySubType.RUNNING -> {
                        R.drawable.ic_workload_running
                    }
                    WorkloadDay.ActivitySubType.CYCLING -> {
                        R.drawable.ic_workload_cycling
                    }
                    else -> -1
                }
            }
            WorkloadDay.ActivityType.WARMUP -> {
                R.drawable.ic_workload_warmup
            }
            WorkloadDay.ActivityType.COOLDOWN -> {
                R.drawable.ic_workload_cooldown
            }
            // Both superset kinds use the weights icon, while strength, strength assessment and
            // exercise days share the bodyweight icon.
            WorkloadDay.ActivityType.SUPERSET, WorkloadDay.ActivityType.SUPERSET_ASSESSMENT -> {
                R.drawable.ic_workload_weights
            }
            WorkloadDay.ActivityType.STRENGTH_ASSESSMENT -> {
                R.drawable.ic_workload_bodyweight
            }
            WorkloadDay.ActivityType.EXERCISE -> {
                R.drawable.ic_workload_bodyweight
            }
            WorkloadDay.ActivityType.STRENGTH -> {
                R.drawable.ic_workload_bodyweight
            }
            else -> -1
        }
    }

    /**
     * Formats what was achieved on the day through the helper for its activity type. Most branches
     * return "" as soon as the report or its value is missing.
     */
    override fun getWorkloadDayDoneValue(day: WorkloadDay, pt: PersonalTrainer): String {
        val activityId = day.getActivityId()
        val report = day.getReport()
        val activityType = getActivityType(day.getType())
        when (activityType) {
            WorkloadDay.ActivityType.AUDIO -> {
                // The audio branch runs even with no report or no matching audio; it passes the
                // nullable values straight to AudiosHelper.getDoneValue.
                val audio = pt.audios?.firstOrNull {
                    activityId != null && it.audioId == activityId
                }
                return AudiosHelper.getDoneValue(
                    report?.value,
                    audio?.audioType,
                    audio?.audioTypeNameSingular,
                    audio?.audioTypeName
                )
            }
            WorkloadDay.ActivityType.WORKOUT, WorkloadDay.ActivityType.RANDOM -> {
                // Only weight and WOD muscle subtypes have a done value; any other subtype of a
                // workout or random day gives "".
                when (getSubType(day.getSubType())) {
                    WorkloadDay.ActivitySubType.WEIGHT -> {
                        val valueDoubleValue = report?.value ?: return ""
                        return WeightsHelper.getDoneValue(valueDoubleValue)
                    }
                    WorkloadDay.ActivitySubType.WOD_MUSCLE -> {
                        val valueDoubleValue = report?.value ?: return ""
                        return WorkoutsHelper.getDoneValue(valueDoubleValue)
                    }
                    else -> return ""
                }
            }
            WorkloadDay.ActivityType.TRACK, WorkloadDay.ActivityType.FREE -> {
                val valueDoubleValue = report?.value ?: return ""
                return CrosstrainingHelper.getDoneValue(valueDoubleValue)
            }
            WorkloadDay.ActivityType.WARMUP, WorkloadDay.ActivityType.COOLDOWN -> {
                val valueDoubleValue = report?.value ?: return ""
                return WorkoutsHelper.getDoneValue(valueDoubleValue)
            }
            WorkloadDay.ActivityType.SUPERSET -> {
                val valueDoubleValue = report?.value ?: return ""
                return WeightsHelper.getSupersetDoneValue(valueDoubleValue)
            }
            WorkloadDay.ActivityType.SUPERSET_ASSESSMENT -> {
                val valueDoubleValue = report?.value ?: return ""
                // A superset assessment needs both the primary and the secondary value; if either
                // is missing the result is "".
                val secondValueDoubleValue = report?.secondaryValue ?: return ""
                return AssessmentsHelper.getSupersetDoneValue(valueDoubleValue, secondValueDoubleValue)
            }
            WorkloadDay.ActivityType.STRENGTH_ASSESSMENT -> {
                // The strength entry is matched by activity id because its type decides how
                // AssessmentsHelper formats the value.
                val strengthExo = pt?.strength?.firstOrNull {
                    activityId != null && it.strengthId == activityId
                }
                val valueDoubleValue = report?.value
                if (strengthExo != null && valueDoubleValue != null)
                    return AssessmentsHelper.getStrengthDoneValue(valueDoubleValue, strengthExo.type)
                else
                    return ""
            }
            WorkloadDay.ActivityType.EXERCISE -> {
                val valueDoubleValue = report?.value ?: return ""
                return ExercisesHelper.getDoneValue(valueDoubleValue)
            }
            WorkloadDay.ActivityType.STRENGTH -> {
                val valueDoubleValue = report?.value ?: return ""
                // context may be null here; it is handed to StrengthHelper unchanged.
                return StrengthHelper.getDoneValue(valueDoubleValue, context)
            }
            else -> return ""
        }
    }

    /**
     * Wraps the raw name with type-specific context such as an assessment label, weight, distance
     * or level. It switches on day.getType() as returned, without getActivityType normalization,
     * so any type not listed yields "".
     */
    override fun getWorkloadDayName(day: WorkloadDay, pt: PersonalTrainer): String {
        val raw = getWorkloadDayNameRaw(day, pt)
        return when (day.getType()) {
            WorkloadDay.ActivityType.WARMUP,
            WorkloadDay.ActivityType.COOLDOWN,
            WorkloadDay.ActivityType.RANDOM,
            WorkloadDay.ActivityType.WORKOUT,
            WorkloadDay.ActivityType.AUDIO -> {
                raw
            }
            WorkloadDay.ActivityType.SUPERSET_ASSESSMENT,
            WorkloadDay.ActivityType.STRENGTH_ASSESSMENT -> {
                if (isWorkloadAssessment(day.getType())) {
                    // For assessments the localized assessment label goes on its own line above
                    // the raw name.
                    val typeString: String? = context?.getString(R.string.assessment)
                    "$typeString\n$raw"
                } else {
                    raw
                }
            }
            WorkloadDay.ActivityType.SUPERSET -> {
                // A completed superset shows only the superset workout name over the exercise
                // name. An open one also shows the target weight from getRepsKm, truncated to Int,
                // with its kgs label. For example, repsKm 40.0 gives "<superset> 40 <kgs label>"
                // followed by a new line and the exercise name.
                val isSupersetDone = isDayDoneInCurrentPT(day, pt)
                val strRaw = getSupersetWodNameRaw(day, pt)
                if (isSupersetDone == true) {
                    "$strRaw\n$raw"
                } else {
                    val kgsParams = day.getRepsKm()?.toInt()
                    "$strRaw $kgsParams ${kgsParams?.let { ActivityLabelHelper.getKgsLabel(it) }}\n$raw"
                }
            }
            WorkloadDay.ActivityType.TRACK -> {
                // For track days getRepsKm is treated as a distance in meters and truncated to a
                // whole number before conversion.
                val meters = day.getRepsKm()?.toInt()
                // The name is prefixed with the converted distance label. A day with no distance gets an
                // empty name instead of the raw one.
                if (meters != null) {
                    val distanceLabel = Utilities.metersToK(meters)
                    "$distanceLabel $raw"
                } else {
                    ""
                }
            }
            WorkloadDay.ActivityType.FREE -> {
                val isFreeActivityDone = isDayDoneInCurrentPT(day, pt)
                // The whole name of a free activity is built by CrosstrainingHelper from the
                // nullable done flag, the day and the raw name.
                CrosstrainingHelper.getFreeActivityDoneValue(isFreeActivityDone, day, raw)
            }
            WorkloadDay.ActivityType.STRENGTH -> {
                val isFreeActivityDone = isDayDoneInCurrentPT(day, pt)
                // Unless the report says the day is done (false or null), the name starts with the
                // localized level string filled with getRepsKm as an Int.
                if (isFreeActivityDone != true) {
                    "${context?.getString(R.string.level, day.getRepsKm()?.toInt())}\n$raw"
                } else {
                    raw
                }
            }
            // Exercise days always prefix the truncated getRepsKm value, done or not.
            WorkloadDay.ActivityType.EXERCISE -> "${day.getRepsKm()?.toInt()} $raw"
            else -> ""
        }
    }

    /**
     * Looks up the name of the day's activity in the list for its type: workouts by wodId, audios
     * by audioId (using audioName), strength by strengthId, supersets in weightExos, and track,
     * free and exercise days in exos, all by exoId. A null day gives "". The when must cover every
     * ActivityType, so a new type needs a branch here.
     */
    override fun getWorkloadDayNameRaw(workloadDay: WorkloadDay?, pt: PersonalTrainer): String {
        return when (workloadDay?.getType()) {
            WorkloadDay.ActivityType.WARMUP,
            WorkloadDay.ActivityType.COOLDOWN,
            WorkloadDay.ActivityType.RANDOM,
            WorkloadDay.ActivityType.WORKOUT -> {
                // With a null id the predicate never matches, so the name falls back to "".
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.workouts?.firstOrNull {
                        id != null && it.wodId == id
                    }?.name
                )
            }
            WorkloadDay.ActivityType.AUDIO -> {
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.audios?.firstOrNull {
                        id != null && it.audioId == id
                    }?.audioName
                )
            }
            WorkloadDay.ActivityType.STRENGTH_ASSESSMENT, WorkloadDay.ActivityType.STRENGTH -> {
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.strength?.firstOrNull {
                        id != null && it.strengthId == id
                    }?.name
                )
            }
            WorkloadDay.ActivityType.SUPERSET_ASSESSMENT, WorkloadDay.ActivityType.SUPERSET -> {
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.weightExos?.firstOrNull {
                        id != null && it.exoId == id
                    }?.name
                )
            }
            WorkloadDay.ActivityType.TRACK, WorkloadDay.ActivityType.FREE -> {
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.exos?.firstOrNull {
                        id != null && it.exoId == id
                    }?.name
                )
            }
            WorkloadDay.ActivityType.EXERCISE -> {
                val id = workloadDay?.getActivityId()
                getNameString(
                    pt?.exos?.firstOrNull {
                        id != null && it.exoId == id
                    }?.name
                )
            }
            null -> ""
        }

    }

    /**
     * Returns a PB icon only for a day whose report is marked done in the current plan; every
     * other case, including types without a branch, gives -1.
     */
    override fun getWorkloadDayPbIcon(day: WorkloadDay): Int {
        val report = day.getReport()
        val activityType = getActivityType(day.getType())
        return if (report?.doneInCurrentPT == true) {
            when (activityType) {
                WorkloadDay.ActivityType.TRACK -> CrosstrainingHelper.getPbIcon()
                WorkloadDay.ActivityType.WORKOUT, WorkloadDay.ActivityType.RANDOM -> {
                    when (getSubType(day.getSubType())) {
                        WorkloadDay.ActivitySubType.WEIGHT -> WeightsHelper.getPbIcon()
                        WorkloadDay.ActivitySubType.WOD_MUSCLE -> WorkoutsHelper.getPbIcon()
                        else -> -1
                    }
                }
                WorkloadDay.ActivityType.AUDIO -> AudiosHelper.getPbIcon()
                WorkloadDay.ActivityType.EXERCISE -> ExercisesHelper.pbIcon
                // Strength days reuse the weights PB icon.
                WorkloadDay.ActivityType.STRENGTH -> WeightsHelper.getPbIcon()
                // The superset icon depends on the report's isPb and isThreeMoons flags, both
                // passed as nullable values.
                WorkloadDay.ActivityType.SUPERSET -> WeightsHelper.getSupersetPbIcon(
                    report?.isPb,
                    report?.isThreeMoons
                )
                else -> -1
            }
        } else {
            -1
        }
    }

    override fun isDayDoneInCurrentPT(day: WorkloadDay, pt: PersonalTrainer): Boolean? {
        val report = day.getReport()
        // A day with no report counts as not done, but a present report passes on its own
        // doneInCurrentPT, which callers see as nullable; callers above compare it with true.
        return if (report != null) report.doneInCurrentPT else false
    }

    override fun isWorkloadAssessment(type: WorkloadDay.ActivityType?): Boolean {
        // True only for the two assessment types; null and every other type give false.
        return type == WorkloadDay.ActivityType.STRENGTH_ASSESSMENT
                || type == WorkloadDay.ActivityType.SUPERSET_ASSESSMENT
    }
}
