/*
 * Loads, pages, polls and sends chat messages for the current user's gtg_id and keeps the held
 * messages in the BaseSessionManager value store. Each request method queues an RT task on
 * TaskManager with this object as listener, then starts the next task. onPre marks loading,
 * onCompletedAsync parses the response into the store by request type, and onCompleted then
 * finishes loading and reports the task to TaskManager. Pages ask for up to 100 messages. A full
 * page of new messages starts a follow-up request from the last message's created time, and the
 * chain ends when a shorter page arrives.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.data

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessage
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.SendMsgResponse
import com.allalio.goliazapp.session.data.manager.BaseSessionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

import timber.log.Timber

class GtgChatManager(initializer: DataManager.Initializer<GtgMessage>?) : BaseSessionManager<GtgMessage>(initializer), RequestTask.IRequestListener, RequestTask.ITimeoutListener {
    /**
     * Set only by parseMessagesResponse: true when that load returned at least 100 messages.
     */
    var hasMoreMessages = false

    override fun onCompleted(request: Int, jsonObject: JSONObject?, code: Int) {
        // A nonzero code calls failLoad; the finish steps below still run whatever the code is.
        if (code != 0) {
            failLoad()
        }

        when (request) {
            RT.GTG_GET_MESSAGES_V2, RT.GTG_SEND_MESSAGE_V2, RT.GTG_GET_MORE_MESSAGES_V2, RT.GTG_GET_NEW_MESSAGES_V2, RT.GTG_GET_MORE_NEW_MESSAGES_V2 -> finishLoad(true)
            else -> {
            }
        }

        finishLoading(true)

        // Reports the finished task and its response to TaskManager.
        TaskManager.notifyTaskFinish(jsonObject)
    }

    override fun onCompletedAsync(request: Int, jsonObject: JSONObject?) {
        // Responses with no body, or ones that arrive after close, are dropped. Parsing also stops
        // when checkIfError returns true.
        if (jsonObject != null && !isClosed) {
            if (checkIfError(jsonObject, request)) {
                return
            }

            when (request) {
                RT.GTG_GET_MESSAGES_V2 -> parseMessagesResponse(jsonObject, false)
                RT.GTG_GET_MORE_MESSAGES_V2 -> parseMessagesResponse(jsonObject, true)
                // Both new-message requests share one parser, so each follow-up page goes through
                // the same duplicate check and page-size test.
                RT.GTG_GET_NEW_MESSAGES_V2 -> parseNewMessagesResponse(jsonObject)
                RT.GTG_GET_MORE_NEW_MESSAGES_V2 -> parseNewMessagesResponse(jsonObject)
                RT.GTG_SEND_MESSAGE_V2 -> parseSendMsgResponse(jsonObject)
                else -> {
                }
            }
        }
    }

    private fun parseSendMsgResponse(jsonObject: JSONObject) {
        // A send response holds one object under data, and its message field is appended to the
        // store.
        val res = jsonObject.getJSONObject("data").toString()
        val response = Gson().fromJson(res, SendMsgResponse::class.java)
        addValue(response.message)
    }

    private fun parseNewMessagesResponse(jsonObject: JSONObject) {
        val res = jsonObject.getJSONArray("data").toString()
        val type = object : TypeToken<kotlin.collections.ArrayList<GtgMessage>>() {
        }.type

        val messages = Gson().fromJson<kotlin.collections.ArrayList<GtgMessage>>(res, type)
        // Drops fetched messages whose id is already held, so polls that overlap do not add the
        // same message twice.
        val newMessages = getNewMessagesFrom(messages)
        Timber.d("TimberLog parseNewMessagesResponse YOU HAVE: ${newMessages.size} NEW MESSAGES  $res")

        // A page of 100 or more may be cut short, so the new messages are added and another page
        // is requested from the last fetched message's created time. For example, 100 fetched with
        // 3 already held adds 97 and asks again.
        if (messages.size >= 100) {
            addValues(newMessages)
            requestMoreNewMessagesFrom(messages[messages.size - 1].created)
        } else {
            // A shorter page ends the chain: the held messages plus the new ones are cleared and
            // loaded again as a whole.
            val values = values
            values.addAll(newMessages)
            clearValues()
            setLoadingObject(values)
            loadValues(values)
        }

    }

    private fun parseMessagesResponse(jsonObject: JSONObject, update: Boolean) {

        // A response without data leaves hasMoreMessages and the store unchanged.
        if (!jsonObject.has("data")) {
            return
        }

        val res = jsonObject.getJSONArray("data").toString()
        val type = object : TypeToken<kotlin.collections.ArrayList<GtgMessage>>() {
        }.type
        val messages = Gson().fromJson<kotlin.collections.ArrayList<GtgMessage>>(res, type)
        Timber.d("TimberLog parseMessagesResponse: ${messages.size} 100")
        hasMoreMessages = messages.size >= 100 // if is equals or higher maybe it has more

        // Paging puts the fetched page in front of the held messages and reloads them; a first
        // load clears the store instead. Either way, the fetched page is passed to loadValues at
        // the end.
        if (update) {
            val values = values
            values.addAll(0, messages)
            clearValues()
            loadValues(values)
        } else {
            clearValues()
        }

        loadValues(messages)

    }

    /**
     * Keeps incoming messages whose id matches no held message. Duplicates within the incoming
     * list itself are all kept.
     */
    fun getNewMessagesFrom(messages: kotlin.collections.ArrayList<GtgMessage>): kotlin.collections.ArrayList<GtgMessage> {
        val newMessages = kotlin.collections.ArrayList<GtgMessage>()
        val currentMessages = getValues()

        // Each incoming message is checked against every held one, and the inner loop does not
        // stop at the first match.
        for (m1 in messages) {
            var found = false

            for (m2 in currentMessages) {
                if (m1.id == m2.id) {
                    found = true
                }
            }

            if (!found) {
                newMessages.add(m1)
            }
        }

        return newMessages
    }

    override fun onPre(request: Int) {
        // Requests that start after close do not set the loading state.
        if (isClosed) {
            return
        }

        startLoading(request)
    }

    override fun onInit() {
        super.onInit()
        // Passes false to setClearIfNoListeners, so this manager does not ask the base class to
        // clear when it has no listeners.
        setClearIfNoListeners(false)
    }

    fun requestMessages() {

        // No request is made without a user, or when gtg_id is zero or less.
        if (user == null || user!!.gtg_id <= 0) {
            return
        }


        TaskManager.newTask(RT(context, RT.GTG_GET_MESSAGES_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("limit", 100), RT.GTG_GET_MESSAGES_V2)

        TaskManager.executeNextTask()
    }

    fun requestMoreMessages() {
        // user must be non-null here, because user!! throws otherwise.
        val task = RT(context, RT.GTG_GET_MORE_MESSAGES_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("limit", 100)

        // date_from is the created time of the first held message. With an empty store, the
        // request is sent without date_from.
        if (values.size > 0) {
            task.setParams("date_from", values[0].created)
        }

        TaskManager.newTask(task, RT.GTG_GET_MORE_MESSAGES_V2)
        TaskManager.executeNextTask()
    }

    /**
     * Called by parseNewMessagesResponse after a full page, with the same limit, new=1 and
     * date_from params as requestNewMessages.
     */
    fun requestMoreNewMessagesFrom(date: Long) {
        TaskManager.newTask(RT(context, RT.GTG_GET_MORE_NEW_MESSAGES_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("limit", 100, "date_from", date, "new", 1)
                , RT.GTG_GET_MORE_NEW_MESSAGES_V2)

        TaskManager.executeNextTask()
    }

    fun requestNewMessages(since: Long) {
        if (user == null) {
            return
        }

        // Only one new-message poll is queued at a time; a call made while one is pending does
        // nothing.
        if (TaskManager.has(RT.GTG_GET_NEW_MESSAGES_V2)) {
            return
        }

        TaskManager.newTask(RT(context, RT.GTG_GET_NEW_MESSAGES_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("limit", 100, "date_from", since, "new", 1)
                , RT.GTG_GET_NEW_MESSAGES_V2)

        TaskManager.executeNextTask()
    }

    /**
     * The sent message comes back through parseSendMsgResponse and is appended to the store. user
     * must be non-null.
     */
    fun sendMessage(message: String) {
        TaskManager.newTask(RT(context, RT.GTG_SEND_MESSAGE_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("body", message), RT.GTG_SEND_MESSAGE_V2)

        TaskManager.executeNextTask()
    }
}
