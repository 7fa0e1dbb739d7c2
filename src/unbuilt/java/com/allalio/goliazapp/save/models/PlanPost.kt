package com.allalio.goliazapp.save.models

import android.content.Context
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.handlers.RT
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlanPost(val planName: String) : IActiv {
    override val name: String
        get() = planName

    override val activityType: Int
        get() = 15

    override val points: Int
        get() = 0

    override val bonusPoints: Int
        get() = 0

    override val stringValue: String
        get() = ""

    override val pbIcon: Int
        get() = 0

    override val isThreeMoons: Boolean
        get() = false

    override val checked: Boolean
        get() = false

    override val activityIdFromPT: Int
        get() = 0

    override val timeAgo: Long
        get() = 0

    override fun showArrow() = false

    /**
     * Each call creates a new RT.
     */
    override fun getRt(context: Context): RT = RT(context, 791)
}
