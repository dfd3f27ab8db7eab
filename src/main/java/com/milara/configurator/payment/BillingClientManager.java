/*
 * Opens a billing client connection for an activity and launches purchase flows, forwarding
 * purchase updates and setup failures to a PurchaseListener. The constructor builds the client
 * with this object as its update listener and starts the connection at once. Updates arrive in
 * a(int, List), which passes them on unchanged. A failed setup goes to the same listener method,
 * with a null list and code 3.
 */
package com.milara.configurator.payment;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingClientManager implements g {

    private static final HashMap<String, List<String>> skuMap = new HashMap<>();

    static {
        skuMap.put("inapp", Arrays.asList("gas", "premium"));
        skuMap.put("subs", Arrays.asList("gold_monthly", "gold_yearly", "silver_yearly"));
    }

    private com.android.billingclient.api.b billingClient;
    private PurchaseListener listener;
    private Activity activity;

    public BillingClientManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;

        com.android.billingclient.api.b.b_2 builder = com.android.billingclient.api.b.a(activity);
        // Registers this object so that updates reach a(int, List) below.
        builder.a(this);
        billingClient = builder.a();
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a(int billingResponse) {
                // Only response 0 counts as a successful setup, and success is only logged.
                if (billingResponse == 0) {
                    Log.i("BillingClientManager", "onBillingSetupFinished() response: " + billingResponse);
                } else {
                    // The listener is called directly here, so it must be non-null for a failed
                    // setup to be reported.
                    Log.w("BillingClientManager", "onBillingSetupFinished() error code: " + billingResponse);
                    // report the failed setup as billing unavailable (3)
                    listener.onPurchasesUpdated2(null, 3);
                }
            }

            @Override
            public void a() {
                // A disconnect is only logged: no reconnect is attempted here, and later
                // launchPurchase calls use the same client.
                Log.w("BillingClientManager", "onBillingServiceDisconnected()");
            }

        });
    }

    /**
     * Builds launch parameters with type "subs" and the given sku, then launches the flow on the
     * stored activity. The result comes back asynchronously through a(int, List).
     */
    public void launchPurchase(String sku) {
        e.b builder = e.i();
        builder.b("subs");
        builder.a(sku);
        e params = builder.a();
        billingClient.a(activity, params);
    }


    @Override
    public void a(int responseCode, List<f> purchases) {
        Log.e("BillingClientManager", "onPurchasesUpdated() response: " + responseCode +", List: "+purchases);
        // Passes the code and list through unchanged, including a null list.
        listener.onPurchasesUpdated2(purchases, responseCode);
    }


}
