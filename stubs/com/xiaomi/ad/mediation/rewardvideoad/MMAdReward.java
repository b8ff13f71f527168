package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): the reward that a watched video grants.
 */
public class MMAdReward {
}
