/*
 * Contract for caching an unsent post and for formatting an activity's display name and points
 * text.
 */
package com.allalio.goliazapp.save.helpers

import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.handlers.RT
import java.io.File

interface ISaveHelper {
    fun cachePost(rt: RT, isFacebookChecked: Boolean, photoFile: File?, activ: IActiv?, timeStamp: Long)
    fun getName(name: String?, isAssessment: Boolean, isTrainingPlan: Boolean): String
    fun getPoints(points: Int, bonusPoints: Int): String
}
