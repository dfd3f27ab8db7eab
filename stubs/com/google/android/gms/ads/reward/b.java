// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.reward.b): the type only.
package com.google.android.gms.ads.reward;

public interface b {
}
