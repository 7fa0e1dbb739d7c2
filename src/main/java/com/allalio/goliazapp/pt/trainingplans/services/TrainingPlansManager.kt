/*
 * Loads the training plan scopes data and serves it from shared repositories. requestScopes queues
 * one prioritized request. onCompletedAsync parses its JSON into the training plan, characteristic
 * and scope repositories, caching plan images along the way. onCompleted then posts the finish
 * callbacks to the main looper and notifies the task queue. Before anything loads, the getters
 * return empty lists.
 */
package com.allalio.goliazapp.pt.trainingplans.services

import android.os.Handler
import android.os.Looper
import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.pt.trainingplans.data.CharacteristicsRepository
import com.allalio.goliazapp.pt.trainingplans.data.ScopesRepository
import com.allalio.goliazapp.pt.trainingplans.data.TrainingPlansRepository
import com.allalio.goliazapp.pt.trainingplans.models.Characteristic
import com.allalio.goliazapp.pt.trainingplans.models.Scope
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class TrainingPlansManager(initializer: DataManager.Initializer<Scope>)
    : BaseManager<Scope>(initializer),
        RequestTask.IRequestListener {

    // -----------------
    // Private Methods
    // -----------------

    private fun parseAndStoreCharacteristics(jsonObj: JSONObject) {
        val characteristicsJsonStr = jsonObj.getJSONArray("characteristics")
                .toString()
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds Characteristic objects.
        val characteristics: ArrayList<Characteristic> = gson.fromJson(characteristicsJsonStr,
                object : TypeToken<ArrayList<Characteristic>>() {}.type)
        CharacteristicsRepository.setItems(characteristics)
    }

    private fun parseAndStoreScopes(jsonObj: JSONObject) {
        // Only the first inner array of results is read. A missing key or an empty results array
        // makes getJSONArray throw JSONException.
        val jsonResultsStr = jsonObj.getJSONArray("results")
                .getJSONArray(0).toString()
        val gson = Gson()
        val scopes: ArrayList<Scope> = gson.fromJson(jsonResultsStr,
                object : TypeToken<ArrayList<Scope>>() {}.type)
        ScopesRepository.setItems(scopes)
        setLoadingObject(scopes)
    }

    private fun parseAndStoreTrainingPlans(jsonObj: JSONObject) {
        val plansJsonStr = jsonObj.getJSONArray("training_plans")
                .toString()
        val gson = Gson()
        val plans: ArrayList<TrainingPlan> = gson.fromJson(plansJsonStr,
                object : TypeToken<ArrayList<TrainingPlan>>() {}.type)
        TrainingPlansRepository.setItems(plans)

        // pre loading plans images
        preLoadPlansImages(plans)
    }

    private fun preLoadPlansImages(plans: ArrayList<TrainingPlan>?) {
        val glideHelper = GlideHelper(context)
        // Null plans, images, covers or thumbs are skipped. A plan's cover and thumb are both
        // cached under the same folder name and plan id.
        plans?.forEach { plan ->
            plan.images?.let { images ->
                images.cover?.let { cover ->
                    CustomImageCache.checkAndCacheImage(context, glideHelper,
                            cover, "trainingplans", plan.id)
                }
                images.thumb?.let { thumb ->
                    CustomImageCache.checkAndCacheImage(context, glideHelper,
                            thumb, "trainingplans", plan.id)
                }
            }
        }
    }

    // ---------------
    // Public Methods
    // ---------------

    fun arePlansLoaded(): Boolean = TrainingPlansRepository.hasItems()

    /**
     * The non-short-circuit and queries all three repositories. Scopes count as loaded only when
     * all three hold items, since one response fills them together.
     */
    fun areScopesLoaded(): Boolean = ScopesRepository.hasItems() and
            TrainingPlansRepository.hasItems() and
            CharacteristicsRepository.hasItems()

    fun getCharacteristics(): ArrayList<Characteristic> {
        return if (CharacteristicsRepository.hasItems()) {
            // The !! relies on hasItems meaning getItems is not null.
            CharacteristicsRepository.getItems()!!
        } else {
            ArrayList()
        }
    }

    fun getPlanBy(id: Int): TrainingPlan? = TrainingPlansRepository.getItemWith(id)

    fun getScopes(): ArrayList<Scope> {
        return if (ScopesRepository.hasItems()) ScopesRepository.getItems()!! else ArrayList()
    }

    fun requestScopes() {
        val apiRequest = RT(context, RT.PT_PLAN_GET_SCOPES)
                .setRequestListener(this)
        TaskManager.newTask(apiRequest, RT.PT_PLAN_GET_SCOPES)
        // The task is queued, prioritized and run, all keyed by the same request id.
        TaskManager.prioritize(RT.PT_PLAN_GET_SCOPES)
        TaskManager.executeNextTask()
    }

    // ----------------
    // Inherit Methods
    // ----------------

    override fun onCompleted(request: Int, `object`: JSONObject?, code: Int) {
        // A nonzero code marks the load as failed, but the finish callbacks are still posted and
        // the task queue is still notified below.
        if (code != 0) {
            failLoad()
        }
        val handler = Handler(Looper.getMainLooper())
        if (request == RT.PT_PLAN_GET_SCOPES) {
            // finishLoad follows only the scopes request, while finishLoading below follows every
            // request; posting runs both on the main looper.
            handler.post { finishLoad(true) }
        }
        handler.post { finishLoading(true) }
        TaskManager.notifyTaskFinish(`object`)
    }

    override fun onCompletedAsync(request: Int, `object`: JSONObject?) {
        // A null response stores nothing, so the repositories keep any earlier items.
        if (`object` == null) {
            return
        }
        if (request == RT.PT_PLAN_GET_SCOPES) {
            // Plans and characteristics are stored before scopes, so by the time
            // parseAndStoreScopes calls setLoadingObject, all three repositories are filled.
            parseAndStoreTrainingPlans(`object`)
            parseAndStoreCharacteristics(`object`)
            parseAndStoreScopes(`object`)
        }
    }

    override fun onPre(request: Int) {
        // Loading starts only while the manager is not closed.
        if (!isClosed()) startLoading(request)
    }
}
