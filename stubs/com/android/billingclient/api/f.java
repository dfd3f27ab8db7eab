// Stand-in for Play Billing's Purchase (com.android.billingclient.api.f): b() = package name,
// c() = purchase time, f() = sku. f.a is the query result: a() = purchases, b() = response code.
package com.android.billingclient.api;

import java.util.List;

public class f {
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String token;

    f(String packageName, String sku, long purchaseTime, String token) {
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
    }

    public String b() {
        return packageName;
    }

    public long c() {
        return purchaseTime;
    }

    public String f() {
        return sku;
    }

    @Override
    public String toString() {
        // Unlike Play Billing, whose Purchase.toString prints the purchase JSON, this stub prints
        // its own fields, token included.
        return "Purchase{packageName=" + packageName + ", sku=" + sku + ", purchaseTime=" + purchaseTime
                + ", token=" + token + "}";
    }

    public static class a {
        private final int responseCode;
        private final List<f> purchases;

        a(int responseCode, List<f> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<f> a() {
            return purchases;
        }

        public int b() {
            return responseCode;
        }
    }
}
