/*
 * Carries purchase updates and setup failures, as a list and a response code, from
 * BillingClientManager to its owner.
 */
package com.milara.configurator.payment;

import com.android.billingclient.api.f;

import java.util.List;

public interface PurchaseListener {
    /**
     * The list can be null, as when BillingClientManager reports a failed setup with code 3.
     */
    void onPurchasesUpdated2(List<f> purchases, int responseCode);
}
