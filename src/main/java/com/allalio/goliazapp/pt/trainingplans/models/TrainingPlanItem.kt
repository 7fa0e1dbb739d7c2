/*
 * Pairs a TrainingPlan with a flag marking it as featured.
 */
package com.allalio.goliazapp.pt.trainingplans.models

data class TrainingPlanItem(val plan: TrainingPlan, val isFeatured: Boolean)
