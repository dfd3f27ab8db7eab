// Stand-in for Google Mobile Ads' RewardedVideoAdListener: the methods ConfiguratorFragment
// implements, the six without arguments under their short names.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void h0();

    void g0();

    void onRewarded(RewardItem rewardItem);

    void T();

    void C();

    void E();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void k0();
}
