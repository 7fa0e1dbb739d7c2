/*
 * Contract for formatting strength and superset assessment results as text.
 */
package com.allalio.goliazapp.activities.assessment.helpers

interface IAssessmentsHelper {
    fun getStrengthDoneValue(value : Int, type : Int) : String
    fun getSupersetDoneValue(value : Int, secondaryValue : Int) : String
}
