// Stand-in for Google Mobile Ads' rewarded video listener (com.google.android.gms.ads.reward.d): the
// methods ConfiguratorFragment implements. a(b) = rewarded, c(int) = failed to load.
package com.google.android.gms.ads.reward;

public interface d {
    void h0();

    void g0();

    void a(b rewardItem);

    void T();

    void C();

    void E();

    void c(int errorCode);

    void k0();
}
