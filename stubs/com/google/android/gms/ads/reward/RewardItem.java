// Stand-in for Google Mobile Ads' RewardItem: the type only.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
