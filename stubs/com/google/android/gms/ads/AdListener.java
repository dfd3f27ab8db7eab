// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): the
// interstitial's callbacks, a() = closed, d() = loaded, onAdFailedToLoad(code) = load failed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
