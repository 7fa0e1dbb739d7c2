/*
 * Wraps PendingIntent factories, each created with FLAG_IMMUTABLE. The activity variants also set
 * FLAG_UPDATE_CURRENT, so an existing matching pending intent takes the new extras.
 */
package com.allalio.goliazapp.shared.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

class PendingIntentHelper {

    companion object {

        fun getPendingIntent(context: Context, intent: Intent): PendingIntent {
            // The request code is fixed at 1, so calls with matching intents share one pending
            // intent, the latest extras replacing earlier ones; the rc variants separate them by
            // request code.
            return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        fun getPendingService(context: Context, intent: Intent, rc: Int): PendingIntent {
            return PendingIntent.getService(context, rc, intent, PendingIntent.FLAG_IMMUTABLE)
        }

        fun getRandomMultiplePendingIntent(context: Context, intent: Array<Intent>, rc: Int) : PendingIntent {
            return PendingIntent.getActivities(context, rc, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        }

        fun getRandomPendingIntent(context: Context, intent: Intent, rc: Int) : PendingIntent {
            return PendingIntent.getActivity(context, rc, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        }
    }
}
