// Stand-in for Play Billing 4.0 (com.android.billingclient:billing), whose store side, the Play Store service bound over an obfuscated AIDL, cannot run here; a product as the stand-in store lists it (any id asked for), with no price of its own.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
    }
}
