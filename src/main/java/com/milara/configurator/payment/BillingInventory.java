/*
 * Connects to billing and queries existing subscription purchases, handing them to a
 * BillingListener with response code 0 when the query succeeds. The constructor connects and calls
 * onSetupFinished only after a 0 setup response. queryInventory runs at once while the connected
 * flag is set and reconnects first otherwise. Query results and live purchase updates both end in
 * a(int, List), which forwards them to listener.onPurchases. A failed query is only logged and
 * produces no callback.
 */
package com.milara.configurator.payment;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.f;
import com.android.billingclient.api.g;

import java.util.ArrayList;
import java.util.List;

public class BillingInventory implements g {

    private String tag = BillingInventory.class.getSimpleName();

    private com.android.billingclient.api.b billingClient;
    /**
     * Set true by a 0 setup response and false by a disconnect. Only runWhenConnected reads it.
     */
    private boolean connected = false;

    private Activity activity;
    private final List<f> purchases = new ArrayList<>();


    public BillingInventory() {
    }

    public BillingInventory(Activity activity, BillingListener listener) {
        this.activity = activity;
        // Assigned before the client is built, so purchase updates routed through a(int, List) can
        // find the listener.
        this.listener = listener;

        com.android.billingclient.api.b.b_2 builder = com.android.billingclient.api.b.a(activity);
        builder.a(this);
        billingClient = builder.a();

        connectBilling(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished();
            }
        });
    }


    /**
     * The callback runs only on a 0 response. For any other code nothing happens and the callback
     * is dropped.
     */
    private void connectBilling(final Runnable callback) {
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a(int responseCode) {
                if (responseCode == 0) {
                    connected = true;
                    if (callback != null) callback.run();
                }
            }

            @Override
            public void a() {
                connected = false;
            }
        });
    }


    private boolean isSubscriptionSupported() {
        // Treats a 0 code for the "subscriptions" feature as supported, and any other code as not
        // supported.
        int responseCode = billingClient.a("subscriptions");
        if (responseCode != 0) {
            Log.w(tag, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        Log.d(tag, "areSubscriptionsSupported:responseCode" + responseCode);
        return responseCode == 0;
    }

    /**
     * When not connected, the runnable runs only if the new setup reports 0, and otherwise it
     * never runs.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) runnable.run();
        else connectBilling(runnable);
    }


    @Override
    public void a(int responseCode, List<f> purchases) {
        Log.e(tag, "onPurchasesUpdated: " + responseCode + ", P:" + purchases);
        listener.onPurchases(purchases, responseCode);
    }

    public void queryInventory() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // The "subs" purchases are queried before the support check, so this result is
                // used on every branch.
                f.a subsResult = billingClient.b("subs");

                // When subscriptions are supported, the same query runs again and, on code 0, its
                // list is appended into the first result's list. That combined list is what
                // onInventoryResult delivers.
                if (isSubscriptionSupported()) {
                    Log.e(tag, "areSubscriptionsSupported: True:" + subsResult.b());
                    f.a subscriptionResult = billingClient.b("subs");

                    Log.e(tag, "subscriptionResult: " + subscriptionResult.b());
                    if (subscriptionResult.b() == 0) {
                        subsResult.a().addAll(subscriptionResult.a());
                    }
                } else if (subsResult.b() == 0) {
                    Log.e(tag, "areSubscriptionsSupported: false:" + subsResult.b());
                } else {
                    Log.e(tag, "areSubscriptionsSupported:-error: " + subsResult.b());

                }
                onInventoryResult(subsResult);
            }
        });
    }


    private void onInventoryResult(f.a result) {
        // A non-zero result code stops here, so the listener hears nothing about a failed query.
        if (billingClient == null || result.b() != 0) {
            Log.w(tag, "Billing client was null or result code (" + result.b()
                    + ") was bad – quitting");
            return;
        }
        Log.d(tag, "Query inventory was successful.");
        purchases.clear();
        Log.d(tag, "onPurchasesUpdatedRC: " + result.b() + "/" + result.a());
        // Reuses the purchase-update path with code 0, so the listener handles query results and
        // live updates the same way.
        a(0, result.a());

    }

    private BillingListener listener;

    public interface BillingListener {
        void onSetupFinished();

        void onPurchases(List<f> purchases, int responseCode);
    }
}
