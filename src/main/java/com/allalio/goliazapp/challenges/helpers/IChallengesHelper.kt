/*
 * Declares one callback that helpers use to open the subscription screen.
 */
package com.allalio.goliazapp.challenges.helpers

interface IChallengesHelper {
    fun showSubscriptionScreen()
}
