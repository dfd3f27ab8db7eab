// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient.api.e): i() = newBuilder,
// builder b(type), a(sku), a() = build. The stand-in store sells nothing, so it keeps neither.
package com.android.billingclient.api;

public class e {
    private e() {
    }

    public static b i() {
        return new b();
    }

    public static class b {
        public b b(String type) {
            return this;
        }

        public b a(String sku) {
            return this;
        }

        public e a() {
            return new e();
        }
    }
}
