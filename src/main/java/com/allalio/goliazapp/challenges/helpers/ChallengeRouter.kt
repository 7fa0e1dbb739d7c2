/*
 * Starts each challenge activity from an intent built by ChallengesConfig, using the held context.
 * Every method is a single startActivity call and does nothing when context is null.
 */
package com.allalio.goliazapp.challenges.helpers

import android.content.Context

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.challenges.ChallengesConfig
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

class ChallengeRouter(var context: Context?) : IChallengeRouter {

    override fun navigateToChallengeHome(id: Int) {
        // When context is null, the safe call skips evaluating its argument, so the assertion is
        // never reached; the same holds in each method below.
        context?.startActivity(ChallengesConfig.getChallengeListIntent(context!!, id))
    }

    override fun navigateToChallengeDay(challenge: Challenge, position: Int) {
        context?.startActivity(ChallengesConfig.getChallengeDayStartIntent(context!!, challenge, position))
    }

    override fun navigateToInitialDuties(challenge: Challenge, day: ChallengeDay) {
        context?.startActivity(ChallengesConfig.getInitialDutiesStartIntent(context!!, challenge, day))
    }

    override fun navigateToTicket(challenge: Challenge, day: ChallengeDay, workout: Workout, ticketExo: WorkoutExo) {
        context?.startActivity(ChallengesConfig.getTicketStartIntent(context!!, challenge, day, workout, ticketExo))
    }

    override fun navigateToTabata(challenge: Challenge, day: ChallengeDay) {
        context?.startActivity(ChallengesConfig.getTabataStartIntent(context!!, challenge, day))
    }

    override fun navigateToAIR(challenge: Challenge, day: ChallengeDay) {
        context?.startActivity(ChallengesConfig.getAIRStartIntent(context!!, challenge, day))
    }

    /**
     * hasPace and isBeepEnabled are passed unchanged into the WOD intent along with the workout.
     */
    override fun navigateToWodX(workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean, challenge: Challenge, challengeDay: ChallengeDay) {

        context?.startActivity(ChallengesConfig.getWodXStartIntent(context!!, workout, hasPace, isBeepEnabled, challenge, challengeDay))
    }

}
