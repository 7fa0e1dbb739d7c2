/*
 * Loads the subscription products offered by the backend, pairs them with the store's SKU details
 * and records purchases with the backend. Loading runs as a chain: onLoad sends request 150,
 * onCompletedAsync parses its products and SKU ids, onCompleted asks the billing manager for those
 * SKUs, and onSkuDetailsSuccess stores the matched products. When none match, existing purchases
 * are queried and onQueryPurchasesResponse ends the load. A validated purchase is sent as request
 * 151, and a positive answer to it marks the user's subscription active and calls
 * reloadAllManagers. The billing manager is created in onInit and set to null in onDestroy, and
 * each use of it checks for null.
 */
package com.allalio.goliazapp.premium.subscription.managers;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.allalio.goliazapp.base.BaseManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.premium.billing.manager.GooglePlayBillingManager;
import com.allalio.goliazapp.premium.subscription.helpers.SubscriptionHelper;
import com.allalio.goliazapp.premium.subscription.models.Subscription;
import com.allalio.goliazapp.shared.helpers.DataManagerHelper;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager
    extends BaseManager<Subscription>
    implements RequestTask.IRequestListener, GooglePlayBillingManager.IGooglePlayBillingListener
{

    /**
     * These loading codes are negative, so they stay apart from the request codes 150 and 151 that
     * onPre passes to startLoading.
     */
    public static final int CODE_INVENTORY = -101;
    public static final int CODE_PURCHASE = -102;

    GooglePlayBillingManager googlePlayBillingManager;

    /**
     * Filled from the backend response. matchProductsWithAvailableSkus writes each matched store
     * SkuDetails into these same objects, and launchPurchaseFlow relies on those details.
     */
    private ArrayList<Subscription> mSubscriptions;
    private LinkedList<String> mSkuList;

    public SubscriptionManager(DataManager.Initializer<Subscription> initializer) {
        super(initializer);

        setClearIfNoListeners(true);
    }

    /**
     * Expects a "data" array of subscriptions. Products without a google_subscription_id are kept
     * in mSubscriptions but never queried in the store. Clearing mSkuList first keeps ids from an
     * earlier load from being queried twice.
     */
    private void onGetProducts(JSONObject response) throws JSONException {

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Subscription>>() {}.getType();
        mSubscriptions = gson.fromJson(response.getJSONArray("data").toString(), type);

        mSkuList.clear();
        for(Subscription sub : mSubscriptions){
            if(sub.google_subscription_id != null && !sub.google_subscription_id.isEmpty()){
                mSkuList.add(sub.google_subscription_id);
            }
        }
    }

    private void onGetProductsCompleted(){

        if(googlePlayBillingManager != null){
            // Starts the load again when a purchases answer has already ended it.
            startLoading(CODE_INVENTORY);
            keepLoading();
            googlePlayBillingManager.queryInventory(mSkuList);
        }
    }

    private void unlockFunctionalityFor(Purchase purchase){
        activateSub(purchase);
    }

    /**
     * Returns true only for a purchase in PURCHASED state when hasSub returns false, after passing
     * that purchase to activateSub. Pending purchases, and any purchase when hasSub returns true,
     * are skipped.
     */
    private boolean validateSub(Purchase purchase){
        if(Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState() || hasSub())
            return false;

        unlockFunctionalityFor(purchase);

        return true;
    }

    private LinkedList<Purchase> validateSubs(LinkedList<Purchase> list){
        LinkedList<Purchase> purchaseList = new LinkedList<>();
        for(Purchase purchase : list){
            if(validateSub(purchase))
                purchaseList.add(purchase);
        }
        return purchaseList;
    }

    /**
     * Only the first SKU of the purchase is sent, and a purchase with no SKUs sends nothing. The
     * answer comes back in onCompletedAsync under code 151.
     */
    public void activateSub(Purchase purchase){
        if(purchase != null && purchase.getSkus().size() > 0){
            String skuId = purchase.getSkus().get(0);
            String token = SubscriptionHelper.Companion.getSubscriptionToken((int)getUser().getId(), skuId);

            int requestCode = 151;
            RT apiRequest = (RT) new RT(getContext(), requestCode)
                    .setRequestListener(this)
                    .setParams(
                            "order_id", purchase.getOrderId(),
                            "payment_gateway", "google",
                            "token", token,
                            "receipt_token", purchase.getPurchaseToken());

            TaskManager.newTask(apiRequest, requestCode);
            TaskManager.executeNextTask();
        }
    }

    protected void checkSubs(){
        if(googlePlayBillingManager != null)
            this.googlePlayBillingManager.queryPurchasesAsync();
    }

    /**
     * Request 150 carries no parameters; its response is parsed in onCompletedAsync and then
     * continued in onCompleted.
     */
    public void getProducts(){
        int requestCode = 150;
        RT apiRequest = (RT) new RT(getContext(), requestCode).setRequestListener(this);
        TaskManager.newTask(apiRequest, requestCode);
        TaskManager.executeNextTask();
    }

    public ArrayList<Subscription> getSubscriptions() {
        return mSubscriptions;
    }

    public void launchPurchaseFlow(Activity activity, Subscription subscription){

        // Without SKU details the subscription had no store match, and nothing happens. The
        // outcome of a launched flow arrives in onPurchaseSuccess or onPurchaseFailed.
        if(subscription.details != null){
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(subscription.details)
                    .build();

            if(googlePlayBillingManager != null)
                googlePlayBillingManager.launchPurchaseFlow(activity, billingFlowParams);
            startLoading(CODE_PURCHASE);
        }
    }

    /**
     * For each store SKU, every backend subscription with the same id gets those details and is
     * added to the result. The result therefore follows the store's order, and a backend id listed
     * twice appears twice. Subscriptions with no store match are left out.
     */
    protected ArrayList<Subscription> matchProductsWithAvailableSkus(List<SkuDetails> productDetails){
        ArrayList<Subscription> products = new ArrayList<>();

        for(SkuDetails skuDetails : productDetails){
            for(Subscription subscription : mSubscriptions){
                if(subscription.google_subscription_id.equals(skuDetails.getSku())){
                    subscription.details = skuDetails;
                    products.add(subscription);
                }
            }
        }

        return products;
    }

    @Override
    public void onBillingServiceDisconnected() {
        close();
    }

    @Override
    public void onBillingSetupFinishedSuccessfully() {
        // Initialization completes only once the billing client reports that setup finished.
        finishInit();
    }

    @Override
    protected void onClear() {

    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int httpCode) {

        // 0 means the request succeeded
        if(httpCode != 0){
            failLoad();
        } else{
            switch(requestCode){
                case 150:
                    onGetProductsCompleted();
                    break;
            }
        }

        // Loading finishes and the task queue is notified whether or not the request failed, so
        // the next queued task can run. Request 151 needs no step here because onCompletedAsync
        // handles it.
        finishLoading();
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {
        if(response == null)
            return;

        try {

            switch (requestCode){
                case 150:
                    onGetProducts(response);
                    break;

                case 151:
                    User user = getUser();
                    // A true status in the data object means the backend accepted the purchase.
                    // The user is updated and saved to the session before reloadAllManagers runs.
                    boolean hasSub = response.getJSONObject("data").getBoolean("status");

                    if(hasSub){
                        user.subscription_info.is_subscription_active = true;
                        mSessionMnrg.setUser(user);
                        setLoadingObject(true);

                        DataManagerHelper.reloadAllManagers();
                    }

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if(googlePlayBillingManager != null){
            googlePlayBillingManager.closeBillingClient();
            googlePlayBillingManager = null;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        // mSkuList has to exist before the first products response, because onGetProducts clears
        // and refills it.
        mSkuList = new LinkedList<>();
        googlePlayBillingManager = new GooglePlayBillingManager(getContext(), this);
    }

    @Override
    protected void onLoad() {
        getProducts();
        waitAsync();
    }

    @Override
    public void onPre(int requestCode) {
        // A closed manager cancels the queued request instead of starting a load for it.
        if(isClosed()) {
            TaskManager.cancelCurrent(true);
        } else {
            startLoading(requestCode);
        }

    }

    @Override
    public void onPurchaseFailed(int billingResponseCode) {
        // The billing response code becomes the loading object before loading ends.
        setLoadingObject(billingResponseCode);
        finishLoading();
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        validateSub(purchase);
    }

    @Override
    public void onQueryPurchasesResponse(List<Purchase> purchases) {
        // The store's list is copied into a LinkedList so validateSubs can take it. With no
        // purchases, or none passing validateSub, the load ends normally. When a purchase was sent
        // for activation, the load is marked failed, the loading object is cleared and the manager
        // is cleared.
        LinkedList<Purchase> purchases1 = new LinkedList<>(purchases);
        if(purchases1.isEmpty())
            finishLoad(true);
        else {
            LinkedList<Purchase> validatedPurchases = validateSubs(purchases1);
            if(validatedPurchases.isEmpty())
                finishLoad(true);
            else {

                failLoad();
                clearLoadingObject();
                finishLoad(true);
                if(!validatedPurchases.isEmpty() || !hasListeners())
                    clear();
                finishLoad(true);
            }

        }
    }

    @Override
    public void onSkuDetailsFailed() {
        failLoad();
        finishLoad();
    }

    @Override
    public void onSkuDetailsSuccess(List<SkuDetails> skuDetailsList) {

        if(skuDetailsList != null){
            ArrayList<Subscription> products = matchProductsWithAvailableSkus(skuDetailsList);

            // Earlier values are cleared before the matched products are loaded, so a reload
            // replaces the product list rather than adding to it.
            clearValues();
            loadValues(products);
            setLoadingObject(products);

            // With no product available in the store, existing purchases are checked next, and
            // their answer ends the load; otherwise it ends here.
            if(products.isEmpty())
                checkSubs();
            else
                finishLoad(true);
        }
    }

    /**
     * Starts the same purchase query as checkSubs, for callers outside this class; the answer
     * arrives in onQueryPurchasesResponse.
     */
    public void queryPurchasesAsync(){
        if(this.googlePlayBillingManager != null)
            this.googlePlayBillingManager.queryPurchasesAsync();
    }
}
