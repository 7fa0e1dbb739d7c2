/*
 * Supplies the weight workouts shown in the superset list and routes a tapped workout to the next
 * configuration screen. The presenter registers with the shared WeightWodsManager as soon as it is
 * built, and it detaches from every manager in onDestroy. If the manager is already loaded, the
 * list is shown at once. Otherwise a load starts, and the list is shown when onFinishLoading
 * reports RT.WEIGHT_WORKOUT_GET.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_list.presentation

import com.allalio.goliazapp.activities.weights.supersets.data.WeightWodsManager
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetMapper
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout
import com.allalio.goliazapp.activities.weights.supersets.supersets_list.view.ISupersetWodsListFragment
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem

import java.util.LinkedList

class SupersetWodsListFragmentPresenter(
    var view: ISupersetWodsListFragment,
    var supersetExo: SupersetExo,
    val router: SupersetRouter,
    val mapper: SupersetMapper,
) : ISupersetWodsListFragmentPresenter, DataManager.IDataListener {
    private val weightWodsManager: WeightWodsManager =
        DataManager.getManager(WeightWodsManager::class.java)

    init {
        // Registering in init means loading callbacks can arrive as soon as the constructor
        // returns.
        weightWodsManager.attach(this)
    }

    override fun onStartLoading(code: Int) {
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        // Only completion of the weight workout request is handled; other codes are ignored.
        if (code == RT.WEIGHT_WORKOUT_GET) {
            loadData()
            // The refresh indicator is turned off here, which also ends a pull-to-refresh started
            // through refresh().
            view.setRefresh(false)
        }
    }

    override fun onDataChanged(code: Int, obj: Any?) {
    }

    override fun initialize() {
        loadData()
    }

    override fun getItems(): LinkedList<BaseItem> {
        // The values are remapped on every call, so each call returns a fresh list built from the
        // manager's current data.
        val list = weightWodsManager.getValues()
        return mapper.mapAllWeightWorkoutToBaseItem(list)
    }

    override fun loadData() {
        if (weightWodsManager.isLoaded)
            view.showData(getItems())
        else
            weightWodsManager.load()
    }

    override fun handleItemClick(data: BaseItem?) {
        // A null item, or an id the manager does not know, leaves the workout already stored in
        // supersetExo unchanged.
        val weightWorkout: WeightWorkout? = if (data != null) weightWodsManager.getValue(data.id) else null
        if (weightWorkout != null) {
            supersetExo.weightWorkout = weightWorkout
        }
        supersetExo.setWeightExo(supersetExo.exo)

        val hasLt = supersetExo.wodHasLt()

        // Exactly one route is taken: a workout for which wodHasLt() is true goes to the weight
        // config screen, and any other goes to the superset assessment config.
        if (hasLt) {
            router.navigateToWeightConfig(supersetExo)
        }
        if (!hasLt) {
            router.navigateToSupersetAssessmentConfig(supersetExo)

        }

    }

    override fun refresh() {
        // The result comes back through onFinishLoading, which redisplays the items and clears the
        // refresh indicator.
        weightWodsManager.reload()
    }

    override fun onDestroy() {
        DataManager.detachAllManagersFrom(this)
    }
}
