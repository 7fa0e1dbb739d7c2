/*
 * Marks a list item that stays available without a subscription.
 */
package com.allalio.goliazapp.premium.subscription.models;

public interface IFreeItem {

    boolean isFree();
}
