package com.allalio.goliazapp.pt.trainingplans.workload.holder.presentation

import android.text.format.DateUtils
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.model.NextWeek
import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.PersonalTrainer.WeekStatus
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.helpers.WorkloadFactory
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.IWorkloadHolderView
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class WorkloadHolderPresenter(var view: IWorkloadHolderView, var saveRouter: SaveRouter, var workloadFactory: WorkloadFactory)
    : IWorkloadHolderPresenter {
    // ------------
    // Attributes
    // ------------

    var ptManager: PtManager = DataManager.getManager(PtManager::class.java)

    // ---------------
    // Public Methods
    // ---------------

    override fun canFinishWeek(): Boolean = getWeekStatus().second

    /**
     * The first flag goes to the short workout and the second to the long one, in that order.
     */
    override fun checkWeekStatus() {
        val (shortWorkoutEnabled, longWorkoutEnabled) = getWeekStatus()
        view.updateFinishButton(shortWorkoutEnabled, longWorkoutEnabled)
    }

    override fun closePT() {
        ptManager.abortPT()
    }

    override fun finishWeek() {
        ptManager.finishWeek()
    }

    /**
     * Reads ptManager.pt fresh on each call. Examples: no next week or status gives (false,
     * false); end passed but next week not started gives (true, false); paused gives (true, true)
     * whatever the dates.
     */
    override fun getWeekStatus(): Pair<Boolean, Boolean> {
        val currentTimeInMillis = DateTimeUtils.getCurrentMillis()

        // pt
        val pt = ptManager.pt

        // next week
        val nextWeek: NextWeek? = pt?.nextWeek

        // week status
        val weekStatus: WeekStatus? = pt?.status

        // end day
        val endDateInMillis: Long? = pt?.end

        // start date of the next week
        val nextWeekStartDate: Long? = nextWeek?.startsAt

        // nothing is enabled without a next week and a status
        if (nextWeek == null || weekStatus == null) return Pair(false, false)
        // The pause check comes before any date check, so a paused week enables both buttons even
        // before its end date.
        return when {
        // both buttons enabled when the week is paused
            weekStatus == WeekStatus.PAUSED -> Pair(true, true)
        // the week has an end date
            endDateInMillis != null -> {
                when {
                // today is AFTER the end date
                    currentTimeInMillis >= endDateInMillis -> {
                        // After the end date the first flag is always true; the second waits for
                        // the next week's start, or is true when there is no start date.
                        when {
                        // start date != null
                            nextWeekStartDate != null -> {
                                // check if we are ready to begin the new week
                                when {
                                    currentTimeInMillis >= nextWeekStartDate -> Pair(true, true)
                                    else -> Pair(true, false)
                                }
                            }
                        // no start date for the next week
                            else -> return Pair(true, true)
                        }
                    }
                // today is BEFORE the end date
                    else -> {
                        // Before the end date both flags depend only on the next week's start:
                        // both true once it has passed, both false otherwise.
                        when {
                        // start date != null
                            nextWeekStartDate != null -> {
                                // check if we are ready to begin the new week
                                when {
                                    currentTimeInMillis >= nextWeekStartDate -> Pair(true, true)
                                    else -> Pair(false, false)
                                }
                            }
                        // no start date for the next week
                            else -> Pair(false, false)
                        }
                    }
                }
            }
        // no end date for the week
            else -> {
                // With no end date this gives the same result as the past-end case.
                when {
                // start date != null
                    nextWeekStartDate != null -> {
                        // check if we are ready to begin the new week
                        when {
                            currentTimeInMillis >= nextWeekStartDate -> Pair(true, true)
                            else -> Pair(true, false)
                        }
                    }
                // no start date for the next week
                    else -> return Pair(true, true)
                }
            }
        }
    }

    /**
     * Buttons work only on page 0. Other pages turn both off and report not paused, because pt is
     * left null there.
     */
    override fun handlePageSelected(position: Int) {
        // retrieving the pt, if we are on the first page (workload)
        val pt: PersonalTrainer? = if (position == PtConfig.TP_WORKLOAD_POSITION) ptManager.pt else null

        // setting default value to false
        val isPtOnPause = pt?.let { TrainingPlanHelper.isPTOnPause(pt.status) } ?: false

        // if we are not on the first page, we disable the buttons
        if (position > 0) {
            view.updateFinishButton(false, false)
        } else {
            // we re-check the week status
            checkWeekStatus()
        }

        // updating the pause state
        view.updatePauseState(isPtOnPause)
    }

    override fun initialize() {
        loadPlanInfo()
    }

    /**
     * With no pt the view is left untouched.
     */
    override fun loadPlanInfo() {
        // pt
        val pt: PersonalTrainer? = ptManager.pt

        pt?.let {
            // training plan
            val trainingPlan: TrainingPlan? = pt.trainingPlan

            // current week
            val currentWeek: Int? = pt.currentWeek

            // total weeks
            val totalWeeks: Int? = pt.totalWeeks

            // start date
            val startDate: Long? = pt.start

            // pt status
            val weekStatus: WeekStatus? = pt.status

            // paused
            val isPtOnPause = TrainingPlanHelper.isPTOnPause(weekStatus)

            // formatted start date
            var formattedStartDate: String? = null
            // Formatted once and used for both the paused and the running texts.
            startDate?.let { formattedStartDate = DateTimeUtils.getDateFormatted(it, "dd.MM.yyyy") }

            // setting image
            trainingPlan?.let {
                // setting image
                it.images?.let {
                    it.cover?.let {
                        view.loadImage(it, trainingPlan.id)
                    }
                }

                // setting name
                view.setName(it.name)
            }

            // duration
            if (currentWeek != null && totalWeeks != null) view.setWeeks(currentWeek, totalWeeks)

            // setting the date
            if (isPtOnPause) {
                // While paused only the start date is shown, and it may be null.
                view.setPauseDuration(formattedStartDate)
            } else {
                // The end date is the start plus DateUtils.WEEK_IN_MILLIS (604800000 ms), or seven
                // days.
                startDate?.let {
                    // end of the week, seven days after the start
                    val formattedEndDate = DateTimeUtils.getDateFormatted(it + DateUtils.WEEK_IN_MILLIS, "dd.MM.yyyy")
                    // The duration is set only when both dates could be formatted.
                    if (formattedStartDate != null && formattedEndDate != null) {
                        view.setDuration(formattedStartDate!!, formattedEndDate)
                    }
                }
            }

            // update finish button
            val isLastWeek = TrainingPlanHelper.isPTOnLastWeek(currentWeek, totalWeeks)
            // The title depends on both the pause and the last-week state. The enabled flags are
            // set separately by checkWeekStatus below.
            view.updateFinishBtnTitle(isPtOnPause, isLastWeek)

            // determining buttons status
            checkWeekStatus()
        }
    }

    override fun onFinishClick() {
        // Requires a pt; `!!` throws NullPointerException when ptManager.pt is null.
        val pt = ptManager.pt!!
        val currentWeek = pt.currentWeek
        val totalWeeks = pt.totalWeeks
        val ptStatus = pt.status
        val isPTOnLastWeek = TrainingPlanHelper.isPTOnLastWeek(currentWeek, totalWeeks)
        // Only the second flag allows finishing; the first flag alone does not.
        val canFinishWeek = canFinishWeek()
        val errorMsg = TrainingPlanHelper.getWeekErrorMsg(pt)
        val isPTOnPause = TrainingPlanHelper.isPTOnPause(ptStatus)

        // When finishing is not allowed, an error appears only for non-empty text; otherwise the
        // click does nothing.
        if (!canFinishWeek) {
            // checking if we got an error message
            if (errorMsg != null && errorMsg.isNotEmpty()) view.showFinishWeekError(errorMsg)
        } else {
            // Pause is checked before last week, so a paused last week is finished directly
            // instead of opening the save screen.
            when {
            // finishing the week while on pause
                isPTOnPause -> finishWeek()
            // post workout
                isPTOnLastWeek -> {
                    val planName = TrainingPlanHelper.getPlanName(pt)
                    if (planName != null)
                        // A null plan name skips navigation.
                        saveRouter.navigateToSaveScreen(workloadFactory.getPlanPostModel(planName))
                }
                else -> view.showFinishWeekAlert()
            }
        }
    }
}
