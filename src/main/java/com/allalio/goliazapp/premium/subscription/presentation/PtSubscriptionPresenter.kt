/*
 * Connects the subscription screen to the shared subscription manager. On construction it waits
 * for the manager to initialize, then attaches itself as a data listener and starts a load. Plan
 * titles reach the view when initialize is called or when the manager finishes with code -101.
 * Choosing a plan pushes that plan's price, duration and weekly price text to the view, and
 * launchPurchase starts the purchase flow for the plan at that index. onDestroy detaches the
 * listener again.
 */
package com.allalio.goliazapp.premium.subscription.presentation

import android.app.Activity

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.premium.helpers.SubscriptionHelper
import com.allalio.goliazapp.premium.subscription.managers.SubscriptionManager
import com.allalio.goliazapp.premium.subscription.models.Subscription
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragmentView

class PtSubscriptionPresenter(
    var view: PtSubscriptionFragmentView,
    private val subscriptionHelper: SubscriptionHelper
) : DataManager.IDataListener {

    private val mSubscriptionManager =
        DataManager.getManager(SubscriptionManager::class.java)

    init {
        initManagers()
    }

    private fun initManagers() {
        // Attaching and loading wait until the manager reports that it is initialized, and are
        // skipped if it reports null.
        mSubscriptionManager.addOnInitializeListener(DataManager.IOnInitializedListener { manager ->
            if (manager != null) {
                manager.attach(this)
                manager.load()
            }
        })
    }

    private fun loadPlans(){
        val subs = mSubscriptionManager.subscriptions
        // A null or empty list leaves the view unchanged.
        if (subs != null && subs.size > 0){
            val titlePlanList = subscriptionHelper.getSubscriptionPlansTitle(subs)
            view.loadPlans(titlePlanList)
        }
    }

    private fun updateDuration(sub:Subscription?) {
        if (sub != null){
            view.updateDuration(subscriptionHelper.getSubscriptionDurationText(sub))
        }
    }

    private fun updatePrice(sub:Subscription?) {
        if (sub != null){
            view.updatePrice(subscriptionHelper.getSubscriptionPriceText(sub))
        }
    }

    private fun updateWeeklyPrice(sub:Subscription?) {
        if (sub != null){
            view.updateWeeklyPrice(subscriptionHelper.getPricePerWeek(sub))
        }
    }

    fun initialize() {
        loadPlans()
    }

    fun launchPurchase(activity: Activity, selectedPosition: Int){
        val subs = mSubscriptionManager.subscriptions
        if (subs != null && subs.size > 0){
            // selectedPosition must lie in 0 until subs.size, because it indexes the manager's
            // current list directly.
            val selected = subs[selectedPosition]
            mSubscriptionManager.launchPurchaseFlow(activity, selected)
        }
    }

    fun onDestroy() {
        mSubscriptionManager.detach(this)
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    override fun onFinishLoading(code: Int, data: Any?) {
        // Code -101 reloads the plans. Code 151 is counted as success only when data is Boolean
        // true. Any other value shows the error and returns before the final hideProgressDialog.
        when (code) {
            -101 -> {
                loadPlans()
            }
            151 -> {
                 if (data !is Boolean || !data) {
                     view.showSubscriptionError()
                     return
                 } else {
                     view.hideProgressDialog()
                 }

            }
        }
        view.hideProgressDialog()
    }

    override fun onStartLoading(code: Int) {
        // Only code 151 notifies the view when loading starts; other codes are ignored.
        if (code == 151) {
            view.onSubscriptionActivate()
        }
    }


    fun onPlanSelected(position: Int) {
        // Expects the subscription list to be loaded and position to be within it. The update
        // helpers only skip a null element.
        val selected = mSubscriptionManager.subscriptions[position]

        updatePrice(selected)
        updateDuration(selected)
        updateWeeklyPrice(selected)
    }
}
