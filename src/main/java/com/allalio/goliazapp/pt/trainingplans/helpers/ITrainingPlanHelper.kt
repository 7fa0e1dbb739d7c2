package com.allalio.goliazapp.pt.trainingplans.helpers

import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.WorkloadDay

interface ITrainingPlanHelper {
    fun getWorkloadDayActivityImage(day: WorkloadDay): Int
    fun getWorkloadDayPbIcon(day: WorkloadDay): Int
    fun getWorkloadDayName(day: WorkloadDay, pt: PersonalTrainer): String

    /***
     * Return the raw activity name if this day is part of a superset workload
     * For example, in a quadfecta, send every time "quadfecta" back
     */
    fun getSupersetWodNameRaw(workloadDay: WorkloadDay?, pt: PersonalTrainer): String?
    /**
     * Takes a non-null day, whereas getSupersetWodNameRaw accepts a null one.
     */
    fun getWorkloadDayNameRaw(workloadDay: WorkloadDay?, pt: PersonalTrainer): String
    fun getNameString(name: String?): String
    fun isWorkloadAssessment(type: WorkloadDay.ActivityType?): Boolean
    /**
     * A null result is passed unchanged into the WorkloadItem row.
     */
    fun getWorkloadDayDoneValue(day: WorkloadDay, pt: PersonalTrainer): String?
    fun isDayDoneInCurrentPT(day: WorkloadDay, pt: PersonalTrainer): Boolean?
}
