/*
 * Declares the intent builders for the challenge screens, so that ChallengesConfig's companion
 * object can be used through this type. Each method takes a Context and the data its screen needs,
 * and returns an Intent ready to start. getChallengeDayStartIntent takes a day position and
 * getChallengeListIntent takes an id, where the other builders take a ChallengeDay.
 */
package com.allalio.goliazapp.challenges

import android.content.Context
import android.content.Intent
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

interface IChallengesConfigCompanion {
    fun getInitialDutiesStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent
    fun getChallengeDayStartIntent(context: Context, challenge: Challenge, dayPosition: Int) : Intent
    fun getAIRStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent
    fun getTabataStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent
    fun getTicketStartIntent(context: Context, challenge: Challenge, day: ChallengeDay, workout: Workout, ticketExo: WorkoutExo) : Intent
    fun getWodXStartIntent(context: Context, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean, challenge: Challenge, day: ChallengeDay) : Intent
    fun getChallengeListIntent(context: Context, id: Int): Intent
}
