/*
 * Adds ticket handling to a workout event: with resets allowed, position 0, at least one reset
 * made and no ticket hold, stepping back undoes the ticket and back is blocked only while time is
 * below 1; otherwise the parent's rules apply.
 */
package com.allalio.goliazapp.challenges.services.events

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.bodyweight.workouts.events.WorkoutEvent

class TicketWorkoutEvent(workout: Workout,
                         hasPace: Boolean,
                         canReset: Boolean,
                         noPrevPositions: List<Int>,
                         noClearExoPositions: List<Int>,
                         isTicketHold: Boolean) :
        WorkoutEvent(workout, hasPace, canReset, noPrevPositions, noClearExoPositions) {

    companion object {
        private val PREV_TICKET_BLOCK_TIME = 1
    }

    var workout: Workout = workout
    var hasPace: Boolean = hasPace
    var exo: WorkoutExo? = null
    var isTicketHold: Boolean = isTicketHold

    /**
     * exo stays null for a workout with no exercises; block times are set after exo is chosen.
     */
    init {
        if (this.workout.workoutExos.size > 0)
            exo = this.workout.workoutExos[0]
        setBlockTimes()
    }

    /**
     * Returns this event itself once the ticket is undone.
     */
    override fun isPrevAllowed(): WorkoutEvent {
        if (canReset && position == 0 && resets > 0 && !isTicketHold) {
            undoTicket()
            return this
        }

        return super.isPrevAllowed()
    }

    override fun isPrevBlocked(time: Int): Boolean {
        if (canReset && position == 0 && resets > 0 && !isTicketHold) {
            return time < PREV_TICKET_BLOCK_TIME
        }

        return super.isPrevBlocked(time)
    }
}
