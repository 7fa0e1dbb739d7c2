/*
 * Declares what a challenge helper offers to training and challenge screens: reacting to a
 * challenge status, subscribing to a challenge, finding the WOD X and ticket workouts of a day,
 * and showing the challenge, subscription, closed and unavailable dialogs.
 */
package com.allalio.goliazapp.challenges.helpers

import android.content.Context
import android.content.DialogInterface
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.training.models.ChallengeStatus
import com.allalio.goliazapp.training.view.TrainingFragmentView

interface IChallengeHelperCompanion {
    /**
     * Takes the concrete ChallengeRouter class, not the IChallengeRouter interface.
     */
    fun subscribeOnChallengeStatus(value: ChallengeStatus,
                                   isPremium: Boolean,
                                   fragmentId: Int,
                                   router: ChallengeRouter,
                                   element: TrainingFragmentView)

    /**
     * Both listeners are nullable; the IChallengesHelper one exposes only showSubscriptionScreen.
     */
    fun subscribeChallenge(challenge: Challenge,
                           context: Context, message: String,
                           listener: DialogInterface.OnClickListener?,
                           challengeHelperListener: IChallengesHelper?)

    /**
     * The result is nullable, so callers must handle a missing status.
     */
    fun getChallengeFromChallengeStatus(id: Long): ChallengeStatus?

    fun hasWodX(day: ChallengeDay): Boolean

    /**
     * Check a null result before calling navigateToWodX, which takes a non-null Workout.
     */
    fun getWodXWorkout(challenge: Challenge, day: ChallengeDay): Workout?

    fun hasTicket(day: ChallengeDay?): Boolean

    /**
     * Nullable result, like getWodXWorkout; check it before navigating, since the router's ticket
     * step needs a non-null Workout.
     */
    fun getTicketWorkout(day: ChallengeDay, workouts: ArrayList<ChallengeDay.Ticket>): Workout?

    fun getTicketExo(day: ChallengeDay, workouts: ArrayList<ChallengeDay.Ticket>): WorkoutExo?

    fun showChallengeDialog(context: Context, listener: DialogInterface.OnClickListener?, isPremium: Boolean)

    fun showNoAvailableDialog(context: Context, element: String)

    fun showWrongReportEmail(context: Context)

    /**
     * Takes the date as a Long; its unit and reference point are set by the implementation.
     */
    fun isChallengeClosedByDate(date: Long): Boolean

    fun showClosedChallengeDialog(context: Context, challengeName: String)

    fun showSubscriptionDialog(context: Context, subscriptionCloseListener: DialogInterface.OnClickListener?)
}
