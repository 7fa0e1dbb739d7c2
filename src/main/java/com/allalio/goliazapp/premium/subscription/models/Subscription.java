/*
 * Plain data holder for one subscription plan, identified to DataManager by its numeric id, with
 * optional store product details kept in details.
 */
package com.allalio.goliazapp.premium.subscription.models;

import com.android.billingclient.api.SkuDetails;
import com.allalio.goliazapp.base.DataManager;

public class Subscription implements DataManager.IIdentifiable {

    public int id;

    public String description;

    public String price;

    public String week;
    public String created;

    public String google_subscription_id;
    public String apple_subscription_id;

    public int months;
    public int duration;
    public String duration_unit;

    /**
     * Store product details for this plan; may be null, which toString prints as "null".
     */
    public SkuDetails details;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // Builds one labelled line per field, each after the first starting with a space, and ends
        // with the product details.
        return "description: " + description + "\n" +
                " price: " + price + "\n" +
                " week: " + week + "\n" +
                " months: " + months + "\n" +
                " duration: " + duration + "\n" +
                " duration_unit: " + duration_unit + "\n" +
                (details != null ? details.toString() : String.valueOf(details));
    }
}
