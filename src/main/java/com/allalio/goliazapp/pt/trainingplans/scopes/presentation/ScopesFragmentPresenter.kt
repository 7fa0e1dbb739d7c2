/*
 * Connects the scopes screen to the shared training plans manager. It registers as a data listener
 * when built. On initialize it either shows cached scopes at once or requests them. It reloads the
 * view when the scopes request finishes, and passes plan clicks straight to the router.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter
import com.allalio.goliazapp.pt.trainingplans.scopes.view.IScopesFragment
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager

class ScopesFragmentPresenter(val view: IScopesFragment, private val ptRouter: PTRouter): IScopesFragmentPresenter, DataManager.IDataListener
{
    private val trainingPlansManager = DataManager.getManager(TrainingPlansManager::class.java)

    init
    {
        // Registering here, before initialize can call requestScopes, lets the finish callback for
        // that request reach this presenter.
        trainingPlansManager.attach(this)
    }

    override fun initialize()
    {
        if( trainingPlansManager.areScopesLoaded() )
        {
            loadScopes()
        }
        else
        {
            trainingPlansManager.requestScopes()
        }
    }

    override fun loadScopes()
    {
        view.loadScopes(trainingPlansManager.getScopes())
    }

    override fun navigateToPlanDetails(id: Int)
    {
        ptRouter.navigateToTrainingPlanDetails(id)
    }

    override fun onDataChanged(code: Int, obj: Any?)
    {

    }

    override fun onStartLoading(code: Int)
    {

    }

    override fun onFinishLoading(code: Int, obj: Any?)
    {
        // Only the scopes request code refreshes the view; every other finished request is
        // ignored.
        when(code)
        {
            RT.PT_PLAN_GET_SCOPES ->
            {
                loadScopes()
            }
        }
    }
}
