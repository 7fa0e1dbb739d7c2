/*
 * Opens the group screens from one held Context: each method builds an Intent, either through the
 * target activity's own factory or as a bare Intent, and starts it. Event posts open with
 * FLAG_ACTIVITY_SINGLE_TOP, and event creation uses startActivityForResult. No method adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a non-Activity
 * Context.
 */
package com.allalio.goliazapp.gtg.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.allalio.goliazapp.constants.RequestCodes
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view.CreateGtgEventActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEventMenu.view.CreateGtgEventMenuActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.view.GtgEditActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.KtGtgEventPostActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.view.GtgLeaderboardActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.view.ManageMembersActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.members.view.GtgMembersActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.GtgSettingsActivity
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent

class GtgRouter(
    var context: Context
) {

    fun navigateToEditGtg(id: Long) {
        val i = GtgEditActivity.getStartIntent(context, id)

        context.startActivity(i)

    }

    fun navigateToEventWith(id: Long) {
        // id.toInt() keeps only the low 32 bits, so an id of 4294967297 arrives as 1.
        val intent = KtGtgEventPostActivity.getStartingIntent(context, id.toInt())
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)//reusing the activity if it is already on top
        context.startActivity(intent)
    }

    fun navigateToEventWith(item: GtgEvent) {
        // Passes the whole GtgEvent to the intent factory instead of just its id.
        val intent = KtGtgEventPostActivity.getStartingIntent(context, item)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)//reusing the activity if it is already on top
        context.startActivity(intent)
    }

    fun navigateToGtgSettings() {
        // The bare intents built here and below carry no extras.
        val i = Intent(context, GtgSettingsActivity::class.java)
        context.startActivity(i)
    }

    fun navigateToGtgLeaderboard() {
        val i = Intent(context, GtgLeaderboardActivity::class.java)
        context.startActivity(i)
    }

    fun navigateToGtgManageMembersPending() {
        // Opens the same activity as navigateToManageMembers, but this intent comes from
        // getStartIntent rather than a bare Intent.
        val i = ManageMembersActivity.getStartIntent(context)
        context.startActivity(i)
    }

    fun navigateToManageMembers() {
        val i = Intent(context, ManageMembersActivity::class.java)
        context.startActivity(i)
    }

    fun navigateToMembersActivity() {
        val i = Intent(context, GtgMembersActivity::class.java)
        context?.startActivity(i)
    }

    fun navigateToMenuCreateEvent() {
        val i = Intent(context, CreateGtgEventMenuActivity::class.java)
        context?.startActivity(i)
    }

    fun navigateToCreateEvent(type : Int) {
        // type is passed through unchanged to the create screen's intent factory.
        val i = CreateGtgEventActivity.getStartIntent(context, type)
        // From a non-Activity context nothing starts. The result comes back to that Activity's
        // onActivityResult with RequestCodes.RC_CREATE_GTG_EVENT, which must match there.
        if(context is Activity)
            (context as Activity).startActivityForResult(i, RequestCodes.RC_CREATE_GTG_EVENT)
    }

}
