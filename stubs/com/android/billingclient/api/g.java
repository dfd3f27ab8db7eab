// Stand-in for Play Billing's PurchasesUpdatedListener: a(responseCode, purchases).
package com.android.billingclient.api;

import java.util.List;

public interface g {
    void a(int responseCode, List<f> purchases);
}
