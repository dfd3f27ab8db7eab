// Stand-in for Play Billing's BillingClient (com.android.billingclient.api.b): connects and answers
// unpaid, through the main looper. a(d) = startConnection, a(String) = isFeatureSupported,
// b(String) = queryPurchases, a(Activity, e) = launchBillingFlow. Only a test's own call to
// addPurchaseForTest adds a purchase; as an owned item, every later query and purchase flow of the
// same running application returns it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class b {
    private static final List<f> testPurchases = new ArrayList<>();
    private static Context purchasesOwner;
    private final g listener;

    private b(g listener) {
        this.listener = listener;
    }

    public static b_2 a(Context context) {
        return new b_2();
    }

    /** Test hook: the running application now owns this purchase. */
    public static void addPurchaseForTest(String sku, String packageName) {
        synchronized (testPurchases) {
            ownedPurchases();
            testPurchases.add(new f(packageName, sku, System.currentTimeMillis(), UUID.randomUUID().toString()));
        }
    }

    /** The purchases the running application owns; a new application (a new test) owns none. */
    private static List<f> ownedPurchases() {
        synchronized (testPurchases) {
            Context app = com.facebook.f.e();
            if (app != purchasesOwner) {
                purchasesOwner = app;
                testPurchases.clear();
            }
            return new ArrayList<>(testPurchases);
        }
    }

    public void a(final d stateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.a(0);
            }
        });
    }

    public int a(String feature) {
        return 0;
    }

    public f.a b(String skuType) {
        return new f.a(0, ownedPurchases());
    }

    public int a(Activity activity, e params) {
        final List<f> bought = ownedPurchases();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // No purchase made: the flow ends as if the user cancelled (1).
                if (bought.isEmpty()) listener.a(1, null);
                else listener.a(0, bought);
            }
        });
        return 0;
    }

    public static class b_2 {
        private g listener;

        public b_2 a(g listener) {
            this.listener = listener;
            return this;
        }

        public b a() {
            return new b(listener);
        }
    }
}
