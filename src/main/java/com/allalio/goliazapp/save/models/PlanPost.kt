/*
 * An IActiv for a finished training plan. Only the name varies; every other value is a fixed zero,
 * empty string or false. getRt builds a request with RT.PT_FINISH.
 */
package com.allalio.goliazapp.save.models

import android.content.Context
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.feed.models.FeedPost
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlanPost(val planName: String) : IActiv {
    override fun getName() : String = planName

    override fun getActivityType() : Int = FeedPost.ACTIVITY_TYPE_TRAINING_PLAN

    override fun getPoints() : Int = 0

    override fun getBonusPoints() : Int = 0

    override fun getStringValue() : String = ""

    override fun getPbIcon() : Int = 0

    override fun isThreeMoons() : Boolean = false

    override fun getChecked() : Boolean = false

    override fun getActivityIdFromPT() : Int = 0

    override fun getTimeAgo() : Long = 0

    override fun showArrow() = false

    override fun getRt(context: Context): RT = RT(context, RT.PT_FINISH)
}
