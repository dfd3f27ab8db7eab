// Stand-in for Play Billing's BillingClientStateListener: a(code) = setup finished, a() = disconnected.
package com.android.billingclient.api;

public interface d {
    void a(int responseCode);

    void a();
}
