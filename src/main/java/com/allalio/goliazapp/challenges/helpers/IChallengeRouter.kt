/*
 * Declares the navigation targets of a challenge: its home, its initial duties, a day by position,
 * and the AIR, Tabata, ticket and WOD X workouts of a day.
 */
package com.allalio.goliazapp.challenges.helpers

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

interface IChallengeRouter {
    fun navigateToChallengeHome(challengeId: Int)

    fun navigateToInitialDuties(challenge: Challenge, day: ChallengeDay)

    fun navigateToChallengeDay(challenge: Challenge, dayPosition: Int)

    fun navigateToAIR(challenge: Challenge, day: ChallengeDay)

    fun navigateToTabata(challenge: Challenge, day: ChallengeDay)

    /**
     * Needs the Workout and WorkoutExo from the companion's ticket lookups, and both must be
     * non-null here.
     */
    fun navigateToTicket(challenge: Challenge, day: ChallengeDay, workout: Workout, ticketExo: WorkoutExo)

    fun navigateToWodX(workout: Workout,
                       shouldPace: Boolean, shouldBeep: Boolean,
                       challenge: Challenge, challengeDay: ChallengeDay)
}
