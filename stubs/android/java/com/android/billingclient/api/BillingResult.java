// Stand-in for Play Billing 4.0 (com.android.billingclient:billing), whose store side, the Play Store service bound over an obfuscated AIDL, cannot run here; a response code and its message.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
