/*
 * Keeps a context and passes it to BadgeConfig.startActivity, which is all its single method does.
 */
package com.allalio.goliazapp.badges.helpers

import android.content.Context

import com.allalio.goliazapp.badges.BadgeConfig

class BadgesRouter(var context: Context) {
    fun navigateToChallengeBadges() {
        BadgeConfig.startActivity(context)
    }
}
