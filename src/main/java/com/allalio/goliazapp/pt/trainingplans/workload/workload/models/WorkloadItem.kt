package com.allalio.goliazapp.pt.trainingplans.workload.workload.models

/**
 * Workload model
 */

data class WorkloadItem(
        var isHeader: Boolean,
        var dayId: Int,
        var activityId: Int?,
        var secondaryId: Int?,
        var name : String,
        var activityImage: Int?,
        var pbIcon: Int,
        var isPb: Boolean?,
        var isThreeMoons: Boolean?,
        var isDone: Boolean?,
        var doneValue: String,
        var coachNote: String?,
        var instruction: String?)
