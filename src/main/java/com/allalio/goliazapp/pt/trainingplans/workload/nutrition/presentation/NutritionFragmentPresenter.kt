/*
 * Links PtManager to the nutrition view. It registers as a data listener when it is built, then
 * pulls the current nutrition. It turns that nutrition into rows through the factory and pushes
 * the rows to the view. When a PT_GET_CURRENT load finishes, it repeats this pull.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.helpers.NutritionItemsFactory
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view.INutritionFragment

class NutritionFragmentPresenter(var view: INutritionFragment, var factory: NutritionItemsFactory): INutritionFragmentPresenter,
    DataManager.IDataListener {
    val ptManager = DataManager.getManager(PtManager::class.java)

    /**
     * The listener is registered as soon as the presenter is built, so onDestroy must detach it to
     * end the callbacks.
     */
    init {
        ptManager.attach(this)
    }

    override fun initialize() {
        val nutrition = ptManager.getNutrition()
        var items = factory.getNutritionItems(nutrition)
        view.loadNutrition(items)
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    override fun onDestroy() {
        ptManager.detach(this)
    }

    /**
     * Only PT_GET_CURRENT triggers a reload; every other code is ignored.
     */
    override fun onFinishLoading(code: Int, obj: Any?) {
        when(code){
            RT.PT_GET_CURRENT -> initialize()
        }
    }

    override fun onStartLoading(code: Int) {

    }


}
