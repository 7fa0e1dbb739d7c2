/*
 * Builds the fixed, ordered list of rows shown on a group overview screen from a Gtg model. Each
 * row pairs an icon, a localized label, a fallback text and the real value. Labels are read
 * through the optional context, so every label is null when context is null. The row order matters
 * because the adapter maps arrow clicks by position: create event must stay at index 5 and members
 * at index 6.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgOverviewItem
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.DateTimeCommon
import java.util.Calendar

class GtgOverviewFactory(var context: Context?) {

    fun getMaturity(maturity: Long): String {
        val timeSpan = DateTimeCommon.getGtgStartedAgo(context)
        // A maturity of -1 means no maturity is set, so the row shows "0" instead of a time span
        // measured from now.
        return if (maturity == (-1).toLong()) {
            DEFAULT_NUMBER_VALUE
        } else {
            timeSpan.getSpanString(Calendar.getInstance().timeInMillis, maturity)
        }
    }

    fun getOverviewItems(gtg: Gtg): ArrayList<GtgOverviewItem> {
        val list = ArrayList<GtgOverviewItem>()

        // Creator
        val creator = GtgOverviewItem(R.drawable.ic_rank_24dp, context?.getString(R.string.gtg_leader), DEFAULT_TEXT_VALUE, gtg.creator.name, false)
        list.add(creator)

        // Status
        val status = GtgOverviewItem(R.drawable.ic_status_24dp, context?.getString(R.string.profile_subscription_activity_status_text), DEFAULT_TEXT_VALUE, gtg.getStatusString(context), false)
        list.add(status)

        // Maturity
        val maturity = GtgOverviewItem(R.drawable.ic_maturity_24dp, context?.getString(R.string.maturity), DEFAULT_TEXT_VALUE, getMaturity(gtg.maturity), false)
        list.add(maturity)

        // Challenges
        val challenges = GtgOverviewItem(R.drawable.ic_challenges_24dp, context?.getString(R.string.challenges), DEFAULT_TEXT_VALUE, gtg.challenges.toString(), false)
        list.add(challenges)

        // Training sessions
        val trainingSessions = GtgOverviewItem(R.drawable.ic_trainingtime_24dp, context?.getString(R.string.training_session_plural), DEFAULT_NUMBER_VALUE, gtg.trainingSessions.toString(), false)
        list.add(trainingSessions)

        // Create event
        val event = GtgOverviewItem(R.drawable.ic_timingsince_24dp, context?.getString(R.string.create_event), DEFAULT_TEXT_VALUE, null, true)
        list.add(event)

        // Members
        val members = GtgOverviewItem(R.drawable.ic_profile_follower_24dp, context?.getString(R.string.members), DEFAULT_NUMBER_VALUE, gtg.total_members.toString(), true)
        list.add(members)

        return list
    }

    companion object {
        const val DEFAULT_NUMBER_VALUE = "0"
        const val DEFAULT_TEXT_VALUE = "-"
    }
}
