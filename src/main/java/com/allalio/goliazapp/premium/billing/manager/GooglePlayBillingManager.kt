/*
 * Wraps a Play Billing client for subscription purchases and passes each outcome to one
 * IGooglePlayBillingListener. Construction builds the client and begins connecting at once, and
 * the listener hears onBillingSetupFinishedSuccessfully only when setup returns OK. Callers should
 * wait for that before calling queryInventory, queryPurchasesAsync or launchPurchaseFlow. Results
 * arrive asynchronously in this class's own callbacks, which log them, forward them to the
 * listener and acknowledge any purchase not yet acknowledged. closeBillingClient ends the
 * connection.
 */
package com.allalio.goliazapp.premium.billing.manager

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import java.util.LinkedList

import timber.log.Timber

class GooglePlayBillingManager(
    var context: Context,
    var listener: IGooglePlayBillingListener
):
    PurchasesUpdatedListener,
    SkuDetailsResponseListener,
    PurchasesResponseListener,
    AcknowledgePurchaseResponseListener{
    /**
     * Stays null only until init runs. The safe calls below therefore do nothing rather than throw
     * if it is absent.
     */
    private var billingClient: BillingClient? = null

    init {
        initBillingClient()
    }
    /**
     * Asks only for subscription purchases, and the answer is delivered to
     * onQueryPurchasesResponse.
     */
    fun queryPurchasesAsync() {
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS , this)
    }

    private fun initBillingClient() {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // Setup finishes asynchronously. A result other than OK is only logged, so the listener is
        // never told about a failed setup. A later disconnect is forwarded, and reconnecting is
        // left to the listener.
        billingClient?.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                listener.onBillingServiceDisconnected()
            }
            override fun onBillingSetupFinished(billingResult:BillingResult) {
                Timber.d("DEBUG_BILLING onBillingSetupFinished = ${billingResult.debugMessage}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingSetupFinishedSuccessfully()
                }
            }
        })
    }

    fun closeBillingClient() {
        billingClient?.endConnection()
    }

    fun launchPurchaseFlow(activity:Activity, billingFlowParam: BillingFlowParams) {
        billingClient?.launchBillingFlow(activity, billingFlowParam)
    }

    override fun onAcknowledgePurchaseResponse(billingResult:BillingResult) {
        Timber.d("DEBUG_BILLING onAcknowledgePurchaseResponse = %s", billingResult.debugMessage)
    }

    /**
     * Purchases made through launchPurchaseFlow land here. Any code other than OK, including a
     * purchase the user cancelled, goes to onPurchaseFailed with that code. An OK result with a
     * null list produces no callback at all.
     */
    override fun onPurchasesUpdated(billingResult:BillingResult, purchases:List<Purchase>?) {
        Timber.d("DEBUG_BILLING onPurchasesUpdated = %s", billingResult.debugMessage)
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (purchase in purchases) {
                    listener.onPurchaseSuccess(purchase)
                    handlePurchase(purchases)
                }
            }
        } else {
            listener.onPurchaseFailed(responseCode)
        }
    }

    /**
     * The list is forwarded and acknowledged without checking the result code. This lets
     * already-owned but unacknowledged subscriptions be acknowledged on a later query.
     */
    override fun onQueryPurchasesResponse(result:BillingResult, purchases:MutableList<Purchase>) {
        Timber.d("DEBUG_BILLING onQueryPurchasesResponse = %s", result.debugMessage)
        listener.onQueryPurchasesResponse(purchases)
        handlePurchase(purchases)
    }

    /**
     * Only unacknowledged purchases are sent for acknowledgement, so passing the same list again
     * does not repeat that request for purchases already acknowledged. Each reply comes back to
     * onAcknowledgePurchaseResponse, which only logs it.
     */
    private fun handlePurchase(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(params, this)
            }
        }
    }

    /**
     * skuDetails can be null even when the result is OK, so onSkuDetailsSuccess must accept a null
     * list.
     */
    override fun onSkuDetailsResponse(billingResult:BillingResult, skuDetails:List<SkuDetails>?) {
        Timber.d("DEBUG_BILLING onSkuDetailsResponse = %s skuds: %d", billingResult.debugMessage, skuDetails?.size)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            listener.onSkuDetailsSuccess(skuDetails)
        } else {
            listener.onSkuDetailsFailed()
        }
    }

    /**
     * Looks up details for the given ids as subscriptions, and the reply arrives in
     * onSkuDetailsResponse.
     */
    fun queryInventory(skuList: LinkedList<String>) {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
        skuDetailsParams.setType(BillingClient.SkuType.SUBS)
        skuDetailsParams.setSkusList(skuList)
        billingClient?.querySkuDetailsAsync(skuDetailsParams.build(), this)
    }



    /**
     * The caller implements this interface to receive every billing outcome. Each method matches
     * one of the callbacks above.
     */
    interface IGooglePlayBillingListener{
        fun onBillingSetupFinishedSuccessfully()
        fun onSkuDetailsSuccess(skuDetails: List<@JvmSuppressWildcards SkuDetails>?)
        fun onSkuDetailsFailed()
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseFailed(responseCode: Int)
        fun onQueryPurchasesResponse(purchases: MutableList<Purchase>)
        fun onBillingServiceDisconnected()
    }
}
