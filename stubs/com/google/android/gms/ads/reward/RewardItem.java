// Stand-in for the reward an AdMob video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
