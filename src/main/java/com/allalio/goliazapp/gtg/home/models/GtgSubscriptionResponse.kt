/*
 * Holds a group subscription reply: the status flag, a message, the user, and the joined group
 * with its ID.
 */
package com.allalio.goliazapp.gtg.home.models

import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.users.User

data class GtgSubscriptionResponse(
    var id: Long,
    var status: Boolean,
    var mygtg: Gtg,
    var my_gtg_id: Long,
    var user: User,
    var msg: String
)
