/*
 * Sends an activity post through the TaskManager queue and turns the reply into a SaveResponse.
 * sendPost adds parameters to the stored rt, registers this manager as its listener and queues the
 * request. The listener callbacks then drive the loading state: onPre starts it, onCompletedAsync
 * parses the "data" object, and onCompleted closes it. setRT must be called before sendPost.
 */
package com.allalio.goliazapp.save.data

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.save.models.SaveResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.File

class SaveManager(initializer: DataManager.Initializer<SaveResponse>) : BaseManager<SaveResponse>(initializer), RequestTask.IRequestListener, ISaveManager {

    /**
     * This is lateinit, so sendPost throws UninitializedPropertyAccessException if no non-null rt
     * was set first.
     */
    private lateinit var rt: RT
    /**
     * -1 means there is no transaction id; sendPost only adds transaction_id when the value is 0
     * or more.
     */
    private var timeStamp: Long = -1

    override fun onCompleted(request: Int, jsonObject: JSONObject?, code: Int) {
        // A nonzero code marks the load as failed, but the steps below still run, so the finish
        // calls and the task-finish notice happen either way.
        if (code != 0) {
            failLoad()
        }

        when (request) {
            RT.RC_ACTIV_POST -> finishLoad(true)
        }

        finishLoading(true)
        TaskManager.notifyTaskFinish(jsonObject)
    }

    override fun onCompletedAsync(request: Int, jsonObject: JSONObject?) {
        if (null != jsonObject) {
            // A reply without a "data" object is ignored and no value is loaded.
            if (!jsonObject.has("data")) return

            val itemType = object : TypeToken<SaveResponse>() {}.type

            val jsonString = jsonObject.getJSONObject("data").toString()
            val parsedValue = Gson().fromJson<SaveResponse>(jsonString, itemType)

            setLoadingObject(parsedValue)

            loadValue(parsedValue)
        }
    }

    override fun onPre(request: Int) {
        startLoading(request)
    }

    override fun sendPost(comment: String, photoFile: File?, isAssessment: Boolean, activityIdFromPT: Int?) {
        // Each field is added only when it has content: an empty comment, a false isAssessment, or
        // an activityIdFromPT that is null or 0 sends nothing for that key.
        if (timeStamp > -1L) rt.addParams("transaction_id", timeStamp)

        photoFile?.let { rt.setImages("photo", it) }
        if (comment.isNotEmpty()) rt.addParams("comment", comment)
        if (isAssessment) rt.addParams("is_assessment", isAssessment)
        activityIdFromPT?.let { if (it > 0) rt.addParams("pt_activity", it) }

        rt.setRequestListener(this)
        TaskManager.newTask(rt, RT.RC_ACTIV_POST)
        TaskManager.executeNextTask()
    }

    override fun setRT(rt: RT?) {
        // A null argument keeps the previously set rt.
        if (null != rt) this.rt = rt
    }

    override fun setTimeStamp(timeStamp: Long) {
        this.timeStamp = timeStamp
    }
}
