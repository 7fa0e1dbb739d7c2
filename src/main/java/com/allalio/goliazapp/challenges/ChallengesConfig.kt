/*
 * Builds the Intents that open each challenge screen, and holds the extra keys, default texts and
 * layout ids that those screens share. The companion object implements IChallengesConfigCompanion,
 * so callers can reach these builders through the class name or through the interface. Challenge
 * and ChallengeDay go in as Parcelable extras under EXTRA_CHALLENGE and EXTRA_DAY, and the
 * receiving activities must read them back with the same keys and types. The Ticket and WodX
 * intents are finished by WorkoutsConfig.getIntentWithExtras, which adds the workout data to the
 * same intent before it is returned.
 */
package com.allalio.goliazapp.challenges

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.workout.WorkoutsConfig
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.challenges.activities.ChallengeAIRListActivity
import com.allalio.goliazapp.challenges.activities.ChallengeTabataActivity
import com.allalio.goliazapp.challenges.activities.ChallengeTicketActivity
import com.allalio.goliazapp.challenges.activities.ChallengeWodXActivity
import com.allalio.goliazapp.challenges.activities.ChallengesListActivity
import com.allalio.goliazapp.challenges.activities.day_details.view.ChallengeDayActivity
import com.allalio.goliazapp.challenges.activities.initial_duties.view.ChallengeInitialDutiesActivity
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

class ChallengesConfig {

    companion object : IChallengesConfigCompanion {

        /**
         * Key for the Int id that getChallengeListIntent passes to the list screen.
         */
        const val CHALLENGE_ID = "CHALLENGE_ID"
        /**
         * EXTRA_DAY holds a Parcelable ChallengeDay in most intents but an Int position in
         * getChallengeDayStartIntent, so each reader must expect the type its own builder writes.
         */
        const val EXTRA_DAY = "EXTRA_DAY"
        const val EXTRA_DUTY = "EXTRA_DUTY"
        const val EXTRA_TICKET = "EXTRA_TICKET"
        const val EXTRA_CHALLENGE = "EXTRA_CHALLENGE"
        const val EXTRA_VALUE_FROM_EXO = "EXTRA_VALUE_FROM_EXO"

        /**
         * Placeholder texts for duty values, one general and one in a minutes-and-seconds time
         * format.
         */
        const val DUTIES_DEFAULT_VALUE = "-"
        const val DUTIES_DEFAULT_VALUE_TIME = "00:00"

        const val RUN_MIN_TIME = 20

        const val LAYOUT_CHALLENGES_LIST = R.layout.fragment_list_no_bg_challenges

        const val LAYOUT_INITIAL_DUTIES = R.layout.activity_ifduty
        const val LAYOUT_INITIAL_DUTIES_HEADER = R.layout.layout_initial_duties_header
        const val LAYOUT_INITIAL_DUTIES_ITEM = R.layout.layout_initial_duties_item

        const val LAYOUT_CHALLENGE_DAY = R.layout.activity_challange_day
        const val LAYOUT_DAY_DETAILS_HEADER = R.layout.layout_day_details_header
        const val LAYOUT_DAY_DETAILS_ITEM = R.layout.layout_day_details_item

        override fun getChallengeListIntent(context: Context, id: Int): Intent {
            val intent = Intent(context, ChallengesListActivity::class.java)
            intent.putExtra(CHALLENGE_ID, id)
            return intent
        }

        override fun getInitialDutiesStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent {
            val intent = Intent(context, ChallengeInitialDutiesActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this intent start from a context that is not an
            // Activity, and only this builder sets the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The cast selects the Parcelable overload of putExtra, and it throws
            // ClassCastException at runtime if the object is not Parcelable.
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            intent.putExtra(EXTRA_DAY, day as Parcelable)
            return intent
        }

        override fun getChallengeDayStartIntent(context: Context, challenge: Challenge, dayPosition: Int) : Intent {
            val intent = Intent(context, ChallengeDayActivity::class.java)
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            intent.putExtra(EXTRA_DAY, dayPosition)
            return intent
        }

        override fun getAIRStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent {
            val intent = Intent(context, ChallengeAIRListActivity::class.java)
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            intent.putExtra(EXTRA_DAY, day as Parcelable)
            return intent
        }

        override fun getTabataStartIntent(context: Context, challenge: Challenge, day: ChallengeDay) : Intent {
            val intent = Intent(context, ChallengeTabataActivity::class.java)
            intent.putExtra(EXTRA_DAY, day as Parcelable)
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            return intent
        }

        override fun getTicketStartIntent(context: Context, challenge: Challenge, day: ChallengeDay, workout: Workout, ticketExo: WorkoutExo) : Intent {
            val intent = Intent(context, ChallengeTicketActivity::class.java)
            intent.putExtra(EXTRA_DAY, day as Parcelable)
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            intent.putExtra(EXTRA_TICKET, ticketExo as Parcelable)
            // Pace and beep are always passed as false for tickets, while getWodXStartIntent takes
            // both from its caller.
            return WorkoutsConfig.getIntentWithExtras(intent, workout, false, false)
        }

        override fun getWodXStartIntent(context: Context, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean, challenge: Challenge, day: ChallengeDay) : Intent {
            val intent = Intent(context, ChallengeWodXActivity::class.java)
            intent.putExtra(EXTRA_CHALLENGE, challenge as Parcelable)
            intent.putExtra(EXTRA_DAY, day as Parcelable)
            // The extras set here and those added by getIntentWithExtras share one intent, so
            // their keys must not clash.
            return WorkoutsConfig.getIntentWithExtras(intent, workout, hasPace, isBeepEnabled)
        }


    }

}
