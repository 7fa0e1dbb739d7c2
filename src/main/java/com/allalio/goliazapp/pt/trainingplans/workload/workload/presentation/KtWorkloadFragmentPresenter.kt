/*
 * Presents a personal trainer's planned workload: it turns the trainer's plan into list items for
 * the view and, when an item is tapped, finds the matching planned day and opens the configuration
 * screen for that activity. The presenter registers with the shared PtManager when it is built and
 * rebuilds the list whenever that manager finishes loading the current trainer. A click goes
 * through getWorkloadDay, then a done check, then navigateToActivity. navigateToActivity looks the
 * activity up in the trainer's catalogs, stamps it with the day id and plan values, and hands it
 * to one of the routers.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.presentation

import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter
import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter
import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthHelper
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetMapper
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.PlanWorkload
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.helpers.WorkloadFactory
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem

/**
 * Each activity family gets its own injected router, so each branch of navigateToActivity calls
 * only its own destination; the view is called back only with list data and with the already-done
 * error.
 */
class KtWorkloadFragmentPresenter(
    var view: WorkloadContract.IWorkloadView,
    var workloadFactory: WorkloadFactory,
    var plansHelper: TrainingPlanHelper,
    var audiosRouter: AudiosRouter,
    var workoutsRouter: WorkoutsRouter,
    var crosstrainingRouter: CrosstrainingRouter,
    val supersetRouter: SupersetRouter,
    val exercisesRouter: ExercisesRouter,
    val strengthRouter: StrengthRouter,
    val routinesRouter: RoutinesRouter,
) : WorkloadContract.IWorkloadPresenter, DataManager.IDataListener {
    /**
     * Fetched once at construction; every lookup in this presenter reads the trainer through this
     * manager, so results reflect whatever trainer the manager currently holds.
     */
    var ptManager: PtManager = DataManager.getManager(PtManager::class.java)

    init {
        // Registering here means callbacks can arrive as soon as the presenter exists; onDestroy
        // must be called to undo it, or the manager keeps this presenter registered.
        ptManager.attach(this)
    }

    override fun onDestroy() {
        ptManager.detach(this)
    }

    override fun onStartLoading(code: Int) {}
    /**
     * Only the finished load of the current trainer triggers a rebuild; other codes are ignored,
     * and start and change notifications do nothing.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            RT.PT_GET_CURRENT -> initialize()
            else -> {}
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    /**
     * Scans the plan entries in order and returns the first matching activity across all of them,
     * or null when the plan list is null or nothing matches. Example: an item with dayId 3,
     * activityId 10 and no secondary id matches the first activity with id 3 and activityId 10,
     * whatever its sub-activity; with secondaryId 5 it also needs subActivityId 5. A null
     * activityId never matches.
     */
    override fun getWorkloadDay(item: WorkloadItem): WorkloadDay? {
        val planWorkload: List<PlanWorkload>? = ptManager.getPT().planWorkload
        val dayId = item.dayId
        val activityId = item.activityId
        val secondaryId = item.secondaryId
        if (planWorkload != null) {
            for (day: PlanWorkload in planWorkload) {
                // The lambda parameter named day shadows the loop variable; inside the lambda it
                // is a WorkloadDay, not a PlanWorkload.
                val workloadDay: WorkloadDay? = day.activities.firstOrNull { day ->
                    // Day and activity must match; the sub-activity too when a secondary id is given
                    day.id == dayId && activityId != null && day.activityId == activityId && secondaryId != null && day.subActivityId == secondaryId
                            || day.id == dayId && activityId != null && day.activityId == activityId && secondaryId == null
                }
                if (workloadDay != null) {
                    return workloadDay
                }
            }
        }
        return null
    }

    /**
     * Navigation is refused only when the helper reports the day as already done in the current
     * trainer plan; in that case the view shows an error instead.
     */
    override fun handleClick(item: WorkloadItem) {
        val pt = ptManager.getPT()
        val workloadDay = getWorkloadDay(item)
        val doneInCurrentPT = if (workloadDay != null) {
            plansHelper.isDayDoneInCurrentPT(workloadDay, pt)
        } else null
        if (doneInCurrentPT != null) {
            if (doneInCurrentPT) {
                view.showActivityDoneError()
            } else {
                navigateToActivity(workloadDay, pt)
            }
        } else workloadDay?.let {
            navigateToActivity(it, pt)
        }
    }

    /**
     * A trainer on pause is shown with an empty workload rather than its plan, so the factory
     * still runs and the view gets whatever it builds from no days; when no trainer is loaded, the
     * view is not touched.
     */
    override fun initialize() {
        val pt = ptManager.getPT()
        if (pt != null) {
            val status = pt.status
            val planWorkload: ArrayList<PlanWorkload>? =
                if (status != null && TrainingPlanHelper.isPTOnPause(status)) {
                    ArrayList()
                } else {
                    pt.planWorkload
                }
            view.loadData(workloadFactory.getWorkloadData(planWorkload, pt))
        }
    }

    /**
     * Each branch follows the same pattern: take the first item in the trainer's catalog for that
     * type whose id equals the day's activityId, set its ptActivityId to the day id, copy whatever
     * plan value or personal best that branch uses, and open the screen. A null day, a null
     * activityId or no catalog match opens nothing, and types without a branch are ignored.
     */
    override fun navigateToActivity(day: WorkloadDay?, pt: PersonalTrainer) {
        if (day == null) return
        val dayId = day.id
        val activityId = day.activityId
        // dayPb is read once but used with different thresholds: audio and workout copy it when
        // above -1, strength only when above 0, and superset always.
        val dayPb = TrainingPlanHelper.getWorkloadDayPb(day)
        val repsKm = day.repsKm
        when (TrainingPlanHelper.getActivityType(day.type)) {
            WorkloadDay.ActivityType.AUDIO -> {
                var audio: AudioExo? = null
                val audios: List<AudioExo>? = pt.audios
                for (audioExo in audios ?: emptyList()) {
                    if (activityId != null && audioExo.audioId == activityId) {
                        audio = audioExo
                        break
                    }
                }
                if (audio != null) {
                    audio.ptActivityId = dayId
                    if (dayPb > -1) {
                        audio.pb = dayPb
                    }
                    audiosRouter.navigateToAudioConfig(audio)
                }
            }

            // RANDOM and WORKOUT both look in the workouts catalog and then choose a screen by the
            // day's subType.
            WorkloadDay.ActivityType.RANDOM, WorkloadDay.ActivityType.WORKOUT -> {
                val activitySubType = day.subType
                var workout: Workout? = null
                val workouts = pt.workouts
                for (wodItem in workouts ?: emptyList()) {
                    if (activityId != null && wodItem.wodId == activityId) {
                        workout = wodItem
                        break
                    }
                }
                if (workout != null) {
                    workout.ptActivityId = dayId
                    if (dayPb > -1) {
                        workout.pb_done_time = dayPb
                    }
                    // customWod maps to 1 or 0; a missing report or a null flag leaves custom_wod
                    // as it was.
                    val isCustom = if (day.report != null) day.report!!.customWod else null
                    if (isCustom != null) {
                        if (isCustom) {
                            workout.custom_wod = 1
                        } else {
                            workout.custom_wod = 0
                        }
                    }
                    // A null or unlisted sub-type ends here after the workout has already been
                    // stamped, so no screen opens.
                    if (activitySubType != null) {
                        when (activitySubType) {
                            WorkloadDay.ActivitySubType.WOD_MUSCLE -> {
                                val exos =
                                    TrainingPlanHelper.getReportExos(day)
                                // The exercises from the day's report replace the workout's own
                                // only when the helper returns some.
                                if (exos != null) workout.exos = exos
                                workoutsRouter.navigateToConfig(workout)
                            }

                            WorkloadDay.ActivitySubType.WEIGHT -> workoutsRouter.navigateToWeightsConfig(
                                workout
                            )

                            // The enum ordinal is passed along, so reordering ActivitySubType
                            // changes the value the crosstraining screen receives.
                            WorkloadDay.ActivitySubType.CYCLING, WorkloadDay.ActivitySubType.RUNNING -> crosstrainingRouter.navigateToConfig(
                                workout,
                                activitySubType.ordinal
                            )

                            else -> {}
                        }
                    }
                }
            }

            // FREE opens the exercise directly with a fixed 0 and copies no plan value, unlike
            // TRACK below, which copies repsKm and opens its config screen.
            WorkloadDay.ActivityType.FREE -> {
                var exercise: Exercise? = null
                val exos: List<Exercise>? = pt.exos
                for (exo in exos ?: emptyList()) {
                    if (activityId != null && exo.exoId == activityId) {
                        exercise = exo
                        break
                    }
                }
                if (exercise != null) {
                    exercise.ptActivityId = dayId
                    crosstrainingRouter.navigateToCrosstrainingExo(exercise, 0)
                }
            }

            WorkloadDay.ActivityType.TRACK -> {
                var exercise: Exercise? = null
                val exos: List<Exercise>? = pt.exos
                for (exo in exos ?: emptyList()) {
                    if (activityId != null && exo.exoId == activityId) {
                        exercise = exo
                        break
                    }
                }
                if (exercise != null) {
                    exercise.ptActivityId = dayId
                    if (repsKm != null) exercise.planValue = repsKm
                    crosstrainingRouter.navigateToCrossExoConfig(exercise)
                }
            }

            // Needs two lookups: the weight exercise by activityId and the weight workout by
            // subActivityId; if either is missing, nothing opens.
            WorkloadDay.ActivityType.SUPERSET -> {
                val subActivityId = day.subActivityId
                var exo: WeightExo? = null
                val weightExos: List<WeightExo>? = pt.weightExos
                for (weightExo in weightExos ?: emptyList()) {
                    if (activityId != null && weightExo.exoId == activityId) {
                        exo = weightExo
                        break
                    }
                }
                var workout: WeightWorkout? = null
                val weightWorkouts: List<WeightWorkout>? = pt.weightWorkouts
                for (weightWodItem in weightWorkouts ?: emptyList()) {
                    if (subActivityId != null && weightWodItem.id == subActivityId) {
                        workout = weightWodItem
                        break
                    }
                }
                if ((exo != null) && (workout != null)) {
                    val supersetExo: SupersetExo = SupersetMapper.mapWeightExoToSupersetExo(exo)
                    supersetExo.setWeightExo(exo)
                    supersetExo.weightWorkout = workout
                    // If repsKm is fractional, toInt truncates it, and pb is copied with no
                    // threshold check, unlike the other branches.
                    if (repsKm != null) supersetExo.value = repsKm.toInt()
                    supersetExo.pb = dayPb
                    supersetExo.ptActivityId = dayId
                    supersetRouter.navigateToWeightConfig(supersetExo)
                }
            }

            // Unlike SUPERSET, only the exercise is looked up, and no workout, plan value or
            // personal best is attached.
            WorkloadDay.ActivityType.SUPERSET_ASSESSMENT -> {
                var exo: WeightExo? = null
                val weightExos: List<WeightExo>? = pt.weightExos
                for (weightExo in weightExos ?: emptyList()) {
                    if (activityId != null && weightExo.exoId == activityId) {
                        exo = weightExo
                        break
                    }
                }
                if (exo != null) {
                    val supersetExo: SupersetExo = SupersetMapper.mapWeightExoToSupersetExo(exo)
                    supersetExo.ptActivityId = dayId
                    supersetRouter.navigateToSupersetAssessmentConfig(supersetExo)
                }
            }

            WorkloadDay.ActivityType.EXERCISE -> {
                var exercise: Exercise? = null
                val exos: List<Exercise>? = pt.exos
                for (exo in exos ?: emptyList()) {
                    if (activityId != null && exo.exoId == activityId) {
                        exercise = exo
                        break
                    }
                }
                if (exercise != null) {
                    if (activityId != null) {
                        // The personal best comes from TrainingPlanHelper.getExoPb for the
                        // exercise id rather than from dayPb, and it replaces pbs only when
                        // non-null.
                        val pb = TrainingPlanHelper.getExoPb(activityId)
                        if (pb != null) exercise.pbs = pb
                    }
                    exercise.ptActivityId = dayId
                    if (repsKm != null) exercise.planValue =
                        repsKm
                    exercisesRouter.navigateToExerciseConfig(exercise)
                }
            }

            WorkloadDay.ActivityType.STRENGTH -> {
                var strengthExo: StrengthExo? = null
                val strength: List<StrengthExo>? = pt.strength
                for (exo in strength ?: emptyList()) {
                    if (activityId != null && exo.strengthId == activityId) {
                        strengthExo = exo
                        break
                    }
                }
                if (strengthExo != null) {
                    strengthExo.ptActivityId = dayId
                    if (repsKm != null) strengthExo.planValue =
                        repsKm.toInt()
                    // StrengthHelper.getPb converts the raw day value; a value of 0 or below keeps
                    // the exercise's existing pb.
                    if (dayPb > 0) strengthExo.pb =
                        StrengthHelper.getPb(dayPb)
                    strengthRouter.navigateToStrengthConfig(strengthExo)
                }
            }

            // Only the day id is attached; no plan value or personal best is copied for an
            // assessment.
            WorkloadDay.ActivityType.STRENGTH_ASSESSMENT -> {
                var strengthExo: StrengthExo? = null
                val strength: List<StrengthExo>? = pt.strength
                for (exo in strength ?: emptyList()) {
                    if (activityId != null && exo.strengthId == activityId) {
                        strengthExo = exo
                        break
                    }
                }
                if (strengthExo != null) {
                    strengthExo.ptActivityId = dayId
                    strengthRouter.navigateToStrengthAssessement(strengthExo)
                }
            }

            WorkloadDay.ActivityType.WARMUP -> {
                var wod: Workout? = null
                val workouts = pt.workouts
                for (workout in workouts ?: emptyList()) {
                    if (activityId != null && workout.wodId == activityId) {
                        wod = workout
                        break
                    }
                }
                if (wod != null) {
                    wod.ptActivityId = dayId
                    // Warmup and cooldown share the workouts catalog and the routine screen and
                    // differ only in this second argument, 6 here and 7 below.
                    routinesRouter.navigateToRoutineConfig(wod, 6)
                }
            }

            WorkloadDay.ActivityType.COOLDOWN -> {
                var wod: Workout? = null
                val workouts = pt.workouts
                for (workout in workouts ?: emptyList()) {
                    if (activityId != null && workout.wodId == activityId) {
                        wod = workout
                        break
                    }
                }
                if (wod != null) {
                    wod.ptActivityId = dayId
                    routinesRouter.navigateToRoutineConfig(wod, 7)
                }
            }

            else -> {}
        }
    }
}
