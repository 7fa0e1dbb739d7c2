/*
 * setRT and setTimeStamp prepare state that sendPost then uses.
 */
package com.allalio.goliazapp.save.data

import com.allalio.goliazapp.base.handlers.RT
import java.io.File

interface ISaveManager {
    fun sendPost(comment: String, photoFile: File?, isAssessment: Boolean, activityIdFromPT: Int?)
    fun setRT(rt: RT?)
    fun setTimeStamp(timeStamp: Long)
}
