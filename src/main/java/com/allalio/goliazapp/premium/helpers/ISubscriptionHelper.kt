/*
 * Declares helpers that turn a Subscription into the figures and texts the plan picker shows:
 * discount, per-week price, duration and price labels, and plan titles.
 */
package com.allalio.goliazapp.premium.helpers

import com.allalio.goliazapp.premium.subscription.models.Subscription

import java.util.ArrayList

interface ISubscriptionHelper {
    fun getDiscount(sub: Subscription): Long
    fun getSubscriptionPlansTitle(subscriptions: ArrayList<Subscription>): ArrayList<String>
    fun getSubscriptionDurationText(sub: Subscription): String
    fun getSubscriptionPriceText(sub: Subscription): String
    fun getPricePerWeek(sub: Subscription): String
    fun getSubDuration(sub: Subscription): Int
}
