/*
 * Carries a group subscription reply: a status flag, the joined group and its id, the user and a
 * message.
 */
package com.allalio.goliazapp.gtg.joinGtg.models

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
