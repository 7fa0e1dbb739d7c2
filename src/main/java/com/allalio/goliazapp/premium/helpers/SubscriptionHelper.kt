/*
 * Formats subscription plans for display. It derives numbers from each plan's price and duration
 * in months, and reads labels from the Context's string resources. Both the discount and the
 * per-week price divide by the duration, so they assume it is non-zero.
 */
package com.allalio.goliazapp.premium.helpers

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.premium.subscription.models.Subscription
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper

import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToLong

class SubscriptionHelper(var context: Context): ISubscriptionHelper {

    companion object {
        /**
         * Serves as the monthly reference price that getDiscount compares each plan against.
         */
        private const val ONE_MONTH_PRICE:Double = 17.99
        const val REQUEST_CODE_PURCHASE:Int = 1001

    }
    override fun getSubDuration(sub: Subscription): Int {
        return sub.duration
    }
    /**
     * Returns the percentage saved against the monthly reference price, rounded. For example,
     * price 107.94 over 12 months gives 8.995 a month, so (17.99 − 8.995) / 17.99 × 100 = 50. A
     * plan that costs more per month than the reference gives a negative value.
     */
    override fun getDiscount(sub: Subscription): Long {
        val pricePerMonth:Double = sub.price.toDouble() / sub.duration
        return (((ONE_MONTH_PRICE - pricePerMonth)/ ONE_MONTH_PRICE) * 100).roundToLong()
    }
    override fun getSubscriptionPriceText(sub:Subscription): String = "${sub.price} €"
    /**
     * Only the durations 1, 3, 6 and 12 have a label, and any other duration yields an empty
     * string.
     */
    override fun getSubscriptionDurationText(sub: Subscription): String {
        var titleText  = ""
        val duration = sub.duration
        val price = sub.price
        when (duration) {
            1 -> {
                titleText += "${context.getString(R.string.monthly_payment)}"
            }
            3 -> {
                titleText += "${context.getString(R.string.three_monthly_payment)}"
            }
            6 -> {
                titleText += "${context.getString(R.string.six_monthly_payment)}"
            }
            12 -> {
                titleText += "${context.getString(R.string.yearly_payment)}"
            }
        }
        return titleText
    }
    /**
     * Yields one title per subscription, in the same order. For example, a duration of 3 gives "3
     * " followed by the month label that ActivityLabelHelper returns for 3.
     */
    override fun getSubscriptionPlansTitle(subscriptions: ArrayList<Subscription>): ArrayList<String> {
        val titles = ArrayList<String>()
        subscriptions.forEach {subDetails ->
            var titleText = ""
            val duration = subDetails.duration
            titleText += duration
            titleText += " "
            titleText += ActivityLabelHelper.getMonthLabel(context, duration)
            titles.add(titleText)
        }
        return titles
    }
    override fun getPricePerWeek(sub:Subscription): String {
        // 4.34524 is the average number of weeks in a month
        val priceForAWeek  = sub.price.toDouble() / (sub.duration * 4.34524)
        // For example, 17.99 over 1 month gives 17.99 / 4.34524 ≈ 4.14. The decimal separator
        // follows the default locale, so this can appear as "4,14".
        return String.format(Locale.getDefault(), "%.2f", priceForAWeek)
    }
}
