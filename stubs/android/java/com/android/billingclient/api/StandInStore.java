// Stand-in for Play Billing 4.0 (com.android.billingclient:billing), whose store side, the Play Store service bound over an obfuscated AIDL, cannot run here; the store side: it holds no purchase until a test's own call records one, and tells the replacement server which purchase tokens it issued.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInStore {
    private static final List<Purchase> purchases = new ArrayList<>();

    private StandInStore() {
    }

    /** A test's own call: the user buys sku in the store; the next purchase flow for sku reports it, and queries list it. */
    public static synchronized Purchase recordPurchase(String sku) {
        String id = UUID.randomUUID().toString();
        Purchase purchase = new Purchase("GPA." + id, "token-" + id, sku);
        purchases.add(purchase);
        return purchase;
    }

    /** Whether the store issued this purchase token for sku (what a server asks Play to verify a receipt). */
    public static synchronized boolean verify(String purchaseToken, String sku) {
        for (Purchase p : purchases) if (p.getPurchaseToken().equals(purchaseToken) && p.getSkus().contains(sku)) return true;
        return false;
    }

    public static synchronized void reset() {
        purchases.clear();
    }

    static synchronized Purchase takeRecorded(String sku) {
        for (Purchase p : purchases) {
            if (!p.delivered && p.getSkus().contains(sku)) {
                p.delivered = true;
                return p;
            }
        }
        return null;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(purchases);
    }

    static synchronized void acknowledge(String purchaseToken) {
        for (Purchase p : purchases) if (p.getPurchaseToken().equals(purchaseToken)) p.acknowledged = true;
    }
}
