/*
 * Caches a post's request data as JSON and formats labels for the save screen. The context is used
 * for string resources and for storage.
 */
package com.allalio.goliazapp.save.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.base.handlers.RT
import com.google.gson.Gson
import java.io.File

class SaveHelper(var context: Context) : ISaveHelper {
    override fun cachePost(rt: RT, isFacebookChecked: Boolean, photoFile: File?, activ: IActiv?, timeStamp: Long) {
        // Extras go on the rt's serializer, which Gson turns into one JSON string stored under
        // "PREFERENCE_CACHED_ACT"; this replaces any earlier cached post.
        val serializer = rt.serializer.addExtras("fb", isFacebookChecked)

        photoFile?.let { serializer.addExtras("image", it.absolutePath) }
        activ?.let {
            serializer.addExtras("icon", it.pbIcon)
            serializer.addExtras("name", it.name)
            serializer.addExtras("moons", it.isThreeMoons)
            serializer.addExtras("value", it.stringValue)

            // transaction_id is written only when an activity is given and the timestamp is not
            // the -1 sentinel.
            if (timeStamp > -1) serializer.addExtras("transaction_id", timeStamp)
        }

        val cache = Gson().toJson(serializer)
        SPM.setStringValue(context, "PREFERENCE_CACHED_ACT", cache)
    }

    override fun getName(activityName: String?, isAssessment: Boolean, isTrainingPlan: Boolean): String {
        var name = activityName ?: ""
        // The training plan case wins: "Run" gives "Run Finisher" even when isAssessment is also
        // true. Assessment alone puts the assessment string on the line above the name.
        if (isTrainingPlan) {
            name += " Finisher"
        } else if (isAssessment) {
            name = "${context.getString(R.string.assessment)}\n$name"
        }

        return name
    }

    override fun getPoints(points: Int, bonusPoints: Int): String {
        var pointsStatus = ""

        // For example, points 10 and bonus 5 give "10 Pts + 5 Bonus = 15 Pts". Points of 0 return
        // an empty string whatever the bonus.
        if (points > 0) {
            pointsStatus += "$points Pts"

            if (bonusPoints != 0) {
                val totalPoints = points + bonusPoints
                pointsStatus += " + $bonusPoints Bonus = $totalPoints Pts"
            }
        }

        return pointsStatus
    }
}
