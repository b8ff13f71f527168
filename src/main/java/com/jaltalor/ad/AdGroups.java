/*
 * Holds only string constants; the suffix is appended with no separator, so the banner group's
 * count key is "banner_count".
 */
package com.jaltalor.ad;

/**
 * 广告组名：AdManager 的广告组键，加上 COUNT_SUFFIX 即该组的轮换计数键
 */
public final class AdGroups {
    public static final String SPLASH_GROUP = "splash";
    public static final String TEMPLATE_SLOT_GROUP = "slot";
    public static final String REWARD_VIDEO_GROUP = "reward";
    public static final String BANNER_GROUP = "banner";
    public static final String TEMPLATE_GROUP = "template";
    public static final String FULLSCREEN_GROUP = "fullscreen";
    public static final String INTERSTITIAL_GROUP = "interstitial";
    public static final String OPEN_GROUP = "open";
    public static final String COUNT_SUFFIX = "_count";
}
